/*
 * Robolectric tests of the launch path and of the main screen's buttons, against the backend that
 * Backend starts before each test. The first test checks that the launcher stores the server
 * addresses from the shipped config, stores the geo-ip fields once the asynchronous reply arrives,
 * and chooses the next screen from the terms flag. The second test clicks each button and checks
 * which activity it starts.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.tweetconnectui.NotificationHubActivity;
import org.linphone.tweetconnectui.TweetRattingActivity;
import org.linphone.tweetconnectui.TweetSupportActivity;
import org.linphone.tweetconnectui.TweetWelcomeActivity;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void firstRunStoresSettingsAndOpensTermsThenTheMainScreenOnceAccepted() throws Exception {
        Activity launcher = Robolectric.setupActivity(LinphoneLauncherActivity.class);
        // getNextStartedActivity removes the recorded intent, so each check sees only the start
        // made by the launcher run just before it.
        assertEquals(TweetWelcomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("http://127.0.0.1:18080/", TweetPreferences.getValue(context, "tconnect_server"));
        assertEquals("http://127.0.0.1:18080/", TweetPreferences.getValue(context, "fslb_server"));
        assertEquals("127.0.0.1", TweetPreferences.getValue(context, "sip_server"));

        // The geo-ip reply is handled after the launcher has already finished, so the test polls
        // until "ip" has been written.
        Backend.waitFor(() -> TweetPreferences.getValue(context, "ip") != null);
        assertEquals("127.0.0.1", TweetPreferences.getValue(context, "ip"));
        assertEquals("+04:00", TweetPreferences.getValue(context, "offset"));
        assertEquals("Asia/Dubai", TweetPreferences.getValue(context, "timezone"));
        assertEquals("Loopback network", TweetPreferences.getValue(context, "organization"));

        // Only this preference changes between the two launches, which isolates the terms flag as
        // what picks the next screen.
        TweetPreferences.setValue(context, TweetPreferences.acceptTermsKey, "1");
        launcher = Robolectric.setupActivity(LinphoneLauncherActivity.class);
        assertEquals(LinphoneActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenLeadsToNotificationsSupportAndRating() throws Exception {
        // startApp also runs the launcher, and the saved username makes LinphoneActivity show the
        // main screen instead of account creation.
        Backend.startApp("971501234567", "1001");
        LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
        int[] buttons = {R.id.btn_notifications, R.id.btn_support, R.id.btn_rate};
        Class<?>[] screens = {NotificationHubActivity.class, TweetSupportActivity.class, TweetRattingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The click order matches the screens array, and each started intent is removed before
            // the next click.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
