/*
 * Model of one sign-up activity read from replies. The only setters are for signuped and
 * signup_number, so after a sign-up those two can change on the object while the rest stays as
 * read. Its table hooks give a table name and an id key but no column set.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;

import java.io.Serializable;

/**
 * An activity users sign up for. Times are epoch milliseconds. Read from replies only: there is
 * no column set.
 */
public class Movement extends BaseModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String url;
	private String title;
	private String cover;
	/**
	 * Greater than 0 when the current user has signed up.
	 */
	private int signuped;
	private long end_time;
	/**
	 * Sign-up deadline.
	 */
	private long application_time;
	/**
	 * signup_number counts sign-ups so far and number_limit caps them. Nothing here compares the
	 * two, so a full activity, such as 30 of 30, is left to the caller to detect.
	 */
	private int signup_number;
	private int number_limit;

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public int getSignuped() {
		return signuped;
	}

	public void setSignuped(int signuped) {
		this.signuped = signuped;
	}

	public long getEnd_time() {
		return end_time;
	}

	public long getApplication_time() {
		return application_time;
	}

	public int getSignup_number() {
		return signup_number;
	}

	public void setSignup_number(int signup_number) {
		this.signup_number = signup_number;
	}

	public int getNumber_limit() {
		return number_limit;
	}

	@Override
	public String toString() {
		// title and cover are left out of this text.
		return "Movement [id=" + id + ", url=" + url + ", signuped=" + signuped + ", end_time=" + end_time
				+ ", application_time=" + application_time + ", signup_number=" + signup_number
				+ ", number_limit=" + number_limit + "]";
	}

	@Override
	public String getTableName() {
		return Movement.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { "id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Movement.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return null;
	}
}
