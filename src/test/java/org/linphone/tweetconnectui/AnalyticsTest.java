/*
 * Checks that moving through the history, ledger, recharge, rating and support screens records
 * each screen path on the application's tracker, in visit order. It also checks that the tracker
 * carries the user id passed to Backend.startApp and an app-version custom variable in slot 2.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.TweetApplication;
import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eachScreenIsTrackedWithTheUserAndAppVersion() throws Exception {
        Backend.startApp("971501234567", "1001");
        LinphoneActivity activity = LedgerTest.openLedger();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // The wait makes the recharge fragment's visit land before the two activities below are
        // set up, so the asserted screen order holds.
        Backend.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TweetRechargeFragment);
        Robolectric.setupActivity(TweetRattingActivity.class);
        Robolectric.setupActivity(TweetSupportActivity.class);

        Tracker tracker = ((TweetApplication) RuntimeEnvironment.getApplication()).getTracker();
        assertEquals(Arrays.asList("/History", "/Ledger", "/Recharge", "/Ratting", "/Support"), tracker.getScreens());
        assertEquals("971501234567", tracker.getUserId());
        assertEquals("App version=1.3", tracker.getVisitCustomVariable(2));
    }
}
