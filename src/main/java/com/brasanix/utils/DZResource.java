package com.brasanix.utils;

import android.content.Context;

/**
 * 按名字查找资源。
 */
public class DZResource {

    private static DZResource instance;

    private Context context;

    private DZResource(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized DZResource getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DZResource(context);
        }
        return instance;
    }

    private int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getViewId(String name) { return getId(name, "id"); }
    public int getLayoutId(String name) { return getId(name, "layout"); }
    public int getDrawableId(String name) { return getId(name, "drawable"); }

    public String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
