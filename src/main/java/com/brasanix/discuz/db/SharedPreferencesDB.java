/*
 * Stores the logged-in user as one Gson JSON string, and the last location as two string entries,
 * in a private preference file. Each user getter parses that JSON again, so it sees the latest
 * saveUserInfo. Before any save it parses "{}", which gives null strings and zero numbers, so a
 * null token means no login.
 */
package com.brasanix.discuz.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.brasanix.discuz.model.UserInfoModel;
import com.google.gson.Gson;

/**
 * 登录用户与位置的本地存储。
 */
public class SharedPreferencesDB {

    private static SharedPreferencesDB instance;

    private Context context;

    private SharedPreferences prefs;

    private SharedPreferencesDB(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("mc_forum_user", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesDB getInstance(Context context) {
        // A new instance is made for the first caller, or when the caller's application context is
        // not the same object as the cached one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPreferencesDB(context);
        }
        return instance;
    }

    /** 登录成功后保存用户 */
    public void saveUserInfo(UserInfoModel user) { prefs.edit().putString("user", new Gson().toJson(user)).commit(); }

    private UserInfoModel user() {
        return new Gson().fromJson(prefs.getString("user", "{}"), UserInfoModel.class);
    }

    public void setLocation(double latitude, double longitude) {
        prefs.edit().putString("lat", String.valueOf(latitude)).putString("lng", String.valueOf(longitude)).commit();
    }

    /** 没有保存过位置时为null */
    public Location getLocation() {
        // Latitude and longitude are always written together, so checking lat alone decides
        // whether a point exists.
        if (!prefs.contains("lat")) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(prefs.getString("lat", "0")));
        location.setLongitude(Double.parseDouble(prefs.getString("lng", "0")));
        return location;
    }

    public String getAccessToken() { return user().token; }
    public String getAccessSecret() { return user().secret; }
    public long getUserId() { return user().userId; }
    public String getNickName() { return user().nickName; }
    public String getIcon() { return user().icon; }
    public int getUserSex() { return user().gender; }
    public int getUserGold() { return user().gold; }
    public int getUserScore() { return user().score; }
    public long getGroupId() { return user().groupId; }
    public String getLevelInfo() { return user().levelInfo; }
    public String getForumKey() { return user().forumKey; }
}
