/*
 * Describes one bookable slot in a doctor's schedule: the doctor, the date, the morning, afternoon
 * or evening part, and how many bookings are left. The part of day is stored as an int and read
 * through the nested Time enum. The overrides give its table name, id key and column class. It
 * adds no alternate response names.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.SchedulingColumns;

/**
 * 医生排班
 */
public class Scheduling extends BaseModle {
	private long id;
	
	/**
	 * 医生ID
	 */
	private long doctor_id;
	
	/**
	 * 上下午id
	 */
	private int time_id = 1;
	
	/**
	 * 时间
	 */
	private long date;
	
	/**
	 * 可约数量
	 */
	private int available_count ;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(long doctor_id) {
		this.doctor_id = doctor_id;
	}

	/**
	 * Codes 1, 2 and 3 give Morning, Afternoon and Evening. Any other stored value also gives
	 * Morning.
	 */
	public Time getTimeId() {
		Time time = Time.Morning;
		switch (time_id) {
		case 1:
			time = Time.Morning;
			break;

		case 2:
			time = Time.Afternoon;
			break;

		case 3:
			time = Time.Evening;
			break;

		default:
			break;
		}
		return time;
	}

	public void setTimeId(Time time) {
		this.time_id = time.getCode();
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getAvailable_count() {
		return available_count;
	}

	public void setAvailable_count(int available_count) {
		this.available_count = available_count;
	}

	@Override
	public String toString() {
		return "Scheduling [id=" + id + ", doctor_id=" + doctor_id
				+ ", timeId=" + time_id + ", date=" + date
				+ ", available_count=" + available_count + "]";
	}

	@Override
	public String getTableName() {
		return Scheduling.class.getSimpleName();
	}

	@Override
	public Class<?> getCurrentClass() {
		return Scheduling.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return SchedulingColumns.class;
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[]{"id"};
	}

	/**
	 * Uses the same codes 1 to 3 as OwnOrder.Time but is a separate type, so the two cannot be
	 * swapped without mapping by getCode. It carries no display text and needs no context when it
	 * loads.
	 */
	public enum Time {
		Morning(1), Afternoon(2), Evening(3);
		
		private int code;

		private Time(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
