/* Stand-in for the Facebook sharing SDK: just what this app calls. No Facebook app or server is here. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
