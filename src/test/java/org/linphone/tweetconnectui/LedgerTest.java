/*
 * Tests the ledger tab: row order and text, rebinding a recycled row, and two kinds of failure. A
 * missing consumer id shows an error dialog, and a failed request shows the error in the empty
 * view. It also covers replies that fail only after their screens were left. openLedger is shared
 * with other test classes as the common route from launch to the ledger tab.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tall screen keeps all ledger rows laid out as children, so child indexes match entry
 * positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LedgerTest {

    /** Opens the main screen, waits for the history, then opens the ledger tab. */
    static LinphoneActivity openLedger() throws Exception {
        LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
        // The tab switch happens only once the history fragment is in the container and its list
        // has an adapter. Callers therefore leave a history screen whose data was already bound.
        Backend.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TweetHistoryFragment
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() != null);
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(1).select();
        Backend.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TweetLedgerFragment);
        return activity;
    }

    @Test
    public void entriesShowNewestFirstWithTheirTypeAndVoucher() throws Exception {
        Backend.startApp("971501234567", "1001");
        LinphoneActivity activity = openLedger();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Seven children means every ledger entry is bound. The table below then gives them newest
        // first, by row index.
        Backend.waitFor(() -> list.getChildCount() == 7);
        String[][] expected = {
                {"Type : Voucher Deactivated", "Voucher:5555666677778888", "Date : 04/12/2026"},
                {"Type : CalledNumber", "Voucher : None", "Date : 03/12/2026"},
                {"Type : BalanceReceived", "Voucher : None", "Date : 02/12/2026"},
                {"Type : BalanceTransfer", "Voucher : None", "Date : 02/12/2026"},
                {"Type : CalledNumber", "Voucher : None", "Date : 01/12/2026"},
                {"Type : CalledNumber", "Voucher : None", "Date : 28/11/2026"},
                {"Type : Voucher Recharged", "Voucher:1111222233334444", "Date : 20/11/2026"}};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], Backend.text(row, R.id.lbl_type));
            assertEquals(expected[i][1], Backend.text(row, R.id.lbl_vouchrno));
            assertEquals(expected[i][2], Backend.text(row, R.id.lbl_date));
        }
        // Row 1 is the newest CalledNumber entry. Only call entries are checked for called number,
        // amount and balance.
        View call = list.getChildAt(1);
        assertEquals("Called : 966551112222", Backend.text(call, R.id.lbl_Call));
        assertEquals("Amount : $ 1.20", Backend.text(call, R.id.lbl_amount));
        assertEquals("Balance : $ 7.70", Backend.text(call, R.id.lbl_balance));
        // The call's row, recycled for the deactivated voucher, keeps no called number.
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(call), 0);
        assertEquals("", Backend.text(call, R.id.lbl_Call));
    }

    @Test
    public void listsLeftBeforeTheirFailedRepliesLeaveTheAppRunning() throws Exception {
        Backend.startApp("971501234567", "1001");
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is queued in the list instead of run, so each request stays pending until
        // the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        tabs.getTabAt(1).select();
        // Idling runs the posted tab and fragment work, so each screen queues its request before
        // the next tab is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
        try {
            // The history's and the ledger's requests fail only now, after both screens were left.
            requests.get(0).run();
            requests.get(1).run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Backend.start();
        }
        // Three requests were queued: the two run above and one more from returning to the history
        // tab. That third one is never run.
        assertEquals(3, requests.size());
        // Still on the history fragment: the failed replies to screens already left neither
        // crashed the activity nor changed its screen.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TweetHistoryFragment);
    }

    @Test
    public void noConsumerIdShowsTheErrorDialog() throws Exception {
        // No consumer id is given, so the ledger shows its error dialog without any network
        // failure.
        Backend.startApp("971501234567", null);
        LinphoneActivity activity = openLedger();
        // No wait is needed: the dialog already exists when openLedger returns.
        assertEquals(activity.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void failedRequestShowsTheErrorText() throws Exception {
        Backend.startApp("971501234567", "1001");
        LinphoneActivity activity = openLedger();
        Backend.stop();
        try {
            ((TweetLedgerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container)).loadLedger("1001");
            Backend.waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.network_error), Backend.text(activity.getWindow().getDecorView(), R.id.empty_view));
        } finally {
            Backend.start();
        }
    }
}
