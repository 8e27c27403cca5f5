/*
 * Checks that opening the support screen hands ten custom parameters to the DevContactAPI support
 * SDK, among them the mobile number, network type, IP and timezone. Conversations are gated behind
 * a prompt that sends the user to the FAQ first; after that, conversations and sections open
 * directly.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.pentaloop.devcontact.api.DevContactAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.R;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DevContactAPI support = DevContactAPI.getInstance();

    @Test
    public void customParamsReachTheSupportSdkAndConversationsWaitForTheFaq() throws Exception {
        Backend.startApp("971501234567", "1001");
        // The test waits for the "ip" preference before the activity is set up, so the IP
        // parameter at index 2 has a value.
        Backend.waitFor(() -> TweetPreferences.getValue(context, "ip") != null);
        TweetSupportActivity activity = Robolectric.setupActivity(TweetSupportActivity.class);
        // Ten parameters are expected in all; only indexes 0, 1, 2 and 6 are pinned.
        assertEquals(10, support.getCustomParams().size());
        assertEquals("Mobile No=971501234567", support.getCustomParams().get(0).toString());
        assertEquals("Network Type=MOBILE", support.getCustomParams().get(1).toString());
        assertEquals("IP Address=127.0.0.1", support.getCustomParams().get(2).toString());
        assertEquals("timezone=Asia/Dubai", support.getCustomParams().get(6).toString());

        activity.findViewById(R.id.btnConversations).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To access conversations please go to FAQ and allow permissions", shadowOf(prompt).getMessage().toString());
        // Until the prompt is accepted, nothing has been shown by the SDK.
        assertEquals(null, support.getShownView());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click before the shown view is read.
        ShadowLooper.idleMainLooper();
        assertEquals("FAQ", support.getShownView());

        // Once the FAQ has been shown, conversations open with no prompt.
        activity.findViewById(R.id.btnConversations).performClick();
        assertEquals("conversation", support.getShownView());
        activity.findViewById(R.id.btnSections).performClick();
        assertEquals("sections", support.getShownView());
    }
}
