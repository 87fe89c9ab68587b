package com.brasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brasanix.utils.DZHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ReplyTest extends TopicTestBase {
    private final String text = "Reply number " + System.nanoTime();

    private void send(String content) throws Exception {
        exec("reply", "{\"boardId\":2,\"topicId\":21,\"isHide\":false}");
        assertEquals(View.VISIBLE, ((View) view("et_reply").getParent().getParent()).getVisibility());
        ((TextView) view("et_reply")).setText(content);
        view("btn_send").performClick();
    }

    private void answered(int errNo) throws Exception {
        waitFor(() -> lastJs().startsWith("javascript:PelmevexJavascriptBridge.onListen(\"reply\", \"cb1\", '', {\"errNo\":" + errNo));
    }

    private static String page() throws Exception {
        return DZHttpUtil.request(BASE + "/m/post/21", null, null);
    }

    @Test
    public void textReplyIsPostedToTheTopic() throws Exception {
        openTopic(21);
        waitFor(login("alice", "alice123")::isFinishing);
        send(text);
        answered(0);
        assertEquals("Reply posted", ShadowToast.getTextOfLatestToast());
        assertTrue(page().contains(text));
    }

    @Test
    public void shortReplyIsRefusedLocally() throws Exception {
        openTopic(21);
        send("too short");
        answered(-4);
        assertEquals("A reply needs at least 10 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyWithoutLoginIsRefusedByTheServer() throws Exception {
        openTopic(21);
        send(text);
        answered(-5);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertFalse(page().contains(text));
    }

    @Test
    public void pickedPictureIsUploadedWithTheReply() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "cat.png").toPath(), "cat picture".getBytes());
        openTopic(21);
        waitFor(login("alice", "alice123")::isFinishing);
        view("btn_picture").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        send(text);
        answered(0);
        String html = page();
        String img = html.substring(html.indexOf(text)).split("<img src=\"")[1].split("\"")[0];
        assertEquals("cat picture", DZHttpUtil.request(img, null, null));
    }
}
