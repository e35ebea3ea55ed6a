// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one fix, built by the
// LocationClient stand-in from a platform android.location.Location (or none). Address parts come
// from the Location's extras "city", "district", "street", "streetNumber", "addr" when set; else, when
// the app asked for the address, from the nearest place of the stand-in's place list (Places).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private String time;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private double altitude;
    private float direction;
    private String addrStr;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String locationDescribe;

    /** A fix from the platform, or (location null) the answer when there is none. */
    BDLocation(Location location, boolean needAddress) {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(location == null ? System.currentTimeMillis() : location.getTime()));
        if (location == null) {
            return;
        }
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = location.getLatitude();
        // Latitude and longitude are the platform's values unchanged; the coordinate type set with
        // setCoorType is not applied, whereas the Baidu SDK reports them in that type.
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed() * 3.6f;
        altitude = location.getAltitude();
        direction = location.getBearing();
        Bundle extras = location.getExtras();
        if (extras != null) {
            satelliteNumber = extras.getInt("satellites");
            city = extras.getString("city");
            district = extras.getString("district");
            street = extras.getString("street");
            streetNumber = extras.getString("streetNumber");
            addrStr = extras.getString("addr");
            locationDescribe = extras.getString("locationDescribe");
        }
        if (needAddress && city == null) {
            Places.Place nearest = Places.nearest(new LatLng(latitude, longitude));
            city = nearest.city;
            district = nearest.district;
            street = nearest.street;
            streetNumber = nearest.streetNumber;
            addrStr = nearest.address;
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /**
     * Always 0 in this stub; the Baidu SDK reports the carrier type here.
     */
    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /**
     * Always null in this stub, even when the option asked for the POI list, which the Baidu SDK
     * fills.
     */
    public List<Poi> getPoiList() {
        return null;
    }
}
