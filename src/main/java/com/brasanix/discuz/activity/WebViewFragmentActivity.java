/*
 * Builds a screen in code: a padded title text on top and a DZWebView below, both taken from the
 * launching Intent's "webTitle" and "webViewUrl" extras.
 */
package com.brasanix.discuz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.widget.web.DZWebView;

/**
 * 标题加网页的页面。
 */
public class WebViewFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(16, 16, 16, 16);
        title.setText(getIntent().getStringExtra("webTitle"));
        root.addView(title);
        DZWebView webView = new DZWebView(this, null);
        // Width -1 matches the parent, and height 0 with weight 1 gives the web view all the
        // vertical space left under the title.
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
    }
}
