/*
 * Holder for error, user, location, group, forum and device values. Every member is a setter and
 * none is a getter, so the class only collects values.
 */
package com.brasanix.discuz.application.config;

/**
 * 交给页面的登录用户信息。
 */
public class JsParamModel {
    private String errMsg;
    private String errInfo;
    private String userId;
    /**
     * Latitude and longitude are held as text, the same form SharedPreferencesDB stores them in.
     */
    private String lat;
    private String lng;
    private String userName;
    private String userAvator;
    /**
     * Sex, gold and score are ints and groupId is a long, the same types UserInfoModel uses for
     * these values.
     */
    private int userSex;
    private int userGold;
    private int userScore;
    private long groupId;
    private String groupName;
    private String forumKey;
    private String os;
    private String device;

    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
    public void setErrInfo(String errInfo) { this.errInfo = errInfo; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserAvator(String userAvator) { this.userAvator = userAvator; }
    public void setUserSex(int userSex) { this.userSex = userSex; }
    public void setUserGold(int userGold) { this.userGold = userGold; }
    public void setUserScore(int userScore) { this.userScore = userScore; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setForumKey(String forumKey) { this.forumKey = forumKey; }
    public void setOs(String os) { this.os = os; }
    public void setDevice(String device) { this.device = device; }
}
