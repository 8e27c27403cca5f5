/*
 * Static wrapper over one private SharedPreferences file that all screens share. Every value,
 * flags included, is stored as a String, so terms acceptance is the string "1".
 */
package org.linphone.tweetutility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept as Strings in one SharedPreferences file.
 */
public class TweetPreferences {
    public static final String acceptTermsKey = "accept_terms";
    public static final String tokenRegisteredKey = "token_registered";
    public static final String topicAllKey = "topic_all";
    public static final String notiBodyKey = "noti_body";
    public static final String notiTitleKey = "noti_title";
    public static final String rattingDoneKey = "ratting_done";

    private static final String PREFERENCES_NAME = "tweet_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when the key was never set
     */
    public static String getValue(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        // apply writes to disk in the background but updates memory at once, so an immediate
        // getValue sees the new value. A null value removes the key, which makes getValue return
        // null again.
        preferences(context).edit().putString(key, value).apply();
    }
}
