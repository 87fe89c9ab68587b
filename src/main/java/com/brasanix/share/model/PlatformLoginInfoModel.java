package com.brasanix.share.model;

import com.brasanix.discuz.model.BaseModel;

/**
 * 第三方平台授权后的用户信息。
 */
public class PlatformLoginInfoModel extends BaseModel {

    private String openid;
    public String nickname;
    public String icon;
    private boolean validation;
    private String action;

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public void setValidation(boolean validation) { this.validation = validation; }
    public void setAction(String action) { this.action = action; }
}
