/*
 * Model of one hospital department, stored in the table Section with columns from SectionColumns
 * and keyed on the id column. Its private fields have no getters.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.SectionColumns;

/**
 * Hospital section (department).
 */
public class Section extends BaseModle {

	private long id;
	private String name;

	@Override
	public String toString() {
		return "Section [id=" + id + ", name=" + name + "]";
	}

	@Override
	public String getTableName() {
		return Section.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { SectionColumns.ID };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Section.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return SectionColumns.class;
	}
}
