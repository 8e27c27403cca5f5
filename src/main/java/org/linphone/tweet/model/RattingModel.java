/*
 * Holds the rating that getJson turns into the JSON body of a post. Gson names each JSON member
 * after its field, so renaming a field changes what the server receives.
 */
package org.linphone.tweet.model;

import com.google.gson.Gson;

/**
 * The rating posted to the server. The fields the form may leave unset default to empty.
 */
public class RattingModel {
    private String rating;
    private String review;
    /**
     * Fields initialised to "" reach the JSON as empty strings when never set. Fields left null
     * are omitted, because Gson skips nulls by default.
     */
    private String username = "";
    private String applicationName;
    private String applicationVersion;
    private String deviceOsType;
    private String deviceCompanyName = "";
    private String deviceModelName = "";
    private String country = "";

    public static String getJson(RattingModel rattingModel) {
        return new Gson().toJson(rattingModel);
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDeviceOsType(String deviceOsType) {
        this.deviceOsType = deviceOsType;
    }

    public void setDeviceCompanyName(String deviceCompanyName) {
        this.deviceCompanyName = deviceCompanyName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
