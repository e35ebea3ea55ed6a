// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.core.SearchResult): the error field of a result.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
