/*
 * Walks the recharge tab through code validation, formatting, crediting, rejection of a reused
 * code, and the resulting ledger row. The Backend account used here starts with one ledger entry,
 * so a successful recharge makes two.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RechargeTest {

    @Test
    public void voucherIsCheckedCreditedOnceAndShownInTheLedger() throws Exception {
        Backend.startApp("966507654321", "1002");
        LinphoneActivity activity = LedgerTest.openLedger();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        tabs.getTabAt(2).select();
        // The recharge fragment replaces the ledger asynchronously, so its views are looked up
        // only once they exist.
        Backend.waitFor(() -> activity.findViewById(R.id.edt_recharge) != null);
        EditText code = activity.findViewById(R.id.edt_recharge);
        View submit = activity.findViewById(R.id.btnSubmit);
        TextView reply = activity.findViewById(R.id.error_text);

        // An empty code is rejected on the field itself before any request.
        submit.performClick();
        assertEquals(activity.getString(R.string.error_enter_recharge_code), code.getError().toString());
        // Digits are appended one at a time so the field's formatting runs on each change. A dash
        // goes after every fourth digit, so "12345" becomes "1234-5".
        for (char digit : "12345".toCharArray()) {
            code.append(String.valueOf(digit));
        }
        assertEquals("1234-5", code.getText().toString());
        // Five digits give the 16-digit error, not the empty-code one.
        submit.performClick();
        assertEquals(activity.getString(R.string.error_enter_recharge_code_16_digit), code.getError().toString());

        for (char digit : "67890123456".toCharArray()) {
            code.append(String.valueOf(digit));
        }
        // Sixteen digits form four dashed groups of four.
        assertEquals("1234-5678-9012-3456", code.getText().toString());
        submit.performClick();
        Backend.waitFor(() -> reply.getVisibility() == View.VISIBLE);
        assertEquals("Recharge of $ 10.00 done. Your balance is $ 14.85.", reply.getText().toString());

        // The same code again must be refused, so it is credited only once.
        submit.performClick();
        Backend.waitFor(() -> reply.getText().toString().startsWith("This recharge code was already used"));

        tabs.getTabAt(1).select();
        // The instanceof check also covers a null result while the ledger view is not yet in
        // place.
        Backend.waitFor(() -> activity.findViewById(R.id.recyclerview) instanceof RecyclerView
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildCount() == 2);
        View newest = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals("Type : Voucher Recharged", Backend.text(newest, R.id.lbl_type));
        // The ledger shows the voucher without dashes, and its date carries a time, unlike the
        // dates in LedgerTest.
        assertEquals("Voucher:1234567890123456", Backend.text(newest, R.id.lbl_vouchrno));
        assertTrue(Backend.text(newest, R.id.lbl_date).matches("Date : \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }
}
