/*
 * Hosts the welcome screen layout and hides the action bar when one exists, so the welcome content
 * shows without it.
 */
package org.linphone.tweetconnectui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import org.linphone.R;

public class TweetWelcomeActivity extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_welcome);

        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.hide();
    }
}
