package com.brasanix.discuz.module.person.delegate;

import com.brasanix.share.model.PlatformLoginInfoModel;

/**
 * 第三方平台授权结果的监听。
 */
public class PlatformAuthorizationCodeResultListener {

    private static final PlatformAuthorizationCodeResultListener instance = new PlatformAuthorizationCodeResultListener();

    private OnPlarformAuthorizationCodeResultListener listener;

    public static PlatformAuthorizationCodeResultListener getInstance() { return instance; }
    public OnPlarformAuthorizationCodeResultListener getOnPlarformAuthorizationCodeResultListener() { return listener; }

    public void setOnPlarformAuthorizationCodeResultListener(OnPlarformAuthorizationCodeResultListener listener) {
        this.listener = listener;
    }

    public interface OnPlarformAuthorizationCodeResultListener {
        void onPlatformAuthorizationCodeResult(PlatformLoginInfoModel model);
    }
}
