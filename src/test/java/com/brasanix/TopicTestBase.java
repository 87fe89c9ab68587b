package com.brasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZHttpUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.widget.web.DZWebView;
import com.brasanix.widget.web.js.Bridge;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in server, a topic screen and its page's bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class TopicTestBase {
    protected static final String BASE = "http://127.0.0.1:8731";

    protected ActivityController<TopicDetailActivity> controller;
    protected TopicDetailActivity activity;
    protected DZWebView webView;

    @BeforeClass
    public static void startServer() throws Exception {
        if (!serverUp()) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ForumServer.java", "8731").redirectErrorStream(true)
                    .redirectOutput(new File("target/forum-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 200 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean serverUp() {
        try (Socket s = new Socket("127.0.0.1", 8731)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void openTopic(long topicId) {
        Intent intent = new Intent().putExtra("topicId", topicId).putExtra("webViewUrl", BASE);
        controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        activity = controller.get();
        webView = (DZWebView) view("wv_content");
    }

    protected View view(String name) {
        return activity.findViewById(DZResource.getInstance(activity).getViewId(name));
    }

    /** Calls the bridge as the page's pelmevex.exec would. */
    protected void exec(String method, String json) {
        ((Bridge) web().getJavascriptInterface(Bridge.JS_FUNCTION_NAME)).exec("cb1", method, json);
        idle();
    }

    protected ShadowWebView web() {
        return shadowOf(webView);
    }

    protected String lastJs() {
        return web().getLastLoadedUrl();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    protected static String page(long topicId) throws Exception {
        return DZHttpUtil.request(BASE + "/m/post/" + topicId, null, null);
    }

    /** Logs in through the login screen that topicLogin opens. */
    protected Activity login(String name, String password) throws Exception {
        exec("topicLogin", "{}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ((TextView) login.findViewById(DZResource.getInstance(login).getViewId("et_name"))).setText(name);
        ((TextView) login.findViewById(DZResource.getInstance(login).getViewId("et_password"))).setText(password);
        login.findViewById(DZResource.getInstance(login).getViewId("btn_login")).performClick();
        return login;
    }
}
