package org.linphone.tweetconnectui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pentaloop.devcontact.DCConstants;
import com.pentaloop.devcontact.api.DevContactAPI;
import com.pentaloop.devcontact.model.bo.DCCustomParam;

import java.util.ArrayList;

import org.linphone.R;
import org.linphone.TweetApplication;
import org.linphone.tweetutility.NetworkInformationProvider;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

/**
 * Support screen that passes the stored user and network details to the support SDK as custom
 * params, then records a tracker view. Conversations open only after the FAQ or sections view has
 * been shown.
 */
public class TweetSupportActivity extends Activity {
    private String ipAddress = "";
    private String offset = "";
    private String longitude = "";
    private String latitude = "";
    private String timezone = "";
    private String region = "";
    private String country = "";
    private String organization = "";
    /**
     * Set by opening the FAQ or sections view and checked by showAllConversation. It is a plain
     * field, so it resets to false whenever the activity is recreated.
     */
    private boolean faqShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_support);

        // The same preference key is read again below for the tracker.
        String username = TweetPreferences.getValue(getApplicationContext(), "key_username");
        NetworkInformationProvider networkInformationProvider = new NetworkInformationProvider();
        //get connected network Type
        String networkType = networkInformationProvider.getConnectionType(getApplicationContext());
        //get connected network IP
        ipAddress = TweetPreferences.getValue(getApplicationContext(), "ip");

        //get stored network location details
        offset = TweetPreferences.getValue(getApplicationContext(), "offset");
        longitude = TweetPreferences.getValue(getApplicationContext(), "longitude");
        latitude = TweetPreferences.getValue(getApplicationContext(), "latitude");
        timezone = TweetPreferences.getValue(getApplicationContext(), "timezone");
        region = TweetPreferences.getValue(getApplicationContext(), "region");
        country = TweetPreferences.getValue(getApplicationContext(), "country");
        organization = TweetPreferences.getValue(getApplicationContext(), "organization");


        // Custom params are sent only when both the network type and the stored IP are non-empty.
        // Otherwise nothing reaches the SDK from this screen, but the tracking below still runs.
        if (!TextUtils.isEmpty(networkType) && !TextUtils.isEmpty(ipAddress)) {

            // Built every time, but added to the list only when the username is non-empty.
            DCCustomParam dcCustomParam = new DCCustomParam("Mobile No", username, "Registered mobile number in application.", 1);


            //create custom parameter for Network type connected in the application
            DCCustomParam dcCustomParamNetworktype = new DCCustomParam("Network Type", networkType, "Connected Network Type in application.", 1);

            //create custom parameter for Network IP address connected in the application
            DCCustomParam dcCustomParamNetworkIP = new DCCustomParam("IP Address", ipAddress, "Connected Network IP Address in application.", 1);

            //create custom parameter for Network offset connected in the application
            DCCustomParam dcCustomParamOffset = new DCCustomParam("offset", offset, "Connected Network Offset in application.", 1);

            //create custom parameter for Network longitude connected in the application
            DCCustomParam dcCustomParamLongitude = new DCCustomParam("longitude", longitude, "Connected Network Longitude in application.", 1);

            //create custom parameter for Network latitude connected in the application
            DCCustomParam dcCustomParamLatitude = new DCCustomParam("latitude", latitude, "Connected Network Latitude in application.", 1);

            //create custom parameter for Network timezone connected in the application
            DCCustomParam dcCustomParamTimezone = new DCCustomParam("timezone", timezone, "Connected Network Timezone in application.", 1);

            //create custom parameter for Network region connected in the application
            DCCustomParam dcCustomParamRegion = new DCCustomParam("region", region, "Connected Network Region in application.", 1);

            //create custom parameter for Network country connected in the application
            DCCustomParam dcCustomParamCountry = new DCCustomParam("country", country, "Connected Network Country in application.", 1);

            //create custom parameter for Network organization connected in the application
            DCCustomParam dcCustomParamOrganization = new DCCustomParam("organization", organization, "Connected Network Oganization in application.", 1);

            ArrayList<DCCustomParam> list = new ArrayList<DCCustomParam>();

            if (!TextUtils.isEmpty(username)) {
                list.add(dcCustomParam);
            }
            // The network entries go in even when their stored values are empty, so the list
            // always holds 9 entries, or 10 when a username exists.
            list.add(dcCustomParamNetworktype);
            list.add(dcCustomParamNetworkIP);
            list.add(dcCustomParamOffset);
            list.add(dcCustomParamLongitude);
            list.add(dcCustomParamLatitude);
            list.add(dcCustomParamTimezone);
            list.add(dcCustomParamRegion);
            list.add(dcCustomParamCountry);
            list.add(dcCustomParamOrganization);

            //set custom params to DEVContact SDK
            DevContactAPI.getInstance().setCustomParam(getApplicationContext(), list);

            //update device details to DEVContact SDK
            DevContactAPI.getInstance().updateDeviceDetail(getApplicationContext());


            //DEVContact account credentials
            DCConstants.APP_ID = "YOUR_APP_ID";
            DCConstants.APP_KEY = "YOUR_APP_KEY";
            DCConstants.SENDER_ID = "YOUR_SENDER_ID";
        }

        // The cast needs the manifest's application class to be TweetApplication, or it throws
        // ClassCastException.
        Tracker tracker = ((TweetApplication) getApplication()).getTracker();
        TrackHelper.track().screen("/Support").with(tracker);

        ((TweetApplication) getApplication()).getTracker().setUserId(TweetPreferences.getValue(getApplicationContext(), "key_username"));

        // The app version comes from the remote config value under versionKey.
        tracker.setVisitCustomVariable(2, "App version", TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey));
    }

    // method on click of Show FAQ.
    public void onShowFAQ(View view) {
        // Opening the FAQ is what lets showAllConversation open conversations.
        faqShown = true;
        DevContactAPI.getInstance().showFAQs(view.getContext());
    }

    // method on click of Show Section
    public void onShowSection(View view) {
        // The sections view unlocks conversations the same way the FAQ does.
        faqShown = true;
        DevContactAPI.getInstance().showAllSections(view.getContext());
    }

    // method on click of Show Conversations
    public void showAllConversation(View view) {

        // Conversations open only after the FAQ or sections were shown in this activity instance.
        // Otherwise the user is prompted to open the FAQ.
        if (faqShown) {
            // code to show all conversations between device and server
            DevContactAPI.getInstance().showConversation(view.getContext());
        } else {
            showAlertDialog("Notifioction", "To access conversations please go to FAQ and allow permissions", view);
        }
    }

    /**
     * Non-cancelable prompt, so the user must pick OK or CANCEL. The view supplies the context
     * used to open the FAQ.
     */
    public void showAlertDialog(String title, String msg, final View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle(title);

        alertBuilder.setMessage(msg);

        alertBuilder.setCancelable(false);

        alertBuilder.setIcon(R.mipmap.ic_launcher);

        alertBuilder.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int id) {


                        if (getApplicationContext() != null) {
                            // OK sets the flag just as onShowFAQ does, so the next conversations
                            // tap opens them directly.
                            faqShown = true;
                            DevContactAPI.getInstance().showFAQs(view.getContext());
                        }

                    }

                });

        alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertBuilder.create();

        alert.show();

    }

}
