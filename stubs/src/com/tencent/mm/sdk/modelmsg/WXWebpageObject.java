/* Stand-in for the WeChat SDK (not served by a registry): just what this app calls. The WeChat app is not here. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
