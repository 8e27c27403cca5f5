/*
 * Tests the notification hub against notifications stored through DBHelper. Up to five saved
 * notifications are listed, and tapping one opens a dialog with its title and body. With none
 * stored, the empty text is shown instead.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.R;
import org.linphone.tweetdatabase.DBHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NotificationHubTest {

    @Test
    public void savedNotificationsListUpToFiveAndOpenOnTap() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Six notifications are saved but only five rows are expected, which checks the list's
        // upper limit.
        for (int i = 1; i <= 6; i++) {
            db.addNotification("Offer " + i, "Body of offer " + i, "1");
        }
        NotificationHubActivity activity = Robolectric.setupActivity(NotificationHubActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> list.getChildCount() == 5);
        // Which offer lands at index 2 is not asserted, so its title is read first and used to
        // derive the expected dialog.
        String title = Backend.text(list.getChildAt(2), R.id.noti_title);

        list.getChildAt(2).performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The body is derived from the title as saved above. For example, "Offer 4" becomes "Body
        // of offer 4".
        assertEquals(title.replace("Offer", "Body of offer"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noNotificationsShowTheEmptyText() {
        // Nothing is stored here, and the empty view is checked straight after setup, without
        // waiting.
        NotificationHubActivity activity = Robolectric.setupActivity(NotificationHubActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(activity.getString(R.string.empty), Backend.text(activity.getWindow().getDecorView(), R.id.empty_view));
    }
}
