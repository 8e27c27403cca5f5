package org.linphone.tweetconnectmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Only Jackson reads this annotation; the Gson calls elsewhere do not. Rate and minutes are kept
 * as Strings, so callers parse them before any arithmetic and get null for values never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCallRate {
	@SerializedName("callMinute")
	@Expose
	private String callMinute;
	@SerializedName("callRate")
	@Expose
	private String callRate;
	@SerializedName("error")
	@Expose
	private String error;

	/** @return The callMinute */
	public String getCallMinute() {
		return callMinute;
	}

	/** @param callMinute
	 *            The callMinute */
	public void setCallMinute(String callMinute) {
		this.callMinute = callMinute;
	}

	/** @return The callRate */
	public String getCallRate() {
		return callRate;
	}

	/** @param callRate
	 *            The callRate */
	public void setCallRate(String callRate) {
		this.callRate = callRate;
	}

	/** @return The error */
	public String getError() {
		return error;
	}

	/** @param error
	 *            The error */
	public void setError(String error) {
		this.error = error;
	}

}
