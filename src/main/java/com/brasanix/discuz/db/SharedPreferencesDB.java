package com.brasanix.discuz.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.brasanix.discuz.model.UserInfoModel;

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
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPreferencesDB(context);
        }
        return instance;
    }

    /** 登录成功后保存用户 */
    public void saveUserInfo(UserInfoModel user) {
        prefs.edit().putString("token", user.token).putString("secret", user.secret)
                .putLong("userId", user.userId).putString("nickName", user.nickName)
                .putString("icon", user.icon).putInt("sex", user.gender).putInt("gold", user.gold)
                .putInt("score", user.score).putLong("groupId", user.groupId)
                .putString("levelInfo", user.levelInfo).putString("forumKey", user.forumKey).commit();
    }

    public void setLocation(double latitude, double longitude) {
        prefs.edit().putString("lat", String.valueOf(latitude)).putString("lng", String.valueOf(longitude)).commit();
    }

    /** 没有保存过位置时为null */
    public Location getLocation() {
        if (!prefs.contains("lat")) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(prefs.getString("lat", "0")));
        location.setLongitude(Double.parseDouble(prefs.getString("lng", "0")));
        return location;
    }

    public String getAccessToken() {
        return prefs.getString("token", null);
    }

    public String getAccessSecret() {
        return prefs.getString("secret", null);
    }

    public long getUserId() {
        return prefs.getLong("userId", 0);
    }

    public String getNickName() {
        return prefs.getString("nickName", "");
    }

    public String getIcon() {
        return prefs.getString("icon", "");
    }

    public int getUserSex() {
        return prefs.getInt("sex", 0);
    }

    public int getUserGold() {
        return prefs.getInt("gold", 0);
    }

    public int getUserScore() {
        return prefs.getInt("score", 0);
    }

    public long getGroupId() {
        return prefs.getLong("groupId", 0);
    }

    public String getLevelInfo() {
        return prefs.getString("levelInfo", "");
    }

    public String getForumKey() {
        return prefs.getString("forumKey", "");
    }
}
