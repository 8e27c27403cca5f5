/*
 * Mutable record of one stored push notification; title, body and date are kept as plain strings,
 * and id can only be set, not read.
 */
package org.linphone.tweetconnectmodel;

/**
 * A push notification saved in the database.
 */
public class TweetNotification {
	private int id;
	private String title;
	private String body;
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
