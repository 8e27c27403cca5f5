/*
 * Stand-in for the SIP core (liblinphone is not served): it keeps the signed-in account, reports
 * it registered to its listeners at once, and sends no SIP traffic.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    public interface RegistrationListener {
        void onRegistered(LinphoneAddress identity);
    }

    private static final LinphoneCore instance = new LinphoneCore();
    private final List<RegistrationListener> listeners = new ArrayList<>();
    private LinphoneAddress identity;
    private String userId;
    private String password;

    public static LinphoneCore getInstance() {
        return instance;
    }

    public void addListener(RegistrationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistrationListener listener) {
        listeners.remove(listener);
    }

    public void register(LinphoneAddress identity, String userId, String password) {
        this.identity = identity;
        this.userId = userId;
        this.password = password;
        for (RegistrationListener listener : new ArrayList<>(listeners)) {
            listener.onRegistered(identity);
        }
    }

    public LinphoneAddress getRegisteredIdentity() {
        return identity;
    }
}
