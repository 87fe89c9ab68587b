/*
 * Handles the "share2" call from a web page by building one ShareModel and passing it straight to
 * the platform helper picked by the page's type, with no choice screen. Title and link start from
 * the page's values. When share info exists they are replaced by its topic or article templates,
 * and a positive topic id wins over an article id. The same id fills a SharePointsModel attached
 * to the model. No result goes back through the bridge callback; the parsed parameters are only
 * written to the log.
 */
package com.brasanix.widget.web.js.handlers;

import android.text.TextUtils;

import com.brasanix.discuz.application.DiscuzApplication;
import com.brasanix.discuz.model.SharePointsModel;
import com.brasanix.share.helper.ShareFaceBookHelper;
import com.brasanix.share.helper.ShareHelper;
import com.brasanix.share.helper.ShareQQHelper;
import com.brasanix.share.helper.ShareQZoneHelper;
import com.brasanix.share.model.ShareModel;
import com.brasanix.utils.DZLogUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

public class Share2Handler implements BaseHandler {

    public static final String METHOD_NAME = "share2";

    @Override
    public void run(Bridge bridge, String callbackId, String parameter) {
        // convertParameter maps the JSON text onto Parameter; a null result means nothing is
        // shared.
        Parameter p = bridge.convertParameter(METHOD_NAME, callbackId, parameter, Parameter.class);
        // Both a parsed object and a non-empty raw parameter string are required, otherwise the
        // call does nothing at all.
        if (p != null && !TextUtils.isEmpty(parameter)) {
            DZResource resource = DZResource.getInstance(DiscuzApplication.getContext());
            ShareModel shareModel = new ShareModel();
            shareModel.setTitle(p.title);
            shareModel.setContent(p.content);
            shareModel.setType(3);
            shareModel.setPicUrl(p.picUrl);
            shareModel.setSkipUrl(p.url);
            shareModel.setLinkUrl(p.url);
            // The download link is the base request URL resource followed directly by the
            // share-download path resource, with no separator added.
            shareModel.setDownloadUrl(resource.getString("mc_discuz_base_request_url")
                    + resource.getString("mc_share_download_url"));
            // With no share info the page's own title and url stay as the final values.
            if (ShareHelper.getShareInfo(DiscuzApplication.getContext()) != null) {
                // A topic id takes priority: with topicId 5 and aid 9, only topic 5's template
                // title and URL are applied.
                if (p.topicId > 0) {
                    shareModel.setTitle(ShareHelper.getShareInfo(DiscuzApplication.getContext())
                            .getTopicShareTitle(p.title));
                    String shareUrl = ShareHelper.getShareInfo(DiscuzApplication.getContext()).getTopicShareUrl(p.topicId);
                    // An empty template URL keeps the page url for both the skip and the link URL,
                    // while the templated title still applies.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        shareModel.setSkipUrl(shareUrl);
                        shareModel.setLinkUrl(shareUrl);
                    }
                } else if (p.aid > 0) {
                    shareModel.setTitle(ShareHelper.getShareInfo(DiscuzApplication.getContext())
                            .getArticleShareTitle(p.title));
                    String shareUrl = ShareHelper.getShareInfo(DiscuzApplication.getContext())
                            .getArticleShareUrl(p.aid);
                    if (!TextUtils.isEmpty(shareUrl)) {
                        shareModel.setSkipUrl(shareUrl);
                        shareModel.setLinkUrl(shareUrl);
                    }
                }
            }

            // The points model gets form "topic" with the tid, or "portal" with the aid; with
            // neither id positive it is attached with no form or id set.
            SharePointsModel sharePointsModel = new SharePointsModel();
            if (p.topicId > 0) {
                sharePointsModel.setForm("topic");
                sharePointsModel.setTid((int) p.topicId);
            } else if (p.aid > 0) {
                sharePointsModel.setForm("portal");
                sharePointsModel.setAid((int) p.aid);
            }
            shareModel.setSharePointsModel(sharePointsModel);

            // Types are compared ignoring case. A null or unknown type matches no branch, so
            // nothing is shared, but the parameters are still logged.
            if ("wechat".equalsIgnoreCase(p.type)) {
                ShareHelper.shareToWeChat(DiscuzApplication.getContext(), shareModel);
            } else if ("wechattimeline".equalsIgnoreCase(p.type)) {
                ShareHelper.shareToMoments(DiscuzApplication.getContext(), shareModel);
            } else if ("qq".equalsIgnoreCase(p.type)) {
                // The QQ and QZone helpers need the foreground activity instead of the application
                // context; when there is none a toast reports the failure.
                if (DiscuzApplication._instance.getTopActivity() != null) {
                    ShareQQHelper.shareToQQ(DiscuzApplication._instance.getTopActivity(), shareModel,
                            DZResource.getInstance(DiscuzApplication.getContext()).getString("mc_tencent_appid"));
                } else {
                    DZToastUtils.toast(DiscuzApplication.getContext(), "start qq error");
                }
            } else if ("qqzone".equalsIgnoreCase(p.type)) {
                if (DiscuzApplication._instance.getTopActivity() != null) {
                    ShareQZoneHelper.shareToQZone(DiscuzApplication._instance.getTopActivity(), shareModel,
                            DZResource.getInstance(DiscuzApplication.getContext()).getString("mc_tencent_appid"));
                } else {
                    DZToastUtils.toast(DiscuzApplication.getContext(), "start qq error");
                }
            } else if ("facebook".equalsIgnoreCase(p.type)) {
                // The Facebook SDK is set up with the current top activity right before each
                // Facebook share.
                ShareFaceBookHelper.initFaceBookSdk(DiscuzApplication._instance.getTopActivity());
                ShareFaceBookHelper.share(shareModel);
            }

            DZLogUtil.i("Share2Handler", p.toString());
        }
    }

    /**
     * Holds the page's JSON values; ids that stay 0 select neither the topic nor the article
     * branch.
     */
    class Parameter {
        private String type;
        private String title;
        private String content;
        private String url;
        private String picUrl;
        private long topicId;
        private long aid;

        @Override
        public String toString() {
            return "Share2Handler " +
                    "Parameter { " +
                    "type = " + type + ", " +
                    "title = '" + title + "', " +
                    "content = '" + content + "', " +
                    "url = '" + url + "', " +
                    "picUrl = '" + picUrl + "',  " +
                    "topicId = '" + topicId + "', " +
                    "boardId = '" + aid + "' }";
        }
    }

}
