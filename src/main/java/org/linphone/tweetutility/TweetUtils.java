/*
 * Static helpers for reading raw text resources, mapping the device's country to a dial code and
 * formatting dates. getCountryZipCode builds on readCountryCodes, and both readCountryCodes and
 * TRemoteConfig load their resources through readText.
 */
package org.linphone.tweetutility;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.linphone.R;
import org.linphone.tweetconnectmodel.Country;
import org.linphone.tweetconnectmodel.CountryCode;

public class TweetUtils {

    /**
     * @return the countries shipped in res/raw/countries.json, or null when they can't be read
     */
    public static ArrayList<Country> readCountryCodes(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.countries)) {
            CountryCode countryCode = CountryCode.getObject(readText(in));
            // A null parse result is passed on as null, the same as a read failure.
            return countryCode != null ? countryCode.getCountryCode() : null;
        } catch (IOException e) {
            Logger.logMessage("Country list not read: " + e);
            return null;
        }
    }

    /**
     * @return the dial code, without '+', of the SIM's country, else of the network's country;
     * empty when neither is known or the country is not in the shipped list
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country wins; when it is empty, the network's country is used instead.
        String iso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = telephonyManager.getNetworkCountryIso();
        }
        ArrayList<Country> countries = readCountryCodes(context);
        if (!TextUtils.isEmpty(iso) && countries != null) {
            for (Country country : countries) {
                // The comparison ignores case, so a lower-case ISO such as "ae" matches "AE"; with
                // the code "+971" the method returns "971".
                if (country.getISOCode().equalsIgnoreCase(iso)) {
                    return country.getCode().replace("+", "");
                }
            }
        }
        return "";
    }

    /**
     * Shows a time of today with dateTimeFormat and an older one with dateFormat. A value that
     * does not parse with inputFormat comes back as given.
     */
    public static String convertDateFormat(String value, String inputFormat, String dateTimeFormat, String dateFormat, Activity activity) {
        try {
            // Parsing in Locale.US keeps English month or day names in inputFormat readable on any
            // device, while the output uses the default locale.
            Date date = new SimpleDateFormat(inputFormat, Locale.US).parse(value);
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Comparing the yyyyMMdd form of both dates tests for the same calendar day in the
            // default time zone: 09:15 today gets dateTimeFormat, and 23:59 yesterday gets
            // dateFormat.
            String outputFormat = day.format(date).equals(day.format(new Date())) ? dateTimeFormat : dateFormat;
            return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readText(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream has no token and gives "". The Scanner is left open, and
        // the caller's try-with-resources closes the stream.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
