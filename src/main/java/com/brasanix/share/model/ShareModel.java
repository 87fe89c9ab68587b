package com.brasanix.share.model;

import com.brasanix.discuz.model.BaseModel;
import com.brasanix.discuz.model.SharePointsModel;

/**
 * 分享的内容。
 */
public class ShareModel extends BaseModel {

    private String title;
    private String content;
    private String picUrl;
    private String linkUrl;
    private String skipUrl;
    private int type;
    private String downloadUrl;
    private SharePointsModel sharePointsModel;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public void setSkipUrl(String skipUrl) { this.skipUrl = skipUrl; }
    public void setType(int type) { this.type = type; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public SharePointsModel getSharePointsModel() { return sharePointsModel; }
    public void setSharePointsModel(SharePointsModel sharePointsModel) { this.sharePointsModel = sharePointsModel; }
}
