/*
 * Checks two steps of push registration. TweetFCMInstaceService, on each token refresh, starts
 * SendTokenService but subscribes to the "ALL" topic only once. SendTokenService then saves the
 * token with device details on the push server, which is seen in the Backend log, and stores a
 * registered flag.
 */
package org.linphone.tweetfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshSubscribesToAllOnceAndStartsTheTokenSender() {
        // Two refreshes are run; both must start the sender, which shows the once-only rule holds
        // for the topic alone.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildService(TweetFCMInstaceService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
            assertEquals(SendTokenService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        }
        // Only one "ALL" subscription after two refreshes, guarded by the topicAllKey flag checked
        // next.
        assertEquals(1, Collections.frequency(FirebaseMessaging.getInstance().getSubscribedTopics(), "ALL"));
        assertEquals("1", TweetPreferences.getValue(context, TweetPreferences.topicAllKey));
    }

    @Test
    public void tokenAndDeviceInfoAreSavedOnThePushServer() throws Exception {
        Backend.startApp("971501234567", "1001");
        TweetPreferences.setValue(context, "country", "United Arab Emirates");
        SendTokenService service = Robolectric.buildIntentService(SendTokenService.class).create().get();
        // onHandleIntent is called directly, so the request finishes on the test thread before the
        // assertions.
        service.onHandleIntent(new Intent(context, SendTokenService.class));
        assertEquals("1", TweetPreferences.getValue(context, TweetPreferences.tokenRegisteredKey));
        // The expected token comes from the same FirebaseInstanceId singleton the service reads.
        assertTrue(Backend.log().contains("Token saved: " + FirebaseInstanceId.getInstance().getToken() + " UserId=971501234567,Product:VoIP_Top-up,"));
        // The trailing newline makes app_version the last field of the logged line.
        assertTrue(Backend.log().contains(",APILevel:35,country:United Arab Emirates,app_version:1.3\n"));
    }
}
