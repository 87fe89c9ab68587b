package com.brasanix.utils;

import android.content.Context;
import android.widget.Toast;

import com.brasanix.discuz.model.BaseResultModel;

public class DZToastUtils {

    public static void toast(Context context, String msg) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show(); }

    /** 提示服务器返回的信息 */
    public static void toast(Context context, BaseResultModel<?> result) {
        if (result != null && !DZStringUtil.isEmpty(result.getErrorInfo())) {
            toast(context, result.getErrorInfo());
        }
    }

    public static void toastByResName(Context context, String name) {
        toast(context, DZResource.getInstance(context).getString(name));
    }
}
