package com.brasanix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.discuz.application.DiscuzApplication;

public class DZProgressDialogUtils {

    private static ProgressDialog dialog;

    /** 显示进度框，取消时取消任务；非Activity的context借用最上层的Activity */
    public static void showProgressDialog(Context context, String resName, final AsyncTask<?, ?, ?> task) {
        hideProgressDialog();
        Activity top = DiscuzApplication._instance.getTopActivity();
        dialog = new ProgressDialog(context instanceof Activity || top == null ? context : top);
        dialog.setMessage(DZResource.getInstance(context).getString(resName));
        dialog.setOnCancelListener(d -> task.cancel(true));
        dialog.show();
    }

    public static void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
