/*
 * Reports its result through the caller's callback rather than a return value. getCurrentLocation
 * first checks permission and the location service, then either hands back a cached fix at once or
 * waits for one fresh update. Every failure path ends in onFail with a short message, and no state
 * is kept between requests.
 */
package cn.galvovan.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * One location fix through the platform LocationManager: the newest last-known fix of the
 * enabled providers when there is one, otherwise a single update from the best enabled provider
 * (GPS, then network). The callback runs on the main thread.
 */
public class LocationUtil {

    public interface LocationCallBack {
        void onSuccess(Location location);

        void onFail(String errorMsg);
    }

    public static void getCurrentLocation(Context context, final LocationCallBack callBack) {
        // Either fine or coarse permission is enough; the call fails only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callBack.onFail("没有定位权限");
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            callBack.onFail("无法获取定位服务");
            return;
        }
        try {
            List<String> providers = manager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the cached fix with the largest timestamp and skips providers that have
                // none. For example, GPS at time 1000 and network at 2000 gives the network fix.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                callBack.onSuccess(best);
                return;
            }
            String provider;
            // GPS wins whenever both are enabled; any other enabled provider on its own leads to
            // onFail.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                callBack.onFail("定位服务未开启");
                return;
            }
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callBack.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Drops the pending single update so that no late onSuccess follows this
                    // onFail.
                    manager.removeUpdates(this);
                    callBack.onFail("定位服务已关闭");
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The LocationManager calls above throw this when the granted permission does not
            // cover them.
            callBack.onFail("没有定位权限");
        }
    }
}
