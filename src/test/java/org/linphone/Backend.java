/*
 * Test support shared by the test classes. A single backend process, started lazily, serves
 * stubs/server/data on fixed HTTP and HTTPS ports and writes its output to an in-memory log that
 * lastSms searches. startApp seeds preferences and runs the launcher, so a test begins as a
 * returning user. waitFor pumps Robolectric's main looper, where the app's asynchronous replies
 * are delivered.
 */
package org.linphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StandInBackend;

import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in backend, run in the test JVM on the ports the app's settings name; the app's
 * start with a saved account; the wait for the app's background requests.
 */
public final class Backend {
    /**
     * server is null while stopped; start and stop are synchronized, so two tests cannot start two
     * servers.
     */
    private static StandInBackend server;
    /**
     * The log is never cleared, not even by stop and start, so lastSms sees every SMS sent since
     * the JVM began.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StandInBackend.start(Paths.get("stubs/server/data"), Paths.get("target/standin-keystore.p12"),
                    StandInBackend.HTTP_PORT, StandInBackend.HTTPS_PORT, new PrintStream(log, true, "UTF-8"));
        }
    }

    /** Stops the backend so that the app's requests fail; the next start() brings it back. */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    public static synchronized String log() throws Exception {
        return log.toString("UTF-8");
    }

    /** The text of the last SMS the backend sent to that phone number. */
    public static synchronized String lastSms(String phone) throws Exception {
        // The phone number goes into the regex as is, so it must be digits only. The loop keeps
        // the last match, so a second SMS to the same number replaces the first; with no match the
        // result is null.
        Matcher matcher = Pattern.compile("SMS to \\+" + phone + " from TKUPON: (.*)").matcher(log.toString("UTF-8"));
        String sms = null;
        while (matcher.find()) {
            sms = matcher.group(1);
        }
        return sms;
    }

    /**
     * Starts the app as its launcher does, the terms accepted and, where not null, the account
     * saved that the account screen would save.
     */
    public static void startApp(String username, String consumerId) throws Exception {
        start();
        Context context = RuntimeEnvironment.getApplication();
        TweetPreferences.setValue(context, TweetPreferences.acceptTermsKey, "1");
        // A null username removes the key, so LinphoneActivity then opens on account creation.
        TweetPreferences.setValue(context, "key_username", username);
        TweetPreferences.setValue(context, "consumer_id", consumerId);
        // setupActivity runs the launcher's onCreate, which stores the server addresses and starts
        // the geo-ip request before it finishes.
        Robolectric.setupActivity(LinphoneLauncherActivity.class);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 20 ms sleep bound the wait near ten seconds, plus the time that each
        // idle and check take.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
