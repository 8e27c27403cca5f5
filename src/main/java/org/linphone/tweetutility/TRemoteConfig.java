/*
 * Process-wide holder of configuration that create reads once from a raw JSON resource, adding the
 * app's versionName under versionKey. getInstance returns null until create has run, so callers
 * such as the launcher depend on create having been called first.
 */
package org.linphone.tweetutility;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's remote settings. No remote-config server can be had, so the values are the defaults
 * shipped in res/raw/remote_config_defaults.json, plus the app version under versionKey. The
 * application creates the one instance at start.
 */
public class TRemoteConfig {
    public static final String versionKey = "app_version";
    public static final String serverInfoKey = "server_info";

    private static TRemoteConfig instance;
    private final JSONObject values;

    private TRemoteConfig(JSONObject values) {
        this.values = values;
    }

    public static TRemoteConfig getInstance() {
        return instance;
    }

    public static void create(Context context) {
        // Starting from an empty object means a failed read still leaves an instance whose
        // getString answers "" for every key.
        JSONObject values = new JSONObject();
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_config_defaults)) {
            values = new JSONObject(TweetUtils.readText(in));
            // If the version lookup throws after parsing, the parsed values are kept without
            // versionKey.
            values.put(versionKey, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            Logger.logMessage("Remote config defaults not read: " + e);
        }
        instance = new TRemoteConfig(values);
    }

    /**
     * @return the value, or empty when the key has none
     */
    public String getString(String key) {
        return values.optString(key);
    }
}
