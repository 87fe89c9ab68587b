/* Stand-in for the WeChat SDK (not served by a registry): just what this app calls. The WeChat app is not here. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) { this.mediaObject = mediaObject; }
}
