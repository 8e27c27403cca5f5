/*
 * Value object for one entry of the country list, with getters only; toString gives the spinner
 * label, such as "United Arab Emirates (+971)".
 */
package org.linphone.tweetconnectmodel;

/**
 * A country of the shipped list: its name, dial code such as "+971" and ISO code such as "AE".
 */
public class Country {
	private String name;
	private String code;
	private String ISOCode;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getISOCode() {
		return ISOCode;
	}

	/** What the country spinner shows. */
	@Override
	public String toString() {
		return name + " (" + code + ")";
	}
}
