/*
 * Top-bar settings: title clicks are allowed by default, and a null button list hides the right
 * button.
 */
package com.brasanix.discuz.model;

import java.util.List;

/**
 * 顶栏设置。
 */
public class TopSettingModel extends BaseModel {
    public boolean isTitleClickAble = true;
    public List<TopBtnModel> rightModels;
}
