/*
 * Builds and sends topic and reply requests. upload sends files one at a time and merges the
 * returned attachments. createPublishTopicJson turns text, uploaded pictures and audio into a
 * typed content array, and createReplyJson wraps such an array with topic, reply and location
 * fields. publishTopic posts a JSON string with an action to /forum/topicadmin.
 */
package com.brasanix.discuz.service.impl;

import android.content.Context;
import com.brasanix.discuz.model.*;
import com.brasanix.utils.DZHttpUtil;
import com.brasanix.utils.DZStringUtil;
import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;

/** 发帖、回复 */
public class PostsServiceImpl {

    private Context ctx;

    public PostsServiceImpl(Context context) { ctx = context; }

    public BaseResultModel<List<UploadPictureModel>> upload(String[] files, String module, String type, long fid,
            int a1, int a2, int a3) {
        Type t = new TypeToken<BaseResultModel<List<UploadPictureModel>>>() {}.getType();
        // Starts with rs 1 and an empty list so results can be appended; with no files it is
        // returned unchanged.
        BaseResultModel<List<UploadPictureModel>> all = new Gson().fromJson("{rs:1,data:[]}", t);
        for (String path : files) {
            BaseResultModel<List<UploadPictureModel>> r;
            try {
                Path f = Paths.get(path);
                r = DZHttpUtil.forum(ctx, "/forum/upload?type=" + type + "&module=" + module + "&fid=" + fid
                        + "&name=" + URLEncoder.encode(f.getFileName() + "", "UTF-8"), null, Files.readAllBytes(f), t);
            } catch (IOException e) {
                r = new BaseResultModel<>();
                r.setErrorInfo(e.getMessage());
            }
            // The first failure is returned at once, and the attachments already uploaded are left
            // out of the reply.
            if (r.getRs() == 0) return r;
            all.getData().addAll(r.getData());
        }
        return all;
    }

    /** 内容json：文字0、图片1、语音3 */
    public String createPublishTopicJson(String content, String splitChar, String tagImg, String audioPath,
            List<UploadPictureModel> pictures) {
        JsonArray arr = new JsonArray();
        // Pattern.quote makes splitChar literal, and empty pieces and pieces starting with tagImg
        // are skipped. With split "|" and tagImg "<img", "hi|<img1>|bye" gives text items hi and
        // bye.
        for (String s : content.split(Pattern.quote(splitChar))) {
            if (!s.isEmpty() && !s.startsWith(tagImg)) arr.add(item(0, s));
        }
        // Pictures always follow all text items, in list order; audio, when present, comes last.
        for (UploadPictureModel p : pictures) arr.add(item(1, p.picPath));
        if (!DZStringUtil.isEmpty(audioPath)) arr.add(item(3, audioPath));
        return arr.toString();
    }

    private static JsonObject item(int type, String infor) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("infor", infor);
        return o;
    }

    public String createReplyJson(long fid, long tid, String json, long replyId, boolean quote, double lng,
            double lat, String location, int showLocation, String aid, PermissionModel permission) {
        JsonObject j = new JsonObject();
        j.addProperty("fid", fid);
        j.addProperty("tid", tid);
        j.addProperty("replyId", replyId);
        j.addProperty("isQuote", quote ? 1 : 0);
        // json must already be valid JSON; it is embedded as a structure, not as a string.
        j.add("content", JsonParser.parseString(json));
        j.addProperty("longitude", lng);
        j.addProperty("latitude", lat);
        j.addProperty("location", location);
        j.addProperty("isShowPostion", showLocation);
        j.addProperty("aid", aid);
        // The result nests as {"body":{"json":{...}}}.
        JsonObject body = new JsonObject(), root = new JsonObject();
        body.add("json", j);
        root.add("body", body);
        return root.toString();
    }

    public BaseResultModel<Object> publishTopic(String json, String act) {
        return DZHttpUtil.forum(ctx, "/forum/topicadmin", Map.of("act", act, "json", json), null,
                new TypeToken<BaseResultModel<Object>>() {}.getType());
    }
}
