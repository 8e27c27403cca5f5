/*
 * Drives the main activity's call-history list against the Backend test server and checks three
 * cases. With records, rows are ordered newest first and show cost, number, duration and date.
 * With none, the empty view replaces the list. When the server is down, the network-error dialog
 * appears.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A RecyclerView only has child views for rows that fit on screen. The 2000dp-tall screen lets
 * getChildCount equal the number of records, so the waits can count rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryTest {

    @Test
    public void callRecordsShowNewestFirst() throws Exception {
        Backend.startApp("971501234567", "1001");
        LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list is filled asynchronously. Waiting for exactly three children means every record
        // is bound, and child 0 is then the newest record.
        Backend.waitFor(() -> list.getChildCount() == 3);
        View newest = list.getChildAt(0);
        assertEquals("Cost : $ 1.20", Backend.text(newest, R.id.cost));
        assertEquals("Number : 966551112222", Backend.text(newest, R.id.phone));
        assertEquals("Duration : 00:10:05", Backend.text(newest, R.id.duration));
        assertEquals("Time : 03/12/2026", Backend.text(newest, R.id.time));
        assertEquals("Number : 97444123456", Backend.text(list.getChildAt(1), R.id.phone));
        assertEquals("Number : 18095550100", Backend.text(list.getChildAt(2), R.id.phone));
    }

    @Test
    public void noRecordsShowTheEmptyView() throws Exception {
        // This account is expected to have no call records, so the list gets no rows at all.
        Backend.startApp("97455500000", "1003");
        LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
        Backend.waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorDialog() throws Exception {
        Backend.startApp("971501234567", "1001");
        Backend.stop();
        try {
            LinphoneActivity activity = Robolectric.setupActivity(LinphoneActivity.class);
            // The null test comes first because shadowOf would fail on a dialog that has not
            // appeared yet. The message is compared with R.string.network_error so the check does
            // not depend on the wording.
            Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && activity.getString(R.string.network_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            // Placed in finally so the backend is started again even when the wait throws.
            Backend.start();
        }
    }
}
