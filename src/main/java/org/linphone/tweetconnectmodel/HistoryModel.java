/*
 * Models one call record from a JSON array of call history, keeping every value as text under keys
 * that contain spaces. getList turns the whole array into a list through Gson. compareTo lets such
 * a list be sorted newest first by parsing each start time on demand through getConvertDate, so no
 * parsed date is stored.
 */
package org.linphone.tweetconnectmodel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryModel implements Comparable<HistoryModel> {

	@SerializedName("Call Cost")
	@Expose
	private String	callCost;

	@SerializedName("Call Duration")
	@Expose
	private String	callDuration;

	@SerializedName("Call Start Time")
	@Expose
	private String	callStartTime;

	@SerializedName("Called Phone")
	@Expose
	private String	calledPhone;

	@SerializedName("Calling Phone")
	@Expose
	private String	callingPhone;

	public HistoryModel() {

	}

	/** @return The calledPhone */
	public String getCalledPhone() {
		return calledPhone;
	}

	/** @param calledPhone
	 *            The calledPhone */
	public void setCalledPhone(String calledPhone) {
		this.calledPhone = calledPhone;
	}

	/** @return The callCost */
	public String getCallCost() {
		return callCost;
	}

	/** @param callCost
	 *            The callCost */
	public void setCallCost(String callCost) {
		this.callCost = callCost;
	}

	/** @return The callingPhone */
	public String getCallingPhone() {
		return callingPhone;
	}

	/** @param callingPhone
	 *            The callingPhone */
	public void setCallingPhone(String callingPhone) {
		this.callingPhone = callingPhone;
	}

	/** @return The callStartTime */
	public String getCallStartTime() {
		return callStartTime;
	}

	/** @param callStartTime
	 *            The callStartTime */
	public void setCallStartTime(String callStartTime) {
		this.callStartTime = callStartTime;
	}

	/** @return The callDuration */
	public String getCallDuration() {
		return callDuration;
	}

	/** @param callDuration
	 *            The callDuration */
	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	/**
	 * Compares other against this, reversing the natural date order, so sorting puts later start
	 * times first; every comparison parses both strings again.
	 */
	@Override
	public int compareTo(HistoryModel other) {
		return other.getConvertDate().compareTo(getConvertDate());
	}

	public Date getConvertDate() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Current time is the fallback: a start time that fails to parse, such as one with no time
		// part, counts as now and so sorts ahead of any earlier entry.
		Date convertedDate = new Date();
		try {
			// parse reads from the start and may leave trailing text unread, so a value with
			// seconds appended still parses, with the seconds dropped.
			convertedDate = format.parse(callStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	public static List<HistoryModel> getList(String messageJson) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type that erasure would lose, so Gson
		// builds HistoryModel objects rather than generic maps.
		Type listType = new TypeToken<List<HistoryModel>>() {

		}.getType();
		return gson.fromJson(messageJson, listType);
	}
}
