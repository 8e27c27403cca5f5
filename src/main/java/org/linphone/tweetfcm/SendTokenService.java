/*
 * Runs on an IntentService worker thread and reports the current FCM token to the save-token
 * endpoint, together with a comma-separated description of the device. It reads the device fields
 * from Build, can append an app version from TRemoteConfig, and can add a user id and country from
 * TweetPreferences. It builds the URL through WebService and fetches it synchronously with
 * NetworkUtility. When the server's JSON reply confirms the token, it sets the token-registered
 * flag in preferences. TweetFCMInstaceService starts it on every token refresh.
 */
package org.linphone.tweetfcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;
import org.linphone.tweetnetwork.NetworkUtility;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;

public class SendTokenService extends IntentService {

    /**
     * The name passed to the superclass is the name IntentService gives its worker thread.
     */
    public SendTokenService() {
        super("SendTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Gets the application and device information.
        String Product= this.getString(R.string.app_name);
        String Model = Build.MODEL;
        String Device = Build.DEVICE;
        String os = Build.VERSION.RELEASE;
        String SDKVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Stays empty when TRemoteConfig has no instance, so the version field is left out of the
        // description.
        String version = "";

        // Builds the device info sent along with the token.
        String device_info = "Product:" +Product.replace(" ","_")+","+
                "Model:" +Model.replace(" ","_")+","+
                "Device:" +Device.replace(" ","_")+","+
                "OSversion:" +os.replace(" ","_")+","+
                "APILevel:" +SDKVersion.replace(" ","_");

        // The version text begins with its own comma, so it can be appended directly after the
        // last field, whichever field that is.
        if(TRemoteConfig.getInstance()!=null)
            version = ",app_version:"+ TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey);

        device_info = device_info + version;

        // When a username is stored, the whole description is rebuilt with a "UserId=" prefix,
        // which uses '=' rather than ':'. The country field is added only when it is present, and
        // the version always stays last.
        if(TweetPreferences.getValue(getApplicationContext(),"key_username")!=null) {

            String user = TweetPreferences.getValue(getApplicationContext(), "key_username");
            String country = TweetPreferences.getValue(getApplicationContext(), "country");

            if(country !=null) {

                device_info = "UserId="+user+","+"Product:"+Product.replace(" ","_")+","+
                        "Model:"+Model.replace(" ","_")+","+
                        "Device:"+Device.replace(" ","_")+","+
                        "OSversion:"+os.replace(" ","_")+","+
                        "APILevel:"+SDKVersion.replace(" ","_")+","+
                        "country:"+country+version;

            } else {

                device_info = "UserId=" + user + "," + "Product:" + Product.replace(" ", "_") + "," +
                        "Model:" + Model.replace(" ", "_") + "," +
                        "Device:" + Device.replace(" ", "_") + "," +
                        "OSversion:" + os.replace(" ", "_") + "," +
                        "APILevel:" + SDKVersion.replace(" ", "_") + version;
            }
        }


        // No request is sent while no token exists yet; the token is read again when the URL is
        // built.
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            NetworkUtility utility = new NetworkUtility();

            String response = utility.getResponse(WebService.getInstance(getApplicationContext()).getSaveTokenUrl(FirebaseInstanceId.getInstance().getToken(),device_info));
            Logger.logMessage("Response="+response);
            // Two replies count as success: the exact message "Token saved successfully", or
            // respond equal to 1. optInt gives 0 for a missing key, so a reply without that key
            // does not count. An empty reply, any other reply or a parse failure leaves the flag
            // unchanged.
            if( !TextUtils.isEmpty(response) ) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if( jsonObject!=null ) {
                        String msg = jsonObject.optString("message");
                        int respond = jsonObject.optInt("respond");
                        if ( !TextUtils.isEmpty(msg) && msg.equals("Token saved successfully")) {
                            TweetPreferences.setValue(getApplicationContext(), TweetPreferences.tokenRegisteredKey, "1");
                        } else if( respond == 1 ) {
                            TweetPreferences.setValue(getApplicationContext(), TweetPreferences.tokenRegisteredKey, "1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
