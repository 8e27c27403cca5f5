/*
 * Holds a server reply's code and details, which Gson fills from JSON whose keys match the field
 * names ResponseCode and Responsedetails exactly, since no name annotations are used.
 */
package org.linphone.tweet.model;

import com.google.gson.Gson;

public class Response {


    private String ResponseCode;
    private String Responsedetails;

    public static Response getObject(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Response.class);
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getResponsedetails() {
        return Responsedetails;
    }

    public void setResponsedetails(String responsedetails) {
        Responsedetails = responsedetails;
    }
}
