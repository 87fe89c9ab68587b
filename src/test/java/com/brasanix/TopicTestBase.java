package com.brasanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZResource;
import com.brasanix.widget.web.DZWebView;
import com.brasanix.widget.web.js.Bridge;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The stand-in server, a topic screen and its page's bridge, as the tests share them. */
@RunWith(RobolectricTestRunner.class)
public abstract class TopicTestBase {
    protected static final String BASE = "http://127.0.0.1:8731";

    protected TopicDetailActivity activity;
    protected DZWebView webView;
    protected Intent loginIntent;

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
        activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        webView = (DZWebView) view(activity, "wv_content");
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(DZResource.getInstance(activity).getViewId(name));
    }

    protected View view(String name) {
        return view(activity, name);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen through topicLogin, fills it in and taps log in. */
    protected Activity login(String name, String password) throws Exception {
        exec("topicLogin", "{}");
        loginIntent = shadowOf(activity).getNextStartedActivity();
        Activity login = start(loginIntent);
        ((TextView) view(login, "et_name")).setText(name);
        ((TextView) view(login, "et_password")).setText(password);
        view(login, "btn_login").performClick();
        return login;
    }
}
