package com.brasanix.discuz.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.module.person.activity.LoginActivity;

/**
 * 需要登录的操作先经过这里。
 */
public class LoginHelper {

    public static final int LOGIN_REQUEST_CODE = 1;

    /**
     * 已登录返回true；否则打开登录页（登录后回到goToActivityClass）并返回false。
     */
    public static boolean doInterceptor(Context context, Class<?> goToActivityClass, Bundle params) {
        if (SharedPreferencesDB.getInstance(context).getAccessToken() != null) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.GO_TO_ACTIVITY_CLASS, goToActivityClass);
        intent.putExtra(LoginActivity.GO_PARAM, params);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }
}
