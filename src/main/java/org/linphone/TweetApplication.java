/*
 * Application subclass that installs MultiDex when its base context attaches, starts remote config
 * on creation, and lazily builds one shared Piwik tracker for the analytics URL.
 */
package org.linphone;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.TRemoteConfig;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

public class TweetApplication extends Application {

    private Tracker mPiwikTracker;

    /**
     * Synchronized so concurrent callers get the same tracker; if creating it throws, null is
     * returned and the field stays null, so the next call tries again.
     */
    public synchronized Tracker getTracker() {
        Tracker tracker = null;
        if (mPiwikTracker != null) {
            tracker = mPiwikTracker;
        } else {
            try {
                mPiwikTracker = Piwik.getInstance(this).newTracker(WebService.analyticsUrl, 8);
                tracker = mPiwikTracker;
            } catch (Exception e) {
                return tracker;
            }
        }
        return tracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TRemoteConfig.create(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
