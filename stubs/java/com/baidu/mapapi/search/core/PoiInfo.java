// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.core.PoiInfo): one found place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
