// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.geocode.GeoCodeResult): never produced here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
