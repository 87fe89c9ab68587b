package com.brasanix.share.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享的本地存储：最近一次分享的平台。
 */
public class ShareSharedPreferencesDB {

    private static ShareSharedPreferencesDB instance;

    private Context context;

    private SharedPreferences prefs;

    private ShareSharedPreferencesDB(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("mc_share", Context.MODE_PRIVATE);
    }

    public static synchronized ShareSharedPreferencesDB getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShareSharedPreferencesDB(context);
        }
        return instance;
    }

    public String getPlatType() { return prefs.getString("platType", ""); }
    public void setPlatType(String platType) { prefs.edit().putString("platType", platType).commit(); }
}
