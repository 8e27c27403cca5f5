/*
 * Turns incoming FCM data messages that carry a TMessage key into a system notification that opens
 * LinphoneActivity. A text-only message gets an expanded-text notification; its body and title are
 * stored in TweetPreferences and the message is saved through DBHelper. A message with an image
 * URL downloads the image on the service's own thread and shows a big-picture notification
 * instead; that path stores and saves nothing. Both paths post with notification ID 0 and request
 * code 0, so each new notification replaces the one before it.
 */
package org.linphone.tweetfcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.tweetdatabase.DBHelper;
import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TweetPreferences;

public class TweetFCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String notiBody, notiTitle, notiState, notiImgUrl;

        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read. A message without TMessage is only logged.
        if( data != null ) {

            if( data.containsKey("TMessage")) {

                notiBody = data.get("TMessage");
                notiTitle = data.get("TTitle");
                notiState = data.get("TState");
                notiImgUrl = data.get("TImgUrl");

                // The branch depends on whether an image URL is present. For example, TMessage
                // "Hi" with an empty TImgUrl goes to the text path and is saved. The same message
                // with an image URL goes only to the image path. An empty body matches neither
                // branch, so the message is dropped.
                if( !TextUtils.isEmpty(notiBody) && TextUtils.isEmpty(notiImgUrl) ) {

                    // showTextNotification
                    showTextNotification(notiBody, notiTitle, notiState);

                    // Save notification
                    DBHelper dbHelper = new DBHelper(this);
                    dbHelper.addNotification(notiTitle, notiBody, notiState);

                } else if( !TextUtils.isEmpty(notiBody) && !TextUtils.isEmpty(notiImgUrl) ) {
                    // showImageNotification
                    showImageNotification(notiBody,notiTitle,notiState,notiImgUrl);
                }

            } else
                Logger.logMessage( " Message Body: " + remoteMessage.getData() );
        }
    }

    private void showImageNotification(String body, String title, String state,String imgUrl) {
        Intent intent = new Intent(this, LinphoneActivity.class);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent that uses request code 0 before
        // this one is created, so only the newest notification's tap action works.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A missing title falls back to the app name, which is then used for both the collapsed
        // and the expanded title.
        if( TextUtils.isEmpty(title) )
            title = getString(R.string.app_name);

        Bitmap bm = null;
        try {
            // downloadBitmap returns null on a failed or undecodable download. Only an error while
            // closing the stream arrives here as an IOException. In either case no notification is
            // shown.
            bm = downloadBitmap(imgUrl);

            if( bm != null ) {

                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Notification.Builder notificationBuilder = new Notification.Builder(this);
                notificationBuilder.setStyle(new Notification.BigPictureStyle()
                        .bigPicture(bm)
                        .setSummaryText(body).setBigContentTitle(title))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(icon)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.splash).build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // This shares ID 0 with text notifications, so an image notification replaces a
                // text notification that is still showing.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            } else {
                Logger.logMessage("imageBitmpa is null");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void showTextNotification(String body, String title, String state) {

        Intent intent = new Intent(this, LinphoneActivity.class);

        // These values are stored before the title fallback, so a missing title is stored exactly
        // as it was received, not as the app name.
        TweetPreferences.setValue(getApplicationContext(),TweetPreferences.notiBodyKey,body);
        TweetPreferences.setValue(getApplicationContext(),TweetPreferences.notiTitleKey,title);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if( TextUtils.isEmpty(title) )
            title = getString(R.string.app_name);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setStyle(new Notification.BigTextStyle()
                .bigText(body).setBigContentTitle(title))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.splash).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }


    /**
     * Opens an HttpURLConnection and decodes the whole response stream with BitmapFactory. It
     * returns null when the URL is malformed, the request fails or the data is not a decodable
     * image, because any such exception is caught and logged. The stream is closed in finally, so
     * only an IOException from close reaches the caller.
     */
    private Bitmap downloadBitmap(String strUrl) throws IOException {
        Bitmap bitmap = null;
        InputStream iStream = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            // Decode image
            bitmap = BitmapFactory.decodeStream(iStream);

        } catch (Exception e) {
            Logger.logMessage("Exception while downloading url " + e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
        }
        return bitmap;
    }
}
