/*
 * Checks that WebService builds each endpoint URL with its parameters percent-encoded. Spaces,
 * '+', '/', '?', '&', '=', '#', ':' and ',' must not break the query or path.
 */
package org.linphone.tweetnetwork;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.Backend;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    @Test
    public void urlsCarryEncodedParameters() throws Exception {
        // Started with no user or consumer id, since only URL building is under test.
        Backend.startApp(null, null);
        WebService webService = WebService.getInstance(RuntimeEnvironment.getApplication());
        String server = "http://127.0.0.1:18080/";
        // For example, "50 123" becomes 50%20123 and "+971" becomes %2B971.
        assertEquals(server + "otpsend?number=50%20123&cc=%2B971", webService.getOtpSendUrl("50 123", "+971"));
        // In path segments too, '/' and '?' are encoded, as %2F and %3F.
        assertEquals(server + "otpvalidation/971%2F5/12%3F3", webService.getOtpValidationUrl("971/5", "12?3"));
        assertEquals(server + "addbalanceapi/?phone=971&voucher=1%262", webService.getAddBalanceUrl("971", "1&2"));
        assertEquals(server + "api/callrecords?calling=%2B971", webService.getCallRecordsUrl("+971"));
        assertEquals(server + "api/ledger?consumer_id=10%3D1", webService.getLedgerUrl("10=1"));
        assertEquals(server + "jsonbalance?username=a%20b&password=p%23w", webService.getBalanceUrl("a b", "p#w"));
        assertEquals(server + "jsonrate?username=a&password=p&targetNumber=%2B1809", webService.getRateUrl("a", "p", "+1809"));
        // The save-token URL uses its own fixed host, not the server above, and it adds fixed
        // device_type and channels_id values.
        assertEquals("https://pn.voipapp.example/client/talk/savetoken/?device_token=t%2B1&device_type=android&channels_id=4"
                + "&device_info=Model%3AX%201%2CAPILevel%3A35", webService.getSaveTokenUrl("t+1", "Model:X 1,APILevel:35"));
    }
}
