package com.brasanix.utils;

import android.content.Context;

import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.model.BaseResultModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与论坛服务器之间的http请求。
 */
public class DZHttpUtil {

    /** form不为空时以表单POST，body不为空时以原始数据POST，否则GET */
    public static String request(String url, Map<String, String> form, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            body = sb.toString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** 请求论坛服务器，登录后带上访问凭证 */
    public static <T> BaseResultModel<T> forum(Context context, String path, Map<String, String> form,
                                               byte[] body, Type type) {
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
        String url = DZResource.getInstance(context).getString("mc_discuz_base_request_url") + path;
        if (db.getAccessToken() != null) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + db.getAccessToken()
                    + "&access_secret=" + db.getAccessSecret();
        }
        try {
            return new Gson().fromJson(request(url, form, body), type);
        } catch (Exception e) {
            DZLogUtil.e("DZHttpUtil", e);
            BaseResultModel<T> result = new BaseResultModel<T>();
            result.setRs(0);
            result.setErrorInfo(e.getMessage());
            return result;
        }
    }
}
