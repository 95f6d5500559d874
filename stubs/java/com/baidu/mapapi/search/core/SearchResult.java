package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search result: its error, NO_ERROR when it succeeded.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
