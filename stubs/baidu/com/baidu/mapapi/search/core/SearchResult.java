package com.baidu.mapapi.search.core;

/**
 * Stand-in for the map SDK's search result base (the map SDK is not served): its error code.
 */
public class SearchResult {

	/**
	 * 检索结果状态
	 */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
