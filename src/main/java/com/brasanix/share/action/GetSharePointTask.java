/*
 * Background task that posts the share-points form built from a SharePointsModel to
 * /user/sharepoints, using the application context rather than an Activity. It has no
 * onPostExecute, so nothing here acts on the server reply.
 */
package com.brasanix.share.action;

import android.os.AsyncTask;

import com.brasanix.discuz.application.DiscuzApplication;
import com.brasanix.discuz.model.BaseResultModel;
import com.brasanix.discuz.model.SharePointsModel;
import com.brasanix.utils.DZHttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享成功后告诉论坛服务器，给分享加积分。
 */
public class GetSharePointTask extends AsyncTask<Void, Void, BaseResultModel<Object>> {

    private SharePointsModel model;

    public GetSharePointTask(SharePointsModel model) { this.model = model; }

    @Override
    protected BaseResultModel<Object> doInBackground(Void... params) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("form", model.form);
        form.put("tid", String.valueOf(model.tid));
        form.put("aid", String.valueOf(model.aid));
        // DiscuzApplication's onCreate must have run first, or getContext returns null.
        return DZHttpUtil.forum(DiscuzApplication.getContext(), "/user/sharepoints", form, null,
                new TypeToken<BaseResultModel<Object>>() { }.getType());
    }
}
