/* Stand-in for the Facebook sharing SDK: just what this app calls. No Facebook app or server is here. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    /** The last link that would have been shared. */
    public static ShareLinkContent lastContent;

    public static void show(Activity activity, ShareLinkContent content) {
        lastContent = content;
    }
}
