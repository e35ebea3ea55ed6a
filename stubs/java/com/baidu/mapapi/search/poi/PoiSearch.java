// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.poi.PoiSearch): nearby search
// over the stand-in's place list (Places). A place matches when the keyword (empty = all) is in
// its name, address or category and it lies within the radius (0 = any distance); nearest first,
// at most pageCapacity. The result is delivered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        List<Object[]> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            double d = option.location == null ? 0 : Places.distance(option.location, p.location);
            if (option.radius > 0 && d > option.radius) {
                continue;
            }
            if (!keyword.isEmpty() && !p.name.contains(keyword) && !p.address.contains(keyword)
                    && !p.category.contains(keyword)) {
                continue;
            }
            found.add(new Object[]{p, d});
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[1], (Double) b[1]);
            }
        });
        List<PoiInfo> pois = new ArrayList<>();
        for (Object[] f : found) {
            if (option.pageCapacity > 0 && pois.size() >= option.pageCapacity) {
                break;
            }
            Places.Place p = (Places.Place) f[0];
            PoiInfo info = new PoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.location = p.location;
            pois.add(info);
        }
        final PoiResult result = new PoiResult(pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
