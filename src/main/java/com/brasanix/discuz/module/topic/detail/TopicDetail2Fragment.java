/*
 * Shows a forum topic inside a DZWebView. initViews reads the topic id and base URL from the
 * fragment's bundle and builds the views and clients, then initActions wires them together and
 * loads the topic URL with any stored access credentials appended. The bridge script read from
 * assets is injected into each page as it starts and as it finishes loading, and top-bar clicks
 * are forwarded to the page through the web view's bridge. A load error swaps the page for a
 * status box whose click reloads the same URL. The web view is paused, resumed and torn down along
 * with the fragment.
 */
package com.brasanix.discuz.module.topic.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.discuz.activity.view.DZMultiBottomView;
import com.brasanix.discuz.base.fragment.BaseFragment;
import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.helper.LoginHelper;
import com.brasanix.discuz.listener.SlideDelegate;
import com.brasanix.discuz.model.TopBtnModel;
import com.brasanix.discuz.model.TopSettingModel;
import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZLogUtil;
import com.brasanix.widget.web.DZWebChromeClient;
import com.brasanix.widget.web.DZWebView;
import com.brasanix.widget.web.DZWebViewClient;
import com.brasanix.widget.web.js.handlers.ReplyHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情fragment
 *
 */
public class TopicDetail2Fragment extends BaseFragment implements SlideDelegate {

    public static final String TAG = "TopicDetail2Fragment";

    // 加载web内容的htmlView
    private DZWebView mWvContent;

    // 回复View
    private DZMultiBottomView mBvReplyView;

    // 加载web的进度
    private ProgressBar mPBarLoading;

    /**
     * Bridge script text read once from assets in initViews; null if reading failed.
     */
    private String mJsInterfaceCode;

    // 回复View添加在这层RelativeLayout里
    private RelativeLayout mRlayWrapper;

    // 主题id
    private long mTopicId;

    // 主题url前缀
    private String mTopicUrl;

    // 实际加载的url
    private String mUrl;

    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it; onWebError uses it to defer showError.
     */
    private Handler mHandler = new Handler();

    private SharedPreferencesDB mAccessDB;

    private DZWebChromeClient mWebChromeClient;

    /**
     * Error overlay shown by showError; clicking it hides it again and reloads mUrl.
     */
    private FrameLayout statusBox;
    private TextView statusText;
    private View failedIcon;

    @Override
    protected String getRootLayoutName() {
        return "topic_detail2_fragment";
    }

    @Override
    protected void initViews(View view) {
        // A missing topicId becomes 0. The prefix is the bundle's webViewUrl plus "/m/post/", so a
        // base of X gives X/m/post/.
        mTopicId = getBundle().getLong("topicId", 0);
        mTopicUrl = getBundle().getString("webViewUrl") + "/m/post/";
        DZLogUtil.i(TAG, "initViews topicUrl: " + mTopicUrl);
        mRlayWrapper = (RelativeLayout) findViewByName(view, "rlay_wrapper");
        mWvContent = (DZWebView) findViewByName(view, "wv_content");
        // The reply view is only created here; initActions attaches it to mRlayWrapper.
        mBvReplyView = ReplyHandler.getReplyView(getActivity());
        // Overrides the base chrome client so that entering a custom full-screen view hides the
        // top bar and leaving it restores the bar; both casts require the host activity to be a
        // TopicDetailActivity.
        mWebChromeClient = new DZWebChromeClient(getActivity(), this) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                ((TopicDetailActivity) TopicDetail2Fragment.this.activity).getTopBarHelper().hideTopBar();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                ((TopicDetailActivity) TopicDetail2Fragment.this.activity).getTopBarHelper().showTopBar();
            }
        };
        mJsInterfaceCode = getFromAssets("PelmevexJavascriptBridge.js");

        mPBarLoading = (ProgressBar) findViewByName(view, "pbar_loading");
        statusBox = (FrameLayout) findViewByName(view, "status_layout");
        statusText = (TextView) findViewByName(view, "status_text");
        failedIcon = findViewByName(view, "failed_icon");
        mPBarLoading.setBackgroundResource(android.R.color.transparent);
        mAccessDB = SharedPreferencesDB.getInstance(getActivity());
        mWvContent.mOnActResultCls = TopicDetailActivity.class;
        // mUrl holds only the prefix here; initActions appends the id and credentials, so it must
        // run after initViews.
        mUrl = mTopicUrl;
    }

    @Override
    protected void initActions(View view) {
        mWebChromeClient.setWebTitleChangeListener(new DZWebChromeClient.WebTitleChangeListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                getTopBarHelper().changeTitle(title);
            }
        });
        mWebChromeClient.setLoadProgressBar(mPBarLoading);
        mRlayWrapper.addView(mBvReplyView);
        mWvContent.setWebViewClient(new MyWebViewClient());
        mWvContent.setWebChromeClient(mWebChromeClient);
        String token = mAccessDB.getAccessToken();
        String secret = mAccessDB.getAccessSecret();
        mUrl = mUrl + mTopicId;
        if (token != null && secret != null) {
            // Credentials are added only when both token and secret are stored, joined with & if
            // the URL already has a query and with ? otherwise. For prefix X/m/post/ and id 42
            // this gives X/m/post/42?access_token=...&access_secret=...
            mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + "access_token=" + token
                                + "&access_secret=" + secret;
        }
        // 日志里不带访问凭证
        DZLogUtil.i(TAG, "initActions url: " + mTopicUrl + mTopicId);
        mWvContent.loadUrl(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWvContent.onResume();
    }

    @Override
    protected void componentDealTopbar() {
        TopBtnModel rightTopBtnModel = new TopBtnModel();
        rightTopBtnModel.icon = "mc_forum_top_bar_button12";
        rightTopBtnModel.action = 2;
        List<TopBtnModel> rightTopBtnModels = new ArrayList<TopBtnModel>();
        rightTopBtnModels.add(rightTopBtnModel);
        TopSettingModel s = createTopSettingModel();
        s.isTitleClickAble = false;
        s.rightModels = rightTopBtnModels;
        this.dealTopBar(s);
        // A top-bar click gets no native handling; it is passed to the page through the bridge so
        // that the page's script responds.
        registerTopListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWvContent.getBridge().loadOnNativeClickListen(1);
            }

        });
    }

    // 从assets目录下读取js文件内容
    private String getFromAssets(String fileName) {
        // Reads the asset line by line and joins the lines with no separator. Any exception,
        // including a missing asset, makes the result null.
        String body = "";
        try (InputStreamReader inputReader = new InputStreamReader(
                getResources().getAssets().open(fileName));
             BufferedReader bufferReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                body += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        return body;
    }

    final class MyWebViewClient extends DZWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bridge is injected both when a page starts and when it finishes, so the script
            // is evaluated again against the fully loaded document.
            view.loadUrl("javascript:" + mJsInterfaceCode);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl("javascript:" + mJsInterfaceCode);
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String msg, String failUrl) {
            super.onReceivedError(webview, errorCode, msg, failUrl);
            DZLogUtil.e(TAG, "========= onReceivedError ========= errorCode: " + errorCode +
                    ", description: " + msg);
            // Replacing the failed page with about:blank clears its content, and passing null
            // makes showError use the default failure text.
            webview.loadUrl("about:blank");
            onWebError(null);
        }
    }

    private void onWebError(final String msg) {
        // Posting defers showError to the handler's looper instead of running it inside the web
        // view callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showError(msg);
            }
        });
    }

    class MyWebChromeClient extends DZWebChromeClient {

        public MyWebChromeClient(Activity mContext) {
            super(mContext);
        }

        public MyWebChromeClient(Activity mContext, Fragment fragment) {
            super(mContext, fragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress of 20 or less is dropped, so the base client only sees values from 21
            // upward.
            if (newProgress > 20) {
                super.onProgressChanged(view, newProgress);
            }
        }

    }

    private void showError(String msg) {
        // Stops loading and hides the progress bar before showing the overlay; a null msg selects
        // the localized default string.
        mWvContent.stopLoading();
        mPBarLoading.setVisibility(View.GONE);
        statusBox.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        failedIcon.setVisibility(View.VISIBLE);
        if (msg == null) {
            statusText.setText(resource.getString("mc_forum_web_loaded_failed"));
        } else {
            statusText.setText(msg);
        }
        // Each call replaces the click listener. A click hides the overlay and reloads mUrl, which
        // still carries the topic id and credentials.
        statusBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusBox.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                failedIcon.setVisibility(View.GONE);
                mWvContent.loadUrl(mUrl);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DZLogUtil.e(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        switch (requestCode) {
            // On return from the login screen the web view is told to complete its pending URL
            // request callback; other request codes are ignored.
            case LoginHelper.LOGIN_REQUEST_CODE:
                mWvContent.notifyUrlRequestCallBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWvContent.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is blanked and loading stopped before the clients are detached and the view
        // destroyed. The field is nulled afterwards, so nothing that uses mWvContent may run after
        // onDestroy.
        mWvContent.loadUrl("about:blank");
        mWvContent.stopLoading();
        mWvContent.setWebViewClient(null);
        mWvContent.setWebChromeClient(null);
        mWvContent.destroy();
        mWvContent = null;
    }

    /**
     * True unless the reply view last reported a height above 10.
     */
    private boolean isHeightChange = true;

    @Override
    public boolean isSlideFullScreen() {
        // Installs the height delegate on each call and returns the flag as it was last set, so a
        // height change only shows on a later call. For example, a reported height of 200 makes
        // later calls return false until a height of 10 or less is reported.
        mBvReplyView.setHeightDelegate(new DZMultiBottomView.HeightDelegate() {
            @Override
            public void resetHeight(int height) {
                if (height > 10) {
                    isHeightChange = false;
                } else {
                    isHeightChange = true;
                }
            }
        });
        return isHeightChange;
    }
}
