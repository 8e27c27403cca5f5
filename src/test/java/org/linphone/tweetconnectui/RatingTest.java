/*
 * Tests the rating screen. The good face opens the store listing. The bad face unlocks a star bar,
 * a review field and submit, and submitting checks stars first and then the review. A full
 * submission posts the rating to the Backend server, shows the reply in a snackbar, stores a done
 * flag and disables submit.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.R;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits until a snackbar's text view exists in the activity, then returns its text. Each
     * activity can hold only one such view here, which is why the second case below uses a fresh
     * activity.
     */
    private static String snackbar(TweetRattingActivity activity) throws Exception {
        Backend.waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void goodFaceOpensTheStoreAndBadFaceOpensTheForm() {
        TweetRattingActivity activity = Robolectric.setupActivity(TweetRattingActivity.class);
        // Submit starts disabled and only the bad face enables it.
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.imgGood).performClick();
        assertEquals("market://details?id=com.example.dialer", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the good face, the review field stays disabled.
        assertFalse(activity.findViewById(R.id.review).isEnabled());

        activity.findViewById(R.id.imgBad).performClick();
        assertTrue(activity.findViewById(R.id.ratting_bar).isEnabled());
        assertTrue(activity.findViewById(R.id.review).isEnabled());
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void ratingNeedsStarsAndAReview() throws Exception {
        TweetRattingActivity activity = Robolectric.setupActivity(TweetRattingActivity.class);
        activity.findViewById(R.id.imgBad).performClick();
        activity.findViewById(R.id.submit).performClick();
        // With no stars set, the stars message is shown before any review check.
        assertEquals(activity.getString(R.string.msg_ratting_empty), snackbar(activity));

        // A fresh activity, so the helper cannot pick up the snackbar left by the first submit.
        TweetRattingActivity second = Robolectric.setupActivity(TweetRattingActivity.class);
        second.findViewById(R.id.imgBad).performClick();
        ((RatingBar) second.findViewById(R.id.ratting_bar)).setRating(3);
        second.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.msg_review_empty), snackbar(second));
    }

    @Test
    public void submitPostsTheRatingAndShowsTheReply() throws Exception {
        Backend.startApp("971501234567", "1001");
        TweetPreferences.setValue(context, "country", "United Arab Emirates");
        TweetRattingActivity activity = Robolectric.setupActivity(TweetRattingActivity.class);
        activity.findViewById(R.id.imgBad).performClick();
        ((RatingBar) activity.findViewById(R.id.ratting_bar)).setRating(4);
        ((EditText) activity.findViewById(R.id.review)).setText("Calls drop often");
        activity.findViewById(R.id.submit).performClick();

        assertEquals("Thank you for your rating.", snackbar(activity));
        // The stored flag is "1" after a successful submit, and submit is then disabled against a
        // second send.
        assertEquals("1", TweetPreferences.getValue(context, TweetPreferences.rattingDoneKey));
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        // RatingBar ratings are floats, so setRating(4) is sent as "4.0". The logged body is
        // checked in two pieces: its leading fields and its final country field. Whatever lies
        // between them is not pinned.
        assertTrue(Backend.log().contains("Rating stored: {\"rating\":\"4.0\",\"review\":\"Calls drop often\",\"username\":\"971501234567\","
                + "\"applicationName\":\"VoIP Top-up\",\"applicationVersion\":\"1.3\",\"deviceOsType\":\"android_35\""));
        // The country comes from the preference set at the start of this test.
        assertTrue(Backend.log().contains("\"country\":\"United Arab Emirates\"}"));
    }
}
