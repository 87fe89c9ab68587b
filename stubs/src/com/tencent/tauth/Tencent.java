/* Stand-in for the QQ sharing SDK (not served by a registry): just what this app calls. The QQ app is not here. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** The last share that would have gone to the QQ app. */
    public static Bundle lastShare;

    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public void shareToQQ(Activity activity, Bundle params) {
        lastShare = params;
    }

    public void shareToQzone(Activity activity, Bundle params) {
        lastShare = params;
    }
}
