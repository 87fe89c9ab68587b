package com.brasanix.share.listener;

import android.view.View;

/**
 * 帖子详情分享框的点击回调持有者。
 */
public class ShareListener {

    private static final ShareListener TOPIC_DETAIL = new ShareListener();

    private OnShareItemsClickListener onShareListener;

    public static ShareListener getTopicDetailShareDelegate() { return TOPIC_DETAIL; }
    public OnShareItemsClickListener getOnShareListener() { return onShareListener; }

    public void setOnShareListener(OnShareItemsClickListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public interface OnShareItemsClickListener {
        void onOtherClick(View v);
    }
}
