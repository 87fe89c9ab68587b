/*
 * Login reply and stored user record; SharedPreferencesDB saves and reads it as JSON, and a null
 * token there means nobody is logged in.
 */
package com.brasanix.discuz.model;

/**
 * 用户信息，也是登录接口返回的数据。
 */
public class UserInfoModel extends BaseModel {
    public long userId;
    public String nickName;
    public String icon;
    public String token;
    public String secret;
    public int gender;
    public int gold;
    public int score;
    public long groupId;
    public String levelInfo;
    public String forumKey;

    public long getUserId() { return userId; }
}
