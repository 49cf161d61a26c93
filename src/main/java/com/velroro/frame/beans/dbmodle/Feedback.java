/*
 * Model of one feedback entry, stored in the table Feedback with columns from FeedbackColumns and
 * keyed on the id column. Its private fields have no getters, so outside toString they are reached
 * only by reflection.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.FeedbackColumns;

/**
 * A user's feedback and the answer to it.
 */
public class Feedback extends BaseModle {

	private long id;
	private long user_id;
	private String info;
	private String answer;
	private long createtime;

	@Override
	public String toString() {
		return "Feedback [id=" + id + ", user_id=" + user_id + ", info=" + info + ", answer=" + answer
				+ ", createtime=" + createtime + "]";
	}

	@Override
	public String getTableName() {
		return Feedback.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { FeedbackColumns.ID };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Feedback.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return FeedbackColumns.class;
	}
}
