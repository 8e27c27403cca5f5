/*
 * Entry activity that does its start-up work and hands off without showing a screen. It copies the
 * three server addresses from TRemoteConfig into TweetPreferences and starts an asynchronous
 * geo-ip GET, whose listener later writes the reply's fields to preferences. It then starts the
 * welcome screen or LinphoneActivity and finishes. The reply can arrive after finish, so the
 * listener writes through the application context.
 */
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.tweetconnectmodel.ServerInfo;
import org.linphone.tweetconnectui.TweetWelcomeActivity;
import org.linphone.tweetnetwork.NetworkGetAsync;
import org.linphone.tweetnetwork.NetworkListener;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;

/**
 * The app's start: stores the server addresses, starts the geo-ip lookup, then opens the terms
 * screen until they are accepted, else the main activity.
 */
public class LinphoneLauncherActivity extends Activity {
    /**
     * Each key is read from the geo-ip JSON and stored under the same name in preferences.
     */
    private static final String[] geoIpKeys = {"ip", "offset", "longitude", "latitude", "timezone", "region", "organization"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeServerAddresses();

        NetworkGetAsync networkGetAsync = new NetworkGetAsync(geoIpListener);
        // THREAD_POOL_EXECUTOR runs this request alongside other AsyncTasks instead of queuing it
        // behind them on the serial default.
        networkGetAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{WebService.getInstance(this).getGeoIpUrl()});

        // Only the exact string "1" counts as accepted; a null from a key that was never set leads
        // to TweetWelcomeActivity.
        boolean termsAccepted = "1".equals(TweetPreferences.getValue(this, TweetPreferences.acceptTermsKey));
        startActivity(new Intent(this, termsAccepted ? LinphoneActivity.class : TweetWelcomeActivity.class));
        finish();
    }

    private void storeServerAddresses() {
        ServerInfo serverInfo = ServerInfo.getServerInfo(TRemoteConfig.getInstance().getString(TRemoteConfig.serverInfoKey));
        // When getServerInfo gives null, addresses stored on an earlier run stay as they were.
        if (serverInfo != null) {
            TweetPreferences.setValue(this, "tconnect_server", serverInfo.getWebservice());
            TweetPreferences.setValue(this, "fslb_server", serverInfo.getFslb());
            TweetPreferences.setValue(this, "sip_server", serverInfo.getSipserver());
        }
    }

    private final NetworkListener geoIpListener = new NetworkListener() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String response) {
            // A null or empty reply stores nothing, so earlier geo-ip values remain.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject location = new JSONObject(response);
                for (String key : geoIpKeys) {
                    // optString yields "" for a missing key, so every listed key is written even
                    // when the reply lacks it.
                    TweetPreferences.setValue(getApplicationContext(), key, location.optString(key));
                }
            } catch (JSONException e) {
                Logger.logMessage("Geo-ip reply not read: " + e);
            }
        }
    };
}
