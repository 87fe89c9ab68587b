package com.brasanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片。
 */
public class DZAsyncTaskLoaderImage {

    private static final String TAG = "DZAsyncTaskLoaderImage";

    /** 把地址中的尺寸标记 xgsize 换成 size */
    public static String formatUrl(String url, String size) { return url == null ? null : url.replace("xgsize", size); }

    public static void loadImage(final String url, final ImageView view) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    DZLogUtil.e(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
