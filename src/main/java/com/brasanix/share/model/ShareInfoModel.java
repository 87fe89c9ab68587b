package com.brasanix.share.model;

/**
 * 配置的分享标题与链接模板。
 */
public class ShareInfoModel {

    private String topicTitle;
    private String topicUrl;
    private String articleTitle;
    private String articleUrl;

    public ShareInfoModel(String topicTitle, String topicUrl, String articleTitle, String articleUrl) {
        this.topicTitle = topicTitle;
        this.topicUrl = topicUrl;
        this.articleTitle = articleTitle;
        this.articleUrl = articleUrl;
    }

    public String getTopicShareTitle(String title) { return String.format(topicTitle, title); }
    public String getTopicShareUrl(long topicId) { return String.format(topicUrl, topicId); }
    public String getArticleShareTitle(String title) { return String.format(articleTitle, title); }
    public String getArticleShareUrl(long articleId) { return String.format(articleUrl, articleId); }
}
