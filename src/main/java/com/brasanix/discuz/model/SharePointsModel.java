/*
 * Request fields for the share-points call; GetSharePointTask sends all three, with tid and aid as
 * decimal text.
 */
package com.brasanix.discuz.model;

/**
 * 分享加积分：来源(topic/portal)与帖子或文章id。
 */
public class SharePointsModel extends BaseModel {
    public String form;
    public int tid;
    public int aid;

    public void setForm(String form) { this.form = form; }
    public void setTid(int tid) { this.tid = tid; }
    public void setAid(int aid) { this.aid = aid; }
}
