/*
 * Stand-in for the SIP core's address (liblinphone is not served): a SIP identity and the
 * transport it signs in over.
 */
package org.linphone.core;

public class LinphoneAddress {
    public enum TransportType {
        LinphoneTransportTls
    }

    private final String username;
    private final String domain;
    private final TransportType transport;

    public LinphoneAddress(String username, String domain, TransportType transport) {
        this.username = username;
        this.domain = domain;
        this.transport = transport;
    }

    public String asString() {
        return "sip:" + username + "@" + domain;
    }

    public TransportType getTransport() {
        return transport;
    }
}
