/*
 * Model of one activity category, an id and a name read from replies. Its table hooks give a table
 * name and an id key, but the column set is null.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;

/**
 * Category of activities (movements). Read from replies only: there is no column set.
 */
public class MovementCategory extends BaseModle {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "MovementCategory [id=" + id + ", name=" + name + "]";
	}

	@Override
	public String getTableName() {
		return MovementCategory.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { "id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return MovementCategory.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return null;
	}
}
