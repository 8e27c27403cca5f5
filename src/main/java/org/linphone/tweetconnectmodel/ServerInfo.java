/*
 * Carries three server endpoint strings read from a JSON object whose keys are "sipserver", "fslb"
 * and "webservice". getServerInfo parses the whole reply in one Gson call, and the getters hand
 * out the text unchanged.
 */
package org.linphone.tweetconnectmodel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerInfo {

	public ServerInfo() {
	}

	// return ServerInfo object
	public static ServerInfo getServerInfo(String messageJson) {
		// Gson creates the object through the no-argument constructor, then sets the private
		// fields by reflection; keys absent from the JSON leave their fields null.
		Gson gson = new Gson();
		return gson.fromJson(messageJson, ServerInfo.class);
	}

	@SerializedName("sipserver")
	@Expose
	private String	sipserver;

	@SerializedName("fslb")
	@Expose
	private String	fslb;

	@SerializedName("webservice")
	@Expose
	private String	webservice;

	/**
	 *
	 * @return The sipserver
	 */
	public String getSipserver() {
		return sipserver;
	}

	/**
	 *
	 * @param sipserver
	 *            The sipserver
	 */
	public void setSipserver(String sipserver) {
		this.sipserver = sipserver;
	}

	/**
	 *
	 * @return The fslb
	 */
	public String getFslb() {
		return fslb;
	}

	/**
	 *
	 * @param fslb
	 *            The fslb
	 */
	public void setFslb(String fslb) {
		this.fslb = fslb;
	}

	/**
	 *
	 * @return The webservice
	 */
	public String getWebservice() {
		return webservice;
	}

	/**
	 *
	 * @param webservice
	 *            The webservice
	 */
	public void setWebservice(String webservice) {
		this.webservice = webservice;
	}

}
