/*
 * Receives WeChat SDK callbacks for both sharing and login. Each delivered intent goes first to
 * the SDK, which calls onResp for share results, and then to handleIntent, which reads it as an
 * auth response. A share result is reported to the LowestManager config and may trigger a
 * share-points request. A login response with state wechat_login and no error starts
 * RequestWeChatInfoTask, which exchanges the code for login info in the background. After a short
 * delay the task hands the helper's login model to the registered listener and closes the
 * activity.
 */
package com.pelmevex.app227222.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.brasanix.discuz.activity.constant.FinalConstant;
import com.brasanix.discuz.application.config.LowestManager;
import com.brasanix.discuz.module.person.delegate.PlatformAuthorizationCodeResultListener;
import com.brasanix.share.action.GetSharePointTask;
import com.brasanix.share.db.ShareSharedPreferencesDB;
import com.brasanix.share.helper.PlatformLoginHelper;
import com.brasanix.share.helper.ShareWeChatHelper;
import com.brasanix.share.model.PlatformLoginInfoModel;
import com.brasanix.utils.DZProgressDialogUtils;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
        FinalConstant {

    private IWXAPI mWxApi;

    private Activity activity;

    private ShareSharedPreferencesDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so handleIntent can reach the application context for the login task.
        activity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        db = ShareSharedPreferencesDB.getInstance(this);
        // The app id comes from string resources and is registered with the SDK before the SDK is
        // handed the intent.
        String appid = DZResource.getInstance(activity).getString("mc_wechat_appid");
        mWxApi = WXAPIFactory.createWXAPI(this, appid, false);
        mWxApi.registerApp(appid);
        mWxApi.handleIntent(getIntent(), this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery; each new intent goes through
        // the same two handlers as in onCreate.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
        handleIntent(intent);
    }

    @SuppressLint("ShowToast")
    private void handleIntent(Intent intent) {
        // Intents without extras close the activity at once.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp == null) {
            finish();
            return;
        }
        // Only auth responses whose state is wechat_login go on; any other intent, such as a share
        // result already passed to onResp, finishes the activity here.
        if (!"wechat_login".equals(resp.state)) {
            finish();
            return;
        }

        // errCode 0 means the user approved. The one-time code is exchanged on the thread pool
        // executor, so the task does not queue behind others on the serial default executor.
        if (resp.errCode == 0) {
            RequestWeChatInfoTask requestInfoTask = new RequestWeChatInfoTask(
                    activity.getApplicationContext(), resp.code);
            requestInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DZToastUtils.toastByResName(getApplicationContext(),
                    "mc_forum_user_wechat_authorization_error");
            finish();
        }
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp baseResp) {
        boolean isOk = false;
        if (baseResp != null) {
            // isOk stays false for a null response or any error code. The result is reported with
            // the stored platform type, but only when LowestManager has a config.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                isOk = true;
            }
        }
        if (LowestManager.getInstance().getConfig() != null) {
            LowestManager.getInstance().getConfig()
                    .onJsShareResult(db.getPlatType(), isOk);
        }
        // Share points are requested only after a successful share and only when the helper holds
        // a points model.
        if (isOk && ShareWeChatHelper.sharePointsModel != null) {
            new GetSharePointTask(ShareWeChatHelper.sharePointsModel)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Exchanges the authorization code for login info off the main thread and shows a progress
     * dialog meanwhile.
     */
    private class RequestWeChatInfoTask extends
            AsyncTask<Void, Void, PlatformLoginInfoModel> {

        private String code;

        private DZResource resource;

        private Context context;

        public RequestWeChatInfoTask(Context context, String code) {
            this.code = code;
            this.resource = DZResource.getInstance(context);
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DZProgressDialogUtils.showProgressDialog(context, "mc_forum_user_wechat_authorization", this);
        }

        @Override
        protected PlatformLoginInfoModel doInBackground(Void... params) {
            // Both the app id and the app secret are read from resources for the exchange.
            return PlatformLoginHelper.getInstance().requestWeChatInfo(context,
                    code, resource.getString("mc_wechat_appid"),
                    resource.getString("mc_wechat_appsecret"));
        }

        @Override
        protected void onPostExecute(final PlatformLoginInfoModel infoModel) {
            super.onPostExecute(infoModel);
            DZProgressDialogUtils.hideProgressDialog();
            // Login counts as successful only when the returned model has a non-empty openid.
            if (infoModel != null && !TextUtils.isEmpty(infoModel.getOpenid())) {
                // After 1000 ms the helper's shared loginInfoModel, not infoModel itself, is
                // marked validated with action login and passed to the registered listener, if
                // there is one, before the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        PlatformLoginHelper.getInstance().loginInfoModel
                                .setValidation(true);
                        PlatformLoginHelper.getInstance().loginInfoModel
                                .setAction("login");
                        PlatformAuthorizationCodeResultListener.OnPlatformAuthorizationCodeResultListener onPlatformAuthorizationCodeResultListener = PlatformAuthorizationCodeResultListener
                                .getInstance()
                                .getOnPlatformAuthorizationCodeResultListener();
                        if (onPlatformAuthorizationCodeResultListener != null) {
                            onPlatformAuthorizationCodeResultListener
                                    .onPlatformAuthorizationCodeResult(PlatformLoginHelper
                                            .getInstance()
                                            .loginInfoModel);
                        }
                        finish();
                    }
                }, 1000);
            } else {
                // On failure a toast is shown and the activity closes.
                DZToastUtils.toast(context, resource.getString("mc_forum_other_platform_wechat_login_fail"));
                finish();
            }
        }
    }
}
