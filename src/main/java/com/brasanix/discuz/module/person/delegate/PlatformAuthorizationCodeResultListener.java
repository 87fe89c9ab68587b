/*
 * Process-wide slot for one authorization-result listener: setting a new one replaces the old, and
 * whatever delivers the platform result reads it through the getter. LoginActivity fills the slot
 * just before it sends its authorization request.
 */
package com.brasanix.discuz.module.person.delegate;

import com.brasanix.share.model.PlatformLoginInfoModel;

/**
 * 第三方平台授权结果的监听。
 */
public class PlatformAuthorizationCodeResultListener {

    private static final PlatformAuthorizationCodeResultListener instance = new PlatformAuthorizationCodeResultListener();

    private OnPlatformAuthorizationCodeResultListener listener;

    public static PlatformAuthorizationCodeResultListener getInstance() { return instance; }
    public OnPlatformAuthorizationCodeResultListener getOnPlatformAuthorizationCodeResultListener() { return listener; }

    public void setOnPlatformAuthorizationCodeResultListener(OnPlatformAuthorizationCodeResultListener listener) {
        this.listener = listener;
    }

    public interface OnPlatformAuthorizationCodeResultListener {
        void onPlatformAuthorizationCodeResult(PlatformLoginInfoModel model);
    }
}
