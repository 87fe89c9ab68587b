/*
 * Robolectric tests that drive TopicDetailActivity and its JavaScript bridge against ForumServer.
 * startServer launches that server once per class on port 8731, unless the port already answers.
 * openTopic builds the activity and keeps the shadow of its wv_content WebView. exec calls the
 * bridge as a page script would, and lastJs reads back the last URL or javascript: string loaded,
 * which is where the bridge's answers appear. Results that come later are awaited with waitFor.
 * The server keeps data in memory for the whole run, so replies and share points pile up across
 * tests.
 */
package com.brasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.module.person.activity.LoginActivity;
import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZHttpUtil;
import com.brasanix.utils.DZResource;
import com.brasanix.widget.web.js.Bridge;
import com.pelmevex.app227222.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The stand-in server, and a topic screen whose page calls the bridge. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    /**
     * Must match the port in startServer and serverUp; passed as webViewUrl, so topic 5 loads BASE
     * + "/m/post/5".
     */
    static final String BASE = "http://127.0.0.1:8731";
    TopicDetailActivity activity;
    ShadowWebView web;
    /**
     * Set by login() and kept so the result can be delivered back to the topic screen in
     * wrongThenRightPasswordLogsInAndReloadsTopic.
     */
    Intent loginIntent;

    /**
     * If something already listens on 8731, such as a server started by another test class, it is
     * reused rather than started again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (!serverUp()) {
            // Runs the server's single source file directly with the current JDK's java launcher,
            // logging its output to target/forum-server.log.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ForumServer.java",
                    "8731").redirectErrorStream(true).redirectOutput(new File("target/forum-server.log")).start();
            // Kills the server process when the test JVM exits, so the port is free for the next
            // run.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls up to 200 times, 100 ms apart, so it waits about 20 seconds at most.
            for (int i = 0; i < 200 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * A bare TCP connect: any exception, such as a refused connection, counts as down, and the
     * socket is closed at once.
     */
    private static boolean serverUp() {
        try (Socket s = new Socket("127.0.0.1", 8731)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    void openTopic(long topicId) {
        Intent intent = new Intent().putExtra("topicId", topicId).putExtra("webViewUrl", BASE);
        // setup() takes the activity through create, start and resume, so the view and its WebView
        // exist when this returns.
        activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        web = shadowOf((WebView) view(activity, "wv_content"));
    }

    static View view(Activity activity, String name) {
        // Views are found by resource name through DZResource, so a renamed layout id breaks the
        // lookup here, not at compile time.
        return activity.findViewById(DZResource.getInstance(activity).getViewId(name));
    }

    View view(String name) {
        return view(activity, name);
    }

    /**
     * Every call uses callback id "cb1", which is why the answer checks below look for "cb1".
     */
    void exec(String method, String json) {
        ((Bridge) web.getJavascriptInterface(Bridge.JS_FUNCTION_NAME)).exec("cb1", method, json);
        // Lets main-thread work the bridge posted run, so its answer is loaded before the caller
        // reads lastJs.
        idle();
    }

    String lastJs() {
        // The last loadUrl argument, a page URL or a javascript: answer, so each call only sees
        // the most recent one.
        return web.getLastLoadedUrl();
    }

    static void idle() {
        // Advances the paused main looper by 100 ms and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of a 50 ms real sleep plus idle, about 10 seconds. done is called up to
        // 202 times, so it must have no side effects.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checking once more turns a condition that never held into a "timed out" failure.
        assertTrue("timed out", done.call());
    }

    <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent() is null; the class is cast
        // unchecked to whatever T the caller expects.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Opens the login screen through topicLogin, fills it in and taps log in. */
    Activity login(String name, String password) throws Exception {
        exec("topicLogin", "{}");
        // getNextStartedActivity removes the intent from the queue; keeping it in loginIntent lets
        // a test later answer it with receiveResult.
        Activity login = start(loginIntent = shadowOf(activity).getNextStartedActivity());
        ((TextView) view(login, "et_name")).setText(name);
        ((TextView) view(login, "et_password")).setText(password);
        view(login, "btn_login").performClick();
        return login;
    }

    // Job 1 and 2: the topic screen, the bridge and toast

    @Test
    public void opensTopicInjectsBridgeAndFollowsPage() {
        openTopic(5);
        // Before the page starts, the last load is the topic URL built from BASE and the id.
        assertEquals(BASE + "/m/post/5", lastJs());
        // Starting a page makes the client load the bridge setup script, which is checked by its
        // prefix.
        web.getWebViewClient().onPageStarted((WebView) view("wv_content"), BASE + "/m/post/5", null);
        assertTrue(lastJs().startsWith("javascript:if (!window.PelmevexJavascriptBridge)"));
        web.getWebChromeClient().onReceivedTitle(null, "Topic 5");
        assertEquals("Topic 5", ((TextView) view("top_bar_title")).getText().toString());
        // Progress under 100 keeps the loading bar shown, and 100 hides it.
        web.getWebChromeClient().onProgressChanged(null, 40);
        assertEquals(View.VISIBLE, view("pbar_loading").getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, view("pbar_loading").getVisibility());
        view("top_bar_right").performClick();
        idle();
        // The top-bar right button tells the page through onNativeClickListen with '1'.
        assertEquals("javascript:PelmevexJavascriptBridge.onNativeClickListen('1')", lastJs());
    }

    @Test
    public void loadErrorShowsStatusAndTapReloads() {
        openTopic(5);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL is the topic page.
        web.getWebViewClient().onReceivedError((WebView) view("wv_content"), -2, "down", BASE + "/m/post/5");
        idle();
        assertEquals("Loading failed, tap to retry", ((TextView) view("status_text")).getText().toString());
        // Tapping the status area hides it and loads the same topic URL again.
        view("status_layout").performClick();
        assertEquals(View.GONE, view("status_layout").getVisibility());
        assertEquals(BASE + "/m/post/5", lastJs());
    }

    @Test
    public void bridgeAnswersUnknownMethodAndBadJson() {
        openTopic(5);
        // An unknown method is answered with errNo -2.
        exec("nope", "{}");
        assertTrue(lastJs().contains("onListen(\"nope\", \"cb1\", '', {\"errNo\":-2,"));
        // Malformed JSON is answered with errNo -3 under the method's name.
        exec("toast", "{text:");
        assertTrue(lastJs().contains("onListen(\"toast\", \"cb1\", '', {\"errNo\":-3,"));
    }

    @Test
    public void toastShowsTextAndAnswers() {
        openTopic(5);
        exec("toast", "{\"text\":\"Hello\",\"isLong\":true}");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // A success answer carries an empty second argument and errNo 0 with an empty errMsg.
        assertTrue(lastJs().endsWith("\"cb1\", '', {\"errNo\":0,\"errMsg\":\"\"})"));
    }

    // Job 3: reply

    private final String text = "Reply number " + System.nanoTime();

    private void send(String content) throws Exception {
        // Board 2, topic 21; the reply call should show the reply bar, the grandparent of
        // et_reply.
        exec("reply", "{\"boardId\":2,\"topicId\":21,\"isHide\":false}");
        assertEquals(View.VISIBLE, ((View) view("et_reply").getParent().getParent()).getVisibility());
        ((TextView) view("et_reply")).setText(content);
        view("btn_send").performClick();
    }

    private void answered(int errNo) throws Exception {
        // startsWith means the reply answer must be the latest load; the prefix up to the errNo
        // digits keeps -4 and -5 apart.
        waitFor(() -> lastJs().startsWith("javascript:PelmevexJavascriptBridge.onListen(\"reply\", \"cb1\", '', {\"errNo\":" + errNo));
    }

    private static String page() throws Exception {
        // Fetches topic 21's HTML from the server, which lists every stored reply, so a test can
        // see whether its own text got through.
        return DZHttpUtil.request(BASE + "/m/post/21", null, null);
    }

    @Test
    public void textReplyIsPostedToTheTopic() throws Exception {
        openTopic(21);
        // Login must finish before sending, so the reply carries a session.
        waitFor(login("alice", "alice123")::isFinishing);
        send(text);
        answered(0);
        assertEquals("Reply posted", ShadowToast.getTextOfLatestToast());
        assertTrue(page().contains(text));
    }

    @Test
    public void shortReplyIsRefusedLocally() throws Exception {
        openTopic(21);
        // "too short" has 9 characters, one under the 10 the app asks for, so it is refused with
        // errNo -4.
        send("too short");
        answered(-4);
        assertEquals("A reply needs at least 10 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithoutLoginIsRefusedByTheServer() throws Exception {
        openTopic(21);
        // Without a session the server answers "Please log in first", which the page sees as errNo
        // -5.
        send(text);
        answered(-5);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertFalse(page().contains(text));
    }

    @Test
    public void pickedPictureIsUploadedWithTheReply() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Puts one file into the public Pictures folder so the picker dialog has an item to
        // choose.
        Files.write(new File(pictures, "cat.png").toPath(), "cat picture".getBytes());
        openTopic(21);
        waitFor(login("alice", "alice123")::isFinishing);
        view("btn_picture").performClick();
        // Chooses the first picture, and the positive button confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        send(text);
        answered(0);
        String html = page();
        // Takes the first img src after this reply's text. The server saved the upload under
        // /data/attachment, so fetching it returns the written bytes.
        String img = html.substring(html.indexOf(text)).split("<img src=\"")[1].split("\"")[0];
        assertEquals("cat picture", DZHttpUtil.request(img, null, null));
    }

    // Job 4: topicLogin and logging in

    @Test
    public void loggedOutTopicLoginOpensLoginScreen() {
        openTopic(5);
        exec("topicLogin", "{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 1.
        assertEquals(1, started.requestCode);
        // The page is not reloaded yet, so the last load is still the topic URL.
        assertEquals(BASE + "/m/post/5", lastJs());
    }

    @Test
    public void wrongThenRightPasswordLogsInAndReloadsTopic() throws Exception {
        openTopic(5);
        Activity login = login("bob", "wrong");
        // The server's wrong-password message is toasted and the login screen stays open.
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((TextView) view(login, "et_password")).setText("bob123");
        view(login, "btn_login").performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("bob", SharedPreferencesDB.getInstance(login).getNickName());
        // Handing the login result to the topic screen should reload its WebView exactly once.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void loggedInTopicLoginAnswersTheUser() throws Exception {
        openTopic(5);
        // admin has user id 1 on the server, which makes its group Administrator.
        waitFor(login("admin", "admin123")::isFinishing);
        // A stored location makes the answer carry lat and lng, as strings "1.5" and "2.5".
        SharedPreferencesDB.getInstance(activity).setLocation(1.5, 2.5);
        exec("topicLogin", "{}");
        assertTrue(lastJs(), lastJs().matches(".*\\{\"errMsg\":\"OK\",\"errInfo\":\"Logged in\",\"userId\":\"1\","
                + "\"lat\":\"1.5\",\"lng\":\"2.5\",\"userName\":\"admin\".*\"groupName\":\"Administrator\".*, \\{\"errNo\":0.*"));
        openTopic(5);
        // Once logged in, topic URLs gain an access_token query.
        assertTrue(lastJs().startsWith(BASE + "/m/post/5?access_token="));
    }

    // Jobs 5 and 6: WeChat, share2 and shareTypes

    /** WeChat answering through WXEntryActivity. */
    private void answer(int errCode, String code, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        // WXEntryActivity reads these extras, so starting it acts as WeChat calling back into the
        // app.
        resp.toBundle(extras);
        start(new Intent(activity, WXEntryActivity.class).putExtras(extras));
    }

    private static Object lastSent() {
        // The last request recorded in WXAPIFactory.sent; callers cast it to the type they expect.
        return WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
    }

    private static int points() throws Exception {
        // A GET returns the count stored for form topic and id 7. The regex keeps only the digits
        // after "data":, and parseInt fails if there are none.
        return Integer.parseInt(DZHttpUtil.request(BASE + "/user/sharepoints?form=topic&id=7", null, null)
                .replaceAll(".*\"data\":(\\d+).*", "$1"));
    }

    @Test
    public void weChatSignInLogsTheUserIn() throws Exception {
        openTopic(5);
        exec("topicLogin", "{}");
        Activity login = start(shadowOf(activity).getNextStartedActivity());
        view(login, "btn_wechat").performClick();
        // The WeChat button sends an auth request whose state is wechat_login.
        assertEquals("wechat_login", ((SendAuth.Req) lastSent()).state);
        // The server turns code c0de into an openid starting with "o" and a nickname of "wx_" plus
        // the openid's first six characters, hence the "wx_o" prefix.
        answer(0, "c0de", "wechat_login");
        waitFor(login::isFinishing);
        assertTrue(SharedPreferencesDB.getInstance(login).getNickName().startsWith("wx_o"));
    }

    @Test
    public void weChatRefusalsAreToasted() throws Exception {
        openTopic(5);
        // -4 is WeChat's ERR_AUTH_DENIED; the refusal is toasted at once.
        answer(-4, "c0de", "wechat_login");
        assertEquals("WeChat authorization failed", ShadowToast.getTextOfLatestToast());
        // An empty code gets errcode 40029 from the server, so the login fails only after the
        // request, hence waitFor.
        answer(0, "", "wechat_login");
        waitFor(() -> "WeChat login failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatShareIsSentAndItsAnswerReachesPageAndPoints() throws Exception {
        openTopic(7);
        exec("share2", "{\"type\":\"wechat\",\"title\":\"Cats\",\"url\":\"http://x/t\",\"topicId\":7}");
        // The shared title gets " - Forum" appended.
        assertEquals("Cats - Forum", ((SendMessageToWX.Req) lastSent()).message.title);
        // The shared link is built from BASE and topicId 7, not from the url the page passed.
        assertEquals(BASE + "/m/post/7", ((SendMessageToWX.Req) lastSent()).message.mediaObject.webpageUrl);
        // Read before the answer, because the server's count is kept across tests.
        int before = points();
        answer(0, null, null);
        idle();
        // The share result reaches the page through the share2 listener with an empty callback id,
        // not "cb1".
        assertTrue(lastJs().matches(".*onListen\\(\"share2\", \"\", \\{.*\"platType\":\"wechat\".*"));
        assertTrue(lastJs().contains("\"isOk\":true"));
        waitFor(() -> points() == before + 1);
    }

    @Test
    public void shareTypesAndQqShare() {
        openTopic(7);
        exec("shareTypes", "{}");
        // Lists the four share platforms in order.
        assertTrue(lastJs().contains("[\"wechat\",\"wechattimeline\",\"qq\",\"qqzone\"]"));
        exec("share2", "{\"type\":\"qq\",\"title\":\"Cats\",\"url\":\"http://x/t\",\"aid\":3}");
        assertEquals("Cats - Forum article", Tencent.lastShare.getString("title"));
        // With aid instead of topicId the target is the article page, and the title ends in " -
        // Forum article".
        assertEquals(BASE + "/m/article/3", Tencent.lastShare.getString("targetUrl"));
    }

    // Jobs 7 and 8: openTopicTool and previewImage

    private static ViewGroup content(Activity screen) {
        // The first child of android.R.id.content, the root view the screen set.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Activity tap(int index) throws Exception {
        openTopic(7);
        exec("openTopicTool", "{\"title\":\"Cats\",\"url\":\"http://x/t\",\"topicId\":7}");
        Activity menu = start(shadowOf(activity).getNextStartedActivity());
        GridView tools = (GridView) content(menu).getChildAt(0);
        assertEquals(6, tools.getCount());
        // Clicks the tool at index with a view taken from its own adapter; the menu should then
        // finish.
        tools.performItemClick(tools.getAdapter().getView(index, null, tools), index, index);
        idle();
        assertTrue(menu.isFinishing());
        return menu;
    }

    @Test
    public void favouriteAnswersThePage() throws Exception {
        tap(0);
        // Tool 0 answers type 1; tool 3 below answers type 4.
        assertTrue(lastJs().endsWith("\"cb1\", {\"type\":1,\"isCancel\":false}, {\"errNo\":0,\"errMsg\":\"\"})"));
    }

    @Test
    public void copyLinkPutsUrlOnClipboard() throws Exception {
        tap(3);
        // Copy link puts the page's own url on the clipboard, not a BASE URL.
        assertEquals("http://x/t", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs().contains("{\"type\":4,\"isCancel\":false}"));
    }

    @Test
    public void browserOpensThePageWithItsTitle() throws Exception {
        tap(5);
        // The browser screen shows the title in its first child and loads the url in its second.
        ViewGroup page = content(start(shadowOf(activity).getNextStartedActivity()));
        assertEquals("Cats", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("http://x/t", shadowOf((android.webkit.WebView) page.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void previewOpensAtTheCurrentPicture() throws Exception {
        openTopic(7);
        exec("previewImage", "{\"urls\":[\"" + BASE + "/a.png\",\"" + BASE + "/b.png\",\"" + BASE + "/c.png\"],"
                + "\"currUrl\":\"" + BASE + "/b.png\"}");
        assertTrue(lastJs().endsWith("{\"errNo\":0,\"errMsg\":\"\"})"));
        Activity preview = start(shadowOf(activity).getNextStartedActivity());
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }
}
