/*
 * Gate for actions that need a login. A stored non-null token lets the caller go on; otherwise
 * LoginActivity is started for a result, carrying the target class and its parameters.
 */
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
     * 已登录返回true；否则打开登录页，登录结果回到调用的页面并返回false。
     */
    public static boolean doInterceptor(Context context, Class<?> goToActivityClass, Bundle params) {
        if (SharedPreferencesDB.getInstance(context).getAccessToken() != null) {
            return true;
        }
        // context must be an Activity, because the login screen is started for a result with
        // LOGIN_REQUEST_CODE.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("goToActivityClass", goToActivityClass)
                .putExtra("goParam", params);
        ((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
        return false;
    }
}
