/*
 * Names the active network's type from ConnectivityManager. It returns "" when there is no
 * network, when the network is not yet connected, or for types other than Wi-Fi and mobile, such
 * as Ethernet.
 */
package org.linphone.tweetutility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformationProvider {

    /**
     * @return "WIFI" or "MOBILE" for the connected network, empty when not connected or another type
     */
    public String getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return "";
    }
}
