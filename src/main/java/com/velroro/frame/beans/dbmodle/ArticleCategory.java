/*
 * Models an article category with an id, a name and a channel id for local storage. It is keyed on
 * id in a table named after the class, and the server's category_id field is renamed to id.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.ArticleCategoryColumns;

import java.util.HashMap;

public class ArticleCategory extends BaseModle {
	/**
	 * Starts at -1 rather than 0 until the constructor or setId assigns a value.
	 */
	private long id = -1;
	private String name;
	private long channel_id;

	public ArticleCategory() {
	}

	public ArticleCategory(long id, String name, long channel_id) {
		this.id = id;
		this.name = name;
		this.channel_id = channel_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	@Override
	public String toString() {
		return "ArticleCategory [id=" + id + ", name=" + name + ", channel_id=" + channel_id + "]";
	}

	@Override
	public String getTableName() {
		// Yields "ArticleCategory", the simple class name, as the table name.
		return ArticleCategory.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// Only id forms the key; name and channel_id play no part in identity.
		return new String[] { "id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return ArticleCategory.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return ArticleCategoryColumns.class;
	}

	@Override
	public HashMap<String, String> specialResponseFiled() {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("category_id", "id");
		return result;
	}

}
