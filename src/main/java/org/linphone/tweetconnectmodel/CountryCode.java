/*
 * Holds the list of Country entries that getObject parses with Gson from a JSON object keyed
 * "CountryCode", the field's own name.
 */
package org.linphone.tweetconnectmodel;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CountryCode {
	private ArrayList<Country> CountryCode;

	public ArrayList<Country> getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(ArrayList<Country> countryArray) {
		this.CountryCode = countryArray;
	}

	public static CountryCode getObject(String messageJson) {
		Gson gson = new Gson();
		return gson.fromJson(messageJson, CountryCode.class);
	}
}
