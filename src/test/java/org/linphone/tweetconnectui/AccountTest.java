/*
 * Robolectric tests of first-run account creation: the phone number checks, the confirmation
 * dialog, the OTP that the backend sends by SMS, and sign-in ending on the main screen. open sets
 * the SIM country and starts the app with no saved account, and confirm drives the form until the
 * OTP has been sent, reading it from the backend's log. assertSignedInOnMainScreen checks what a
 * finished sign-in leaves in preferences, the SIP core and the view. The tests cover a typed OTP,
 * an OTP read from an SMS broadcast, a failed check and an SMS without a code.
 */
package org.linphone.tweetconnectui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.core.LinphoneCore;
import org.linphone.tweetutility.TweetPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LinphoneActivity activity;
    private EditText phoneInput;

    private void open() throws Exception {
        // The SIM country "ae" is what the preset "+971 " code asserted in phoneNumberChecks
        // depends on.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("ae");
        // A null username and consumer id leave no saved account, so LinphoneActivity opens on
        // account creation.
        Backend.startApp(null, null);
        activity = Robolectric.setupActivity(LinphoneActivity.class);
        phoneInput = activity.findViewById(R.id.textPhoneNo);
    }

    private String register(String phone) {
        // The error is cleared first, so a message left by the previous call is not read as this
        // call's result.
        phoneInput.setError(null);
        phoneInput.setText(phone);
        activity.findViewById(R.id.btnRegister).performClick();
        // null means the form accepted the number; otherwise the method returns the field's error
        // text.
        return phoneInput.getError() == null ? null : phoneInput.getError().toString();
    }

    /** Confirms the number in the dialog and waits for the backend's OTP SMS. */
    private String confirm(String phone) throws Exception {
        assertEquals(null, register(phone));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // endsWith ignores any text before the phone and language lines of the dialog.
        assertTrue(shadowOf(confirm).getMessage().toString().endsWith("Phone No : +971" + phone + "\nLanguage : English"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The SMS log is read only after the register button has been hidden, which happens once
        // the OTP request has been answered.
        Backend.waitFor(() -> activity.findViewById(R.id.btnRegister).getVisibility() == View.GONE);
        // The backend logs the full number with its country code, so "971" is put in front of the
        // local number.
        Matcher otp = Pattern.compile("OTP=(\\d+)").matcher(Backend.lastSms("971" + phone));
        assertTrue(otp.find());
        return otp.group(1);
    }

    private void assertSignedInOnMainScreen() throws Exception {
        // The fragment check comes first because it waits out the asynchronous registration; the
        // assertions after it run once that has finished.
        Backend.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TweetHistoryFragment);
        assertEquals("971501234567", TweetPreferences.getValue(context, "key_username"));
        assertEquals("k7Qm2pXz", TweetPreferences.getValue(context, "key_password"));
        assertEquals("1001", TweetPreferences.getValue(context, "consumer_id"));
        assertEquals("United Arab Emirates", TweetPreferences.getValue(context, "country"));
        // The identity's domain is the sip_server address that the launcher stored from the
        // config.
        assertEquals("sip:971501234567@127.0.0.1", LinphoneCore.getInstance().getRegisteredIdentity().asString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tabs).getVisibility());
    }

    @Test
    public void phoneNumberChecks() throws Exception {
        open();
        assertEquals("+971 ", Backend.text(activity.getWindow().getDecorView(), R.id.textCountyCode));
        assertEquals("Enter mobile number", register(""));
        // Seven digits are below the eight-digit minimum.
        assertEquals("Mobile number min lenght is 8 digit", register("5012345"));
        assertEquals("Please remove country code from phone number.", register("971501234567"));
        assertEquals("Please remove '0' from phone number.", register("0501234567"));
        ((Spinner) activity.findViewById(R.id.comboConuntry)).setSelection(1);
        // After spinner entry 1 is chosen, a leading '0' is still refused, and the same number
        // without it is accepted.
        assertEquals("Please remove '0' from phone number.", register("08095550100"));
        assertEquals(null, register("8095550100"));
    }

    @Test
    public void typedOtpIsRefusedWhenWrongThenSignsInAndOpensTheMainScreen() throws Exception {
        open();
        String otp = confirm("501234567");
        EditText otpInput = activity.findViewById(R.id.textOtp);
        View submit = activity.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, otpInput.getVisibility());

        // Only the first digit changes, to 2 if it was 1 and to 1 otherwise, so the code keeps its
        // length but is wrong: "123456" becomes "223456".
        otpInput.setText((otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        submit.performClick();
        // The button is disabled while the check runs and enabled again by the reply, and the wait
        // depends on that.
        assertFalse(submit.isEnabled());
        Backend.waitFor(submit::isEnabled);
        assertEquals("The OTP is not valid for this number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        otpInput.setText(otp);
        submit.performClick();
        assertSignedInOnMainScreen();
    }

    @Test
    public void otpReadFromTheSmsSignsIn() throws Exception {
        // With READ_SMS granted, the app waits for the SMS itself, showing the progress bar and
        // hiding the OTP field, as asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        open();
        confirm("501234567");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textOtp).getVisibility());

        // Each PDU of the broadcast is read: the OTP comes second, after another sender's SMS.
        Object[] pdus = {deliverPdu("BANK", "Your card was charged"), deliverPdu("TKUPON", Backend.lastSms("971501234567"))};
        // The "3gpp" format tells the receiver to parse the PDUs as GSM messages.
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
        context.sendBroadcast(received);
        assertSignedInOnMainScreen();
    }

    @Test
    public void failedOtpCheckLetsTheOtpBeSubmittedAgain() throws Exception {
        open();
        String otp = confirm("501234567");
        ((EditText) activity.findViewById(R.id.textOtp)).setText(otp);
        View submit = activity.findViewById(R.id.btnSubmit);
        // Stopping the backend makes the OTP check fail at the network level. The finally block
        // restarts it even if the wait fails, because later tests share it.
        Backend.stop();
        try {
            submit.performClick();
            Backend.waitFor(submit::isEnabled);
        } finally {
            Backend.start();
        }
        // A network failure, rather than a wrong OTP, shows network_error, and the re-enabled
        // button lets the same OTP be submitted again.
        assertEquals(activity.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void smsWithoutAnOtpLeavesTheOtpToBeTypedWhenTheCountdownEnds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        open();
        String otp = confirm("501234567");
        // The SMS comes from the expected sender but contains no "OTP=" code.
        Object[] pdus = {deliverPdu("TKUPON", "Welcome to TKUPON")};
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp"));
        // Advancing the main looper by 60 seconds lets the countdown run out, after which the OTP
        // field is shown for typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        EditText otpInput = activity.findViewById(R.id.textOtp);
        assertEquals(View.VISIBLE, otpInput.getVisibility());
        otpInput.setText(otp);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertSignedInOnMainScreen();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    private static byte[] deliverPdu(String sender, String text) throws Exception {
        // stringToGsm7BitPacked puts the septet count in the first byte of its result.
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Worked length for "TKUPON": (6 * 7 + 3) / 4 = 45 / 4 = 11.
        pdu.write(new byte[]{0x00, 0x04, (byte) ((sender.length() * 7 + 3) / 4), (byte) 0xD0});
        // Starting at offset 1 drops the count byte, because the header already carries the
        // address length.
        pdu.write(address, 1, address.length - 1);
        pdu.write(new byte[]{0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00});
        // The body keeps its count byte, which serves as the length in front of the packed text.
        pdu.write(body);
        return pdu.toByteArray();
    }
}
