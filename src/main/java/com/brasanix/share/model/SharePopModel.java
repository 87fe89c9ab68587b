package com.brasanix.share.model;

import com.brasanix.discuz.model.BaseModel;

import java.util.List;

/**
 * 分享弹出框的内容。
 */
public class SharePopModel extends BaseModel {

    private boolean hasShare;
    private List<ShareToolsModel> shareToolsModel;

    public boolean isHasShare() { return hasShare; }
    public void setHasShare(boolean hasShare) { this.hasShare = hasShare; }
    public List<ShareToolsModel> getShareToolsModel() { return shareToolsModel; }
    public void setShareToolsModel(List<ShareToolsModel> shareToolsModel) { this.shareToolsModel = shareToolsModel; }
}
