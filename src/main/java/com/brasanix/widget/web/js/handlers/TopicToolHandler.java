/*
 * Handles the "openTopicTool" call. It opens ShareActivity with a share model and a pop model
 * holding six topic tool entries, and registers a listener that reports tool taps back to the
 * page. run stores the bridge, callback id, context and parameter in fields first, because the
 * listener runs later and reads them; each new call overwrites them. Taps on tools 1, 2, 3 and 5
 * only send the tapped type back, tool 4 also copies the url, and tool 6 opens the url in a web
 * view screen with no callback.
 */
package com.brasanix.widget.web.js.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.discuz.activity.WebViewFragmentActivity;
import com.brasanix.discuz.application.DiscuzApplication;
import com.brasanix.discuz.model.SharePointsModel;
import com.brasanix.share.activity.ShareActivity;
import com.brasanix.share.adapter.CustomShareAdapter;
import com.brasanix.share.helper.ShareHelper;
import com.brasanix.share.listener.ShareListener;
import com.brasanix.share.model.ShareModel;
import com.brasanix.share.model.SharePopModel;
import com.brasanix.share.model.ShareToolsModel;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

import java.util.ArrayList;
import java.util.List;

public class TopicToolHandler implements BaseHandler {

    public static final String METHOD_NAME = "openTopicTool";
    /**
     * These fields hold per-call state: run writes them and the tap listener reads them after the
     * share screen is open.
     */
    private Context mContext;
    private Bridge mBridge;
    private Parameter mParameter;
    private Data mData;
    private String mName;
    private DZResource mResource;
    /**
     * This handler is bound to the main looper, so the copy toast is shown on the UI thread
     * whichever thread the tap callback runs on.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void run(Bridge bridge, String callbackId, String parameter) {
        mParameter = bridge.convertParameter(METHOD_NAME, callbackId, parameter, Parameter.class);
        if (mParameter != null) {
            mBridge = bridge;
            // The callback id is kept so that every later tool tap answers the same page callback.
            mName = callbackId;
            mContext = mBridge.getContext();
            mResource = DZResource.getInstance(mContext);
            // A single Data object is reused: each tap overwrites its type and resets isCancel
            // before it is converted.
            mData = new Data(0, false);
            // The listener is registered before ShareActivity starts, so it is already in place
            // when the first tool is tapped there.
            setClickListener();

            SharePopModel sharePopModel = new SharePopModel();//初始化分享弹出框model
            sharePopModel.setHasShare(true);
            sharePopModel.setShareToolsModel(getToolData());

            Intent intent = new Intent(mContext, ShareActivity.class);
            // Both models travel to ShareActivity as intent extras under these keys.
            intent.putExtra("MCShareModel", getShareModel());
            intent.putExtra("MCCustomPopModel", sharePopModel);
            mContext.startActivity(intent);
        }
    }

    /**
     * 生成分享model
     */
    private ShareModel getShareModel() {
        // Page values come first. When share info exists, the topic template overrides them, or
        // else the article template, and the points form is "topic" or "portal" to match.
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle(mParameter.title);
        shareModel.setContent(mParameter.content);
        shareModel.setPicUrl(mParameter.picUrl);
        shareModel.setLinkUrl(mParameter.url);
        shareModel.setSkipUrl(mParameter.url);
        shareModel.setType(3);
        shareModel.setDownloadUrl(mResource.getString("mc_discuz_base_request_url")
                + mResource.getString("mc_share_download_url"));

        if (ShareHelper.getShareInfo(DiscuzApplication.getContext()) != null) {
            // With topicId 12 and articleId 40, only topic 12's title and URL apply, and the
            // points model records form topic with tid 12.
            if (mParameter.topicId > 0) {
                shareModel.setTitle(ShareHelper.getShareInfo(DiscuzApplication.getContext())
                        .getTopicShareTitle(mParameter.title));
                String shareUrl = ShareHelper.getShareInfo(DiscuzApplication.getContext()).getTopicShareUrl(mParameter.topicId);
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareModel.setSkipUrl(shareUrl);
                    shareModel.setLinkUrl(shareUrl);
                }
            } else if (mParameter.articleId > 0) {
                shareModel.setTitle(ShareHelper.getShareInfo(DiscuzApplication.getContext())
                        .getArticleShareTitle(mParameter.title));
                String shareUrl = ShareHelper.getShareInfo(DiscuzApplication.getContext())
                        .getArticleShareUrl(mParameter.articleId);
                // An empty article URL keeps the page url, while the templated title still
                // applies.
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareModel.setSkipUrl(shareUrl);
                    shareModel.setLinkUrl(shareUrl);
                }
            }
        }

        SharePointsModel sharePointsModel = new SharePointsModel();
        if (mParameter.topicId > 0) {
            sharePointsModel.setForm("topic");
            sharePointsModel.setTid((int) mParameter.topicId);
        } else if (mParameter.articleId > 0) {
            sharePointsModel.setForm("portal");
            sharePointsModel.setAid((int) mParameter.articleId);
        }
        shareModel.setSharePointsModel(sharePointsModel);

        return shareModel;
    }

    /**
     * Sets a listener on the topic-detail share delegate that is bound to this handler's current
     * fields.
     */
    private void setClickListener() {
        ShareListener.getTopicDetailShareDelegate().setOnShareListener(new ShareListener.OnShareItemsClickListener() {

            @Override
            public void onOtherClick(View v) {
                // The tapped view's tag holds the adapter's ViewHolder, and the tool model sits on
                // the holder's image tag; a missing tag ignores the tap.
                CustomShareAdapter.ViewHolder holder = (CustomShareAdapter.ViewHolder) v.getTag();
                if (holder.mImg instanceof ImageView && holder.mImg.getTag() != null) {
                    int type = ((ShareToolsModel)holder.mImg.getTag()).getType();
                    mData.type = type;
                    mData.isCancel = false;
                    // The payload carries the tapped type and isCancel false; for example, a tap
                    // on the sort entry sends type 3.
                    String data = mBridge.convertData(mData);

                    // These types match the entries built in getToolData.
                    switch (type) {
                        case 1: //收藏/取消收藏
                            mBridge.loadListen(METHOD_NAME, mName, data, 0, "");
                            break;

                        case 2: //跳转到页面
                            mBridge.loadListen(METHOD_NAME, mName, data, 0, "");
                            break;
                        case 3: //反序/正序
                            mBridge.loadListen(METHOD_NAME, mName, data, 0, "");
                            break;

                        case 4: //复制链接
                            // A null url skips the copy and its toast, but the page is still told
                            // about the tap.
                            if (mParameter.url != null) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(mParameter.url);
                                // The toast is posted through the main-looper handler, while the
                                // clipboard text is set right away.
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DZToastUtils.toastByResName(mContext.getApplicationContext(), "mc_forum_tel_copy_to_clipboard");
                                    }
                                });
                            }
                            mBridge.loadListen(METHOD_NAME, mName, data, 0, "");
                            break;

                        case 5: //只看作者/查看全部
                            mBridge.loadListen(METHOD_NAME, mName, data, 0, "");
                            break;

                        case 6: //浏览器打开
                            // Opening the url in the in-app web view sends no callback to the
                            // page.
                            Intent intent = new Intent(mContext, WebViewFragmentActivity.class);
                            intent.putExtra("webViewUrl", mParameter.url);
                            intent.putExtra("webTitle", mParameter.title);
                            mContext.startActivity(intent);
                            break;

                    }
                }

            }

        });
    }

    /**
     * 获取设置 分享工具model
     */
    private List<ShareToolsModel> getToolData() {
        // Builds six entries at fixed positions 0 to 5 with types 1 to 6. The click listener
        // switches on these types, and the icons are given by drawable resource name.
        List<ShareToolsModel> dataList = new ArrayList<ShareToolsModel>();

        ShareToolsModel collect = new ShareToolsModel();
        collect.setModelName(mResource.getString("mc_forum_posts_favorites"));
        collect.setModelName2(mResource.getString("mc_forum_posts_cancle_favorites"));
        collect.setDrawableIcon("dz_toolbar_posts_collection");
        collect.setType(1);
        // The extra value carries the current state: 1 when isFavorited is true, 0 otherwise.
        collect.setExtraParm(mParameter.isFavorited ? 1L : 0L);
        dataList.add(0, collect);

        ShareToolsModel turnTo = new ShareToolsModel();
        turnTo.setModelName(mResource.getString("mc_forum_posts_dialog_to_page")); //标题
        turnTo.setDrawableIcon("dz_toolbar_posts_page");
        turnTo.setType(2);
        dataList.add(1, turnTo);

        ShareToolsModel reverse = new ShareToolsModel();
        reverse.setModelName(mResource.getString("mc_forum_posts_by_asc")); //标题
        reverse.setModelName2(mResource.getString("mc_forum_posts_by_desc"));
        reverse.setDrawableIcon("dz_toolbar_posts_reverse");
        reverse.setType(3);
        // The sort entry's extra is 2 when isDesc is true and 1 otherwise.
        reverse.setExtraParm(mParameter.isDesc ? 2L : 1L);
        dataList.add(2, reverse);

        ShareToolsModel copyLink = new ShareToolsModel();
        copyLink.setModelName(mResource.getString("mc_forum_copy_url_browser")); //标题
        copyLink.setDrawableIcon("dz_toolbar_posts_copylink");
        copyLink.setType(4);
        dataList.add(3, copyLink);

        ShareToolsModel author = new ShareToolsModel();
        author.setModelName(mResource.getString("mc_forum_posts_dialog_by_author")); //标题
        author.setModelName2(mResource.getString("mc_forum_posts_by_all")); //标题
        author.setDrawableIcon("dz_toolbar_posts_author");
        author.setType(5);
        // The author entry carries the raw authorId as its extra value.
        author.setExtraParm(mParameter.authorId);
        dataList.add(4, author);

        ShareToolsModel browser = new ShareToolsModel();
        browser.setModelName(mResource.getString("mc_forum_posts_browser"));
        browser.setDrawableIcon("dz_toolbar_posts_browser");
        browser.setType(6);
        dataList.add(5, browser);

        return dataList;
    }

    /**
     * This is the payload sent on a tool tap: the tapped tool type and isCancel, which the
     * listener sets to false on every tap.
     */
    class Data {
        int type;
        boolean isCancel;

        Data(int type, boolean isCancel) {
            this.type = type;
            this.isCancel = isCancel;
        }
    }

    /**
     * Filled from the page's JSON. isFavorited, isDesc and authorId set the tool entries, the
     * other fields build the share model, and url and title are also used by tools 4 and 6.
     */
    class Parameter {
        private String title;
        private String content;
        private String url;
        private String picUrl;
        private long authorId;
        private long topicId;
        private long articleId;
        private boolean isFavorited;
        private boolean isDesc;

        @Override
        public String toString() {
            return "TopicToolHandler " +
                    "Parameter { " +
                    "title = '" + title + "', " +
                    "content = '" + content + "', " +
                    "url = '" + url + "', " +
                    "picUrl = '" + picUrl + "', " +
                    "authorId = '" + authorId + "', " +
                    "topicId = '" + topicId + "', " +
                    "articleId = '" + articleId + "', " +
                    "isFavorited = '" + isFavorited + "', " +
                    "isDesc = '" + isDesc + "' }";
        }
    }

}
