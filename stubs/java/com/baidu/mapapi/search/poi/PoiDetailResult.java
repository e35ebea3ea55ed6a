// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.poi.PoiDetailResult): never produced here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
