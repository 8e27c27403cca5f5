/*
 * Tests the welcome screen. Accept needs the checkbox; only then is acceptance stored and the
 * launcher started. Tapping the terms text opens a full-screen dialog fragment, and decline asks
 * for confirmation before finishing.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.R;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test object per test method, so each test gets its own welcome activity.
     */
    private final TweetWelcomeActivity activity = Robolectric.setupActivity(TweetWelcomeActivity.class);

    @Test
    public void acceptNeedsTheBoxThenStoresAcceptanceAndStartsTheLauncher() {
        // With the box unchecked, accept only shows a dialog and leaves the acceptance preference
        // unset (null).
        activity.findViewById(R.id.accept).performClick();
        assertEquals("Please accept terms and condition first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(TweetPreferences.getValue(context, TweetPreferences.acceptTermsKey));

        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        // Once checked, accept stores "1" and starts LinphoneLauncherActivity.
        activity.findViewById(R.id.accept).performClick();
        assertEquals("1", TweetPreferences.getValue(context, TweetPreferences.acceptTermsKey));
        assertEquals(LinphoneLauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsTextOpensFullScreen() {
        activity.findViewById(R.id.termsCondition).performClick();
        // Idling commits the fragment transaction so findFragmentByTag can see the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment terms = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(terms.getDialog().isShowing());
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        assertEquals(-1, terms.getDialog().getWindow().getAttributes().width);
        assertEquals(-1, terms.getDialog().getWindow().getAttributes().height);
    }

    @Test
    public void declineAsksThenCloses() {
        activity.findViewById(R.id.tweet_decline).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button of the confirm dialog finishes the welcome activity.
        assertTrue(activity.isFinishing());
    }
}
