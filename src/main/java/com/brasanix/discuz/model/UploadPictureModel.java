/*
 * One uploaded attachment; picPath goes into the content JSON as a picture item.
 */
package com.brasanix.discuz.model;

/**
 * 上传后的附件：id和地址。
 */
public class UploadPictureModel extends BaseModel {
    public long aid;
    public String picPath;
}
