/*
 * One top-bar button; TopBarHelper turns icon into a drawable id by name.
 */
package com.brasanix.discuz.model;

/**
 * 顶栏按钮：图标的drawable名与动作。
 */
public class TopBtnModel extends BaseModel {
    public String icon;
    public int action;
}
