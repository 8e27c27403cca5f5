/*
 * Models one account ledger entry, such as a call charge or a voucher top-up, from a JSON array,
 * with all amounts and dates held as strings. getList parses the array with Gson, and
 * getConvertDate turns the Date text into a Date on each call. compareTo relies on that conversion
 * to order entries from the latest date to the earliest.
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

/**
 * Jackson annotation; the plain Gson instance in getList also skips unknown keys without it and
 * ignores the Expose marks on the fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ledger implements Comparable<Ledger> {

	@SerializedName("Balance Amount")
	@Expose
	private String	balanceAmount;

	@SerializedName("Called Phone")
	@Expose
	private String	calledPhone;

	@SerializedName("Charged Amount")
	@Expose
	private String	chargedAmount;

	/**
	 * Keys are matched exactly, so this one must arrive lowercase with a space, unlike the
	 * capitalised keys around it.
	 */
	@SerializedName("consumer id")
	@Expose
	private String	consumerId;

	@SerializedName("Date")
	@Expose
	private String	date;

	@SerializedName("Phone")
	@Expose
	private String	phone;

	@SerializedName("Charges Type")
	@Expose
	private String	chargesType;
	
	@SerializedName("Voucher Code")
	@Expose
	private String	vouchercode;
	
	public Ledger() {
	}

	/** @return The vouchercode */
	public String getVouchercode() {
		return vouchercode;
	}

	/** @param vouchercode
	 *            The vouchercode */
	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}
	/** @return The date */
	public String getDate() {
		return date;
	}

	/** @param date
	 *            The date */
	public void setDate(String date) {
		this.date = date;
	}

	/** @return The phone */
	public String getPhone() {
		return phone;
	}

	/** @param phone
	 *            The phone */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** @return The balanceAmount */
	public String getBalanceAmount() {
		return balanceAmount;
	}

	/** @param balanceAmount
	 *            The balanceAmount */
	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	/** @return The consumerId */
	public String getConsumerId() {
		return consumerId;
	}

	/** @param consumerId
	 *            The consumerId */
	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	/** @return The chargedAmount */
	public String getChargedAmount() {
		return chargedAmount;
	}

	/** @param chargedAmount
	 *            The chargedAmount */
	public void setChargedAmount(String chargedAmount) {
		this.chargedAmount = chargedAmount;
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

	public String getChargesType() {
		return chargesType;
	}

	public void setChargesType(String chargesType) {
		this.chargesType = chargesType;
	}

	public static List<Ledger> getList(String messageJson) {
		Gson gson = new Gson();
		// Captures List<Ledger> at runtime, so each array element becomes a Ledger rather than a
		// map.
		Type listType = new TypeToken<List<Ledger>>() {

		}.getType();
		return gson.fromJson(messageJson, listType);
	}

	public Date getConvertDate() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Serves as the result when the Date text is not in "yyyy-MM-dd HH:mm" form: the stack
		// trace is printed and the entry is dated now.
		Date convertedDate = new Date();
		try {
			// Any text after the minutes is ignored, so a value with seconds still parses.
			convertedDate = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}

	/**
	 * Arguments are swapped against natural order, so a sorted list starts with the most recent
	 * entry; an unparseable date, taken as now, lands at or near the front.
	 */
	@Override
	public int compareTo(Ledger other) {
		return other.getConvertDate().compareTo(getConvertDate());
	}

}
