package com.brasanix.widget.web;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 把标题和加载进度交给界面。
 */
public class DZWebChromeClient extends WebChromeClient {

    private WebTitleChangeListener webTitleChangeListener;
    private ProgressBar progressBar;

    public DZWebChromeClient(Activity activity) { this(activity, null); }

    public DZWebChromeClient(Activity activity, Fragment fragment) {
    }

    public void setWebTitleChangeListener(WebTitleChangeListener listener) { this.webTitleChangeListener = listener; }
    public void setLoadProgressBar(ProgressBar progressBar) { this.progressBar = progressBar; }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webTitleChangeListener != null) {
            webTitleChangeListener.onReceivedTitle(view, title);
        }
    }

    public interface WebTitleChangeListener {
        void onReceivedTitle(WebView view, String title);
    }
}
