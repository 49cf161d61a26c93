package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.ChannelColumns;

import java.io.Serializable;

/**
 * Article channel. show_pos holds the ShowPos code of the page that lists it.
 */
public class Channel extends BaseModle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Page a channel is shown on; the codes are what show_pos stores.
	 */
	public enum ShowPos {
		HOME(1), // 首页

		SEEKME(2); // 看我

		private int code;

		private ShowPos(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private long id;
	private String name;
	private int show_pos;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null for a code that is neither page.
	 */
	public ShowPos getShow_pos() {
		for (ShowPos pos : ShowPos.values()) {
			if (pos.getCode() == show_pos) {
				return pos;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Channel [id=" + id + ", name=" + name + ", show_pos=" + show_pos + "]";
	}

	@Override
	public String getTableName() {
		return Channel.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		return new String[] { ChannelColumns.ID };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Channel.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return ChannelColumns.class;
	}
}
