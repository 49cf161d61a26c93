/*
 * Holds the basic profile behind a user's reports: card number, name, gender, birthday, height and
 * creation time. It is keyed by user_id, so each user has at most one such record. Gender is
 * stored as an int code and turned into Consultion.Gender only when read.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.ReportBaseInfoColumns;

import java.util.HashMap;

public class ReportBaseInfo extends BaseModle {
	/**
	 * User_id
	 */
	private long user_id;

	/**
	 * 就诊卡号
	 */
	private String health_card;
	
	/**
	 * 病人名字
	 */
	private String name;

	/**
	 * 性别
	 */
	private int gender;

	/**
	 * 生日
	 */
	private long birthday;

	/**
	 * 身高
	 */
	private String height;

	/**
	 * 创建时间
	 */
	private long createtime;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getHealth_card() {
		return health_card;
	}

	public void setHealth_card(String health_card) {
		this.health_card = health_card;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Code 0 gives FEMALE and 1 gives MALE. Any other value, such as 2, falls back to FEMALE, so
	 * the unset default 0 also reads as FEMALE.
	 */
	public Consultion.Gender getGender() {
		Consultion.Gender gender = Consultion.Gender.FEMALE;
		switch (this.gender) {
		case 0:
			gender = Consultion.Gender.FEMALE;
			break;

		case 1:
			gender = Consultion.Gender.MALE;
			break;

		default:
			break;
		}
		return gender;
	}

	/**
	 * Stores whatever getCode returns, so getGender returns the same value only if the Gender
	 * codes match the 0 and 1 cases above.
	 */
	public void setGender(Consultion.Gender gender) {
		this.gender = gender.getCode();
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	@Override
	public String toString() {
		return "ReportBaseInfo [user_id=" + user_id + ", health_card="
				+ health_card + ", name=" + name + ", gender=" + gender
				+ ", birthday=" + birthday + ", height=" + height
				+ ", createtime=" + createtime + "]";
	}

	@Override
	public String getTableName() {
		return ReportBaseInfo.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// The key is user_id and not a separate id, so saving a second record for the same user
		// points at the same row.
		return new String[] { "user_id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return ReportBaseInfo.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return ReportBaseInfoColumns.class;
	}

	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String, String> specials = new HashMap<String, String>();
		specials.put("create_time", "createtime");
		return specials;
	}
}
