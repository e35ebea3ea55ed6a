// Stand-in for the Baidu Map search service (com.baidu.mapapi.search.geocode.GeoCoder): reverse
// geocoding answers with the address parts of the nearest place of the stand-in's list (Places),
// on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // Any point, however far from the town, gets the nearest listed place; the Baidu service
        // resolves the actual address there.
        Places.Place nearest = option.location == null ? null : Places.nearest(option.location);
        ReverseGeoCodeResult.AddressComponent comp = null;
        if (nearest != null) {
            comp = new ReverseGeoCodeResult.AddressComponent();
            comp.province = nearest.province;
            comp.city = nearest.city;
            comp.district = nearest.district;
            comp.street = nearest.street;
            comp.streetNumber = nearest.streetNumber;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(comp);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
