/*
 * Builds a SIP identity from username, domain and transport and asks the shared LinphoneCore to
 * register it, with userId and password as credentials; registration listeners such as
 * LinphoneActivity receive the outcome.
 */
package org.linphone.tweetaccount;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.tweetutility.Logger;

/**
 * Signs the user's SIP account in with the SIP core.
 */
public class TweetAccount {

    public void signIn(String username, String password, String userId, String domain, LinphoneAddress.TransportType transport) {
        LinphoneAddress identity = new LinphoneAddress(username, domain, transport);
        Logger.logMessage("Signing in " + identity.asString());
        LinphoneCore.getInstance().register(identity, userId, password);
    }
}
