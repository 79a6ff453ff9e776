// Stand-in for the Baidu Map SDK's SearchResult: the outcome of a search; the stand-in geocoder always finds one.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		/**
		 * Only NO_ERROR here; the Baidu SDK also has failure codes.
		 */
		NO_ERROR
	}
}
