package com.brasanix.widget.scaleview;

import com.brasanix.discuz.model.BaseModel;

/**
 * 预览的一张图片。
 */
public class RichImageModel extends BaseModel {

    private String imageUrl;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
