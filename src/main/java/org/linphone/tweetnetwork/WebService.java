/*
 * Builds request URLs for the app's backend endpoints from two server base addresses, which are
 * cached in static fields and loaded from TweetPreferences. All callers reach the URL builders
 * through getInstance. getInstance creates the single instance lazily and reads again any base
 * address that is still empty, so a base saved later is picked up on the next call.
 */
package org.linphone.tweetnetwork;

import android.content.Context;
import android.text.TextUtils;

import org.linphone.tweetutility.TweetPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebService {
    public static String analyticsUrl = "https://analytics.voipapp.example";
    private static String tconnectServer;
    private static String fslbServer;

    private static WebService instance = null;
    private WebService(){}

    public static WebService getInstance(Context context) {
        if(instance == null) {
            instance = new WebService();
        }

        if( TextUtils.isEmpty(tconnectServer) )
            tconnectServer = TweetPreferences.getValue(context, "tconnect_server");

        if( TextUtils.isEmpty(fslbServer) )
            fslbServer = TweetPreferences.getValue(context, "fslb_server");

        return instance;
    }

    /**
     * Form-encodes the value, then turns each '+' back into %20 so that a space reads as a space
     * in both paths and queries. For example, "a b+c" becomes "a%20b%2Bc". A null input returns
     * null. UTF-8 is always supported in Java, so the catch is not reached in practice.
     */
    private static String encode(String value) {
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOtpSendUrl(String number, String country_code){
        // The base address is joined to the path with no separator, so the stored value must end
        // with "/" for the path to join correctly.
        return tconnectServer + "otpsend?number=" + encode(number) + "&cc=" + encode(country_code);
    }

    public String getOtpValidationUrl(String number, String OTP){
        return tconnectServer + "otpvalidation/" + encode(number) + "/" + encode(OTP);
    }

    public String getBalanceUrl(String user, String pass){
        return fslbServer + "jsonbalance?username=" + encode(user) + "&password=" + encode(pass);
    }

    public String getRateUrl(String user, String pass, String number){
        return fslbServer + "jsonrate?username=" + encode(user) + "&password=" + encode(pass) + "&targetNumber=" + encode(number);
    }

    public String getAddBalanceUrl(String phoneNum, String voucher){
        return tconnectServer + "addbalanceapi/" + "?phone=" + encode(phoneNum) + "&voucher=" + encode(voucher);
    }

    public String getCallRecordsUrl(String user){
        return tconnectServer + "api/callrecords?calling=" + encode(user);
    }

    public String getLedgerUrl(String consumerId){
        return tconnectServer + "api/ledger?consumer_id=" + encode(consumerId);
    }

    public String getGeoIpUrl() {
        return  "https://api.voipapp.example/geoapi/geoip";
    }

    public String getSaveTokenUrl(String token, String deviceInfo) {
        // Uses a fixed host that does not depend on the stored bases, with constant device_type
        // and channels_id values. The device info is encoded so that its commas, colons and '='
        // travel as a single query value.
        return "https://pn.voipapp.example/client/talk/savetoken/?device_token="+encode(token)+"&device_type=android&"+"channels_id=4&device_info="+encode(deviceInfo);
    }

    public String getAddRatingUrl() {
        return tconnectServer + "addrating";
    }

    /**
     * Returns the domain unchanged.
     */
    public String resolveHost(String domain){
        return domain;
    }
}
