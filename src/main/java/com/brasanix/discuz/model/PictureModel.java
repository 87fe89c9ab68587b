/*
 * A picture picked on the device, identified only by its absolute file path.
 */
package com.brasanix.discuz.model;

public class PictureModel extends BaseModel {

    private String absolutePath;

    public PictureModel(String absolutePath) { this.absolutePath = absolutePath; }
    public String getAbsolutePath() { return absolutePath; }
}
