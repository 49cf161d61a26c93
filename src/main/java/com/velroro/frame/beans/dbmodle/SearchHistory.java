/*
 * Records one search a user made, with its text, time, count and search type. Unlike the other
 * models here it extends BaseDBModle and gives no alternate response names. The type is stored as
 * an int and read through the nested SearchType enum.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.core.db.modle.BaseDBModle;
import com.velroro.frame.beans.dbmodle.columnItems.SearchHistoryColumns;

public class SearchHistory extends BaseDBModle {
	public enum SearchType {
		/**
		 * Doctor (0) is the only constant, so getSearch_type has only one possible result.
		 */
		Doctor(0);
		private int value;
		private SearchType(int value){
			this.value = value ;
		}
		public int getValue(){
			return this.value;
		}
	}
	private long user_id;

	private String history;

	/**
	 * Set to the current time when the object is built, including through the no-argument
	 * constructor, unless setTime replaces it.
	 */
	private long time = System.currentTimeMillis();

	/**
	 * Starts at 0, and nothing in this class increments it, so callers must set it.
	 */
	private int count;
	
	private int search_type;
	
	public SearchHistory(){}
	
	/**
	 * Leaves time at its construction-time default and count at 0.
	 */
	public SearchHistory(long user_id , String history, int search_type){
		this.user_id = user_id;
		this.history = history;
		this.search_type = search_type;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
	
	/**
	 * Returns Doctor in every case, both for code 0 and through the default branch for any other
	 * stored value.
	 */
	public SearchType getSearch_type() {
		SearchType searchType = SearchType.Doctor;
		switch (search_type) {
		case 0:
			searchType = SearchType.Doctor;
			break;

		default:
			break;
		}
		return searchType;
	}

	public void setSearch_type(SearchType search_type) {
		this.search_type = search_type.getValue();
	}

	@Override
	public String getTableName() {
		return SearchHistory.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// A key of three columns, so a record is identified by user, search text and type together
		// rather than by a single id.
		return new String[]{"user_id" , "history" , "type"};
	}

	@Override
	public Class<?> getCurrentClass() {
		return SearchHistory.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return SearchHistoryColumns.class;
	}
}
