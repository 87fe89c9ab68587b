/*
 * Application object that publishes itself through a static field and tracks the most recently
 * resumed Activity through lifecycle callbacks. getContext returns that static field, so it is
 * null until onCreate has run.
 */
package com.brasanix.discuz.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 应用：记住最上层的Activity。
 */
public class DiscuzApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static DiscuzApplication _instance;

    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() { return _instance; }
    public Activity getTopActivity() { return topActivity; }

    @Override
    public void onActivityResumed(Activity activity) { topActivity = activity; }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed Activity is still the recorded one, so destroying a
        // background Activity keeps the current top.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    // 其余回调不需要
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    public void onActivityStarted(Activity activity) { }
    public void onActivityPaused(Activity activity) { }
    public void onActivityStopped(Activity activity) { }
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
