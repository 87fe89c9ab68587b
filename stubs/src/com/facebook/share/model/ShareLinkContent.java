/* Stand-in for the Facebook sharing SDK: just what this app calls. No Facebook app or server is here. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private Uri contentUrl;
    private String quote;

    public Uri getContentUrl() { return contentUrl; }
    public String getQuote() { return quote; }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public ShareLinkContent build() { return content; }
    }
}
