package com.brasanix;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TopicScreenTest extends TopicTestBase {

    @Test
    public void opensTopicInjectsBridgeAndFollowsPage() {
        openTopic(5);
        assertEquals(BASE + "/m/post/5", lastJs());
        web().getWebViewClient().onPageStarted(webView, BASE + "/m/post/5", null);
        assertTrue(lastJs().startsWith("javascript:if (!window.PelmevexJavascriptBridge)"));
        web().getWebChromeClient().onReceivedTitle(webView, "Topic 5");
        assertEquals("Topic 5", ((TextView) view("top_bar_title")).getText().toString());
        web().getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, view("pbar_loading").getVisibility());
        web().getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, view("pbar_loading").getVisibility());
        view("top_bar_right").performClick();
        idle();
        assertEquals("javascript:PelmevexJavascriptBridge.onNativeClickListen('1')", lastJs());
    }

    @Test
    public void loadErrorShowsStatusAndTapReloads() {
        openTopic(5);
        web().getWebViewClient().onReceivedError(webView, -2, "down", BASE + "/m/post/5");
        idle();
        assertEquals(View.VISIBLE, view("status_layout").getVisibility());
        assertEquals("Loading failed, tap to retry", ((TextView) view("status_text")).getText().toString());
        view("status_layout").performClick();
        assertEquals(View.GONE, view("status_layout").getVisibility());
        assertEquals(BASE + "/m/post/5", lastJs());
    }

    @Test
    public void bridgeAnswersUnknownMethodAndBadJson() {
        openTopic(5);
        exec("nope", "{}");
        assertEquals("javascript:PelmevexJavascriptBridge.onListen(\"nope\", \"cb1\", '', "
                + "{\"errNo\":-2,\"errMsg\":\"Js method not found exception\"})", lastJs());
        exec("toast", "{text:");
        assertEquals("javascript:PelmevexJavascriptBridge.onListen(\"toast\", \"cb1\", '', "
                + "{\"errNo\":-3,\"errMsg\":\"Js parameter json syntax exception\"})", lastJs());
    }

    @Test
    public void toastShowsTextAndAnswers() {
        openTopic(5);
        exec("toast", "{\"text\":\"Hello\",\"isLong\":true}");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs().endsWith("\"cb1\", '', {\"errNo\":0,\"errMsg\":\"\"})"));
    }
}
