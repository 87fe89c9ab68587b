package com.brasanix.share.model;

import com.brasanix.discuz.model.BaseModel;

/**
 * 分享弹出框中的工具项。
 */
public class ShareToolsModel extends BaseModel {

    private String modelName;
    private String modelName2;
    private String drawableIcon;
    private int type;
    private long extraParm;

    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public void setModelName2(String modelName2) { this.modelName2 = modelName2; }
    public String getDrawableIcon() { return drawableIcon; }
    public void setDrawableIcon(String drawableIcon) { this.drawableIcon = drawableIcon; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setExtraParm(long extraParm) { this.extraParm = extraParm; }
}
