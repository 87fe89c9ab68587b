/*
 * Login screen with two paths that end in the same login() call. The login button posts the typed
 * username and password to /user/login. The WeChat button asks the imported SDK for authorization
 * and registers this Activity as the listener, whose callback then posts the platform identity to
 * /user/platlogin. login() runs the request on a thread pool and shows the result as a toast. When
 * rs is 1 with data, it saves the user and finishes with RESULT_OK, which reaches the Activity
 * that LoginHelper started it from; any other result leaves the screen open for another try.
 */
package com.brasanix.discuz.module.person.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.model.BaseResultModel;
import com.brasanix.discuz.model.UserInfoModel;
import com.brasanix.discuz.module.person.delegate.PlatformAuthorizationCodeResultListener;
import com.brasanix.share.model.PlatformLoginInfoModel;
import com.brasanix.utils.DZHttpUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：用户名密码登录或微信登录。
 */
public class LoginActivity extends Activity implements
        PlatformAuthorizationCodeResultListener.OnPlatformAuthorizationCodeResultListener {

    private DZResource resource;
    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = DZResource.getInstance(this);
        setContentView(resource.getLayoutId("login_activity"));
        nameEdit = (EditText) findViewById(resource.getViewId("et_name"));
        passwordEdit = (EditText) findViewById(resource.getViewId("et_password"));
        findViewById(resource.getViewId("btn_login")).setOnClickListener(v -> {
            Map<String, String> form = new HashMap<String, String>();
            form.put("username", nameEdit.getText().toString());
            form.put("password", passwordEdit.getText().toString());
            login("/user/login", form);
        });
        findViewById(resource.getViewId("btn_wechat")).setOnClickListener(v -> {
            // The app id comes from a string resource and is registered with the SDK before the
            // request is sent.
            String appid = resource.getString("mc_wechat_appid");
            IWXAPI api = WXAPIFactory.createWXAPI(this, appid, false);
            api.registerApp(appid);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            // The listener is set before sendReq, so the authorization result can reach this
            // Activity.
            PlatformAuthorizationCodeResultListener.getInstance().setOnPlatformAuthorizationCodeResultListener(this);
            api.sendReq(req);
        });
    }

    @Override
    public void onPlatformAuthorizationCodeResult(PlatformLoginInfoModel model) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("openid", model.getOpenid());
        form.put("nickname", model.nickname);
        form.put("icon", model.icon);
        login("/user/platlogin", form);
    }

    private void login(final String path, final Map<String, String> form) {
        new AsyncTask<Void, Void, BaseResultModel<UserInfoModel>>() {
            @Override
            protected BaseResultModel<UserInfoModel> doInBackground(Void... params) {
                // Runs off the main thread; the TypeToken makes the parser build the reply with a
                // UserInfoModel payload.
                return DZHttpUtil.forum(LoginActivity.this, path, form, null,
                        new TypeToken<BaseResultModel<UserInfoModel>>() { }.getType());
            }

            @Override
            protected void onPostExecute(BaseResultModel<UserInfoModel> result) {
                // The toast is shown for every reply, success or not.
                DZToastUtils.toast(LoginActivity.this, result);
                // Both rs 1 and a non-null payload are needed; rs 1 with no data keeps the user on
                // this screen.
                if (result.getRs() == 1 && result.getData() != null) {
                    SharedPreferencesDB.getInstance(LoginActivity.this).saveUserInfo(result.getData());
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
