/*
 * Stand-in for the Baidu map SDK's SearchResult (com.baidu.mapapi.search.core), which cannot be
 * had here.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	public SearchResult(ERRORNO error) {
		this.error = error;
	}
}
