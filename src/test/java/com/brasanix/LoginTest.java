package com.brasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brasanix.discuz.db.SharedPreferencesDB;
import com.brasanix.discuz.module.person.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TopicTestBase {

    @Test
    public void loggedOutTopicLoginOpensLoginScreen() {
        openTopic(5);
        exec("topicLogin", "{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals(BASE + "/m/post/5", lastJs());
    }

    @Test
    public void wrongThenRightPasswordLogsInAndReloadsTopic() throws Exception {
        openTopic(5);
        Activity login = login("bob", "wrong");
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((TextView) view(login, "et_password")).setText("bob123");
        view(login, "btn_login").performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("bob", SharedPreferencesDB.getInstance(login).getNickName());
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void loggedInTopicLoginAnswersTheUser() throws Exception {
        openTopic(5);
        waitFor(login("admin", "admin123")::isFinishing);
        SharedPreferencesDB.getInstance(activity).setLocation(1.5, 2.5);
        exec("topicLogin", "{}");
        assertTrue(lastJs(), lastJs().matches(".*\\{\"errMsg\":\"OK\",\"errInfo\":\"Logged in\",\"userId\":\"1\","
                + "\"lat\":\"1.5\",\"lng\":\"2.5\",\"userName\":\"admin\".*\"groupName\":\"Administrator\".*, \\{\"errNo\":0.*"));
        openTopic(5);
        assertTrue(lastJs().startsWith(BASE + "/m/post/5?access_token="));
    }
}
