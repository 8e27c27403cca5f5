/*
 * Feeds push messages into TweetFCMMessagingService as MESSAGING_EVENT intents. The notification
 * it posts must open LinphoneActivity. A text message gives a titled big-text notification and is
 * saved through DBHelper. An image URL is fetched from a local HTTP server and shown as a big
 * picture with a default title.
 */
package org.linphone.tweetfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.tweetconnectmodel.TweetNotification;
import org.linphone.tweetdatabase.DBHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Shared by both tests. It starts the service with the message, waits for exactly one posted
     * notification, checks that tapping it opens LinphoneActivity, and returns it.
     */
    private Notification receive(Intent message) throws Exception {
        Robolectric.buildService(TweetFCMMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
        Backend.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(LinphoneActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification;
    }

    @Test
    public void textMessageIsNotifiedAndSaved() throws Exception {
        // TTitle and TMessage become the notification title and its big text.
        Notification notification = receive(new Intent().putExtra("TMessage", "Calls to Qatar at half price").putExtra("TTitle", "Weekend offer"));
        assertEquals("Weekend offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Calls to Qatar at half price", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        DBHelper db = new DBHelper(context);
        // The database write can land after the notification, so it is awaited separately.
        Backend.waitFor(() -> db.getAllNotification().size() == 1);
        TweetNotification saved = db.getAllNotification().get(0);
        assertEquals("Weekend offer", saved.getTitle());
        assertEquals("Calls to Qatar at half price", saved.getBody());
    }

    @Test
    public void imageMessageIsDownloadedAndShownAsABigPicture() throws Exception {
        // The path is relative, so the test must run with the module folder as working directory.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        // Port 0 lets the system pick a free port, read back below for the URL; a backlog of 0
        // uses the system default.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/offer.png", exchange -> {
            // The exact length is sent, so the client reads the whole image and the response ends.
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        images.start();
        try {
            Notification notification = receive(new Intent().putExtra("TMessage", "New rates").putExtra("TImgUrl",
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/offer.png"));
            assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
            // With no TTitle extra, the title falls back to the app's fixed name.
            assertEquals("VoIP Top-up", notification.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        } finally {
            // In finally, so the server is stopped even when an assertion fails.
            images.stop(0);
        }
    }
}
