/*
 * Handles FCM token refreshes by starting SendTokenService, which uploads the new token. On a
 * refresh where no topic flag is stored yet, it also subscribes the device to the "ALL" topic and
 * records that in preferences, so later refreshes only upload the token.
 */
package org.linphone.tweetfcm;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TweetPreferences;

public class TweetFCMInstaceService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Logger.logMessage("FCM Token refreshed");
        String isSubscribeTopic = TweetPreferences.getValue(getApplicationContext(),TweetPreferences.topicAllKey);

        Intent msgIntent = new Intent(this, SendTokenService.class);
        startService(msgIntent);

        // An empty or missing flag means no subscription has been recorded yet. The flag is
        // written before the subscribe call is made.
        if( TextUtils.isEmpty(isSubscribeTopic) )
            subscribeToAllTopic();
    }

    private void subscribeToAllTopic() {
        TweetPreferences.setValue(getApplicationContext(),TweetPreferences.topicAllKey,"1");

        FirebaseMessaging.getInstance().subscribeToTopic("ALL");
    }
}
