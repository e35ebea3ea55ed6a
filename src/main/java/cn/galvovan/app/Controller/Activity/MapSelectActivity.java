/*
 * Lets the user pick a spot on a Baidu map and returns its address and coordinates to the caller.
 * The launching intent supplies a starting title and latitude/longitude strings, which centre the
 * map at zoom 18. Each map tap clears the overlays, drops a marker, recentres the map, stores the
 * tapped coordinates as strings and starts a reverse geocode. The geocode callback later rebuilds
 * the title from the address parts. The confirm button posts the title and coordinates on the
 * default EventBus as a MsgEvent with code 1, also returns them in a RESULT_OK intent, and then
 * finishes.
 */
package cn.galvovan.app.Controller.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.galvovan.app.Bean.Address;
import cn.galvovan.app.Bean.event.MsgEvent;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.greenrobot.eventbus.EventBus;

public class MapSelectActivity extends AppCompatActivity {


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView top_title;
    private String title = "";
    private View back, right;
    /**
     * Latitude and longitude are held as decimal strings. They come from the intent, are replaced
     * on every map tap, and are sent back on confirm.
     */
    private String LonCode = "";
    private String LatCode = "";

    /**
     * Created in initGeoCoder and released in onDestroy; its listener is the only place the title
     * is recomputed.
     */
    private GeoCoder geoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapselect);
        initDate();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must follow the activity lifecycle, so onResume, onPause and onDestroy are
        // each forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // geoCoder and mMapView are assigned in initView, so these calls rely on onCreate having
        // completed.
        geoCoder.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Reads three extras. LatCode and LonCode must be numeric strings because initView parses them
     * straight away.
     */
    private void initDate() {
        title = getIntent().getStringExtra("title");
        LonCode = getIntent().getStringExtra("LonCode");
        LatCode = getIntent().getStringExtra("LatCode");
    }

    private void initView() {
        right = findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty title blocks confirmation with a toast. The title starts as the
                // intent's value and is replaced by each successful reverse geocode.
                if (title.equals("")) {
                    ToastUtil.toast(MapSelectActivity.this, "请选择位置");
                    return;
                }
                Address address = new Address();
                address.setLatCode(LatCode);
                address.setLonCode(LonCode);
                address.setTitle(title);
                // The choice goes out twice: as an EventBus MsgEvent with code 1, and as result
                // extras named address, latitude and longitude.
                EventBus.getDefault().post(new MsgEvent(1, address));
                setResult(RESULT_OK, new android.content.Intent().putExtra("address", title).putExtra("latitude", LatCode).putExtra("longitude", LonCode));
                finish();

            }
        });
        mMapView = (MapView) findViewById(R.id.main_bdmap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Builds the starting point from the intent strings; a non-numeric value throws
        // NumberFormatException during onCreate.
        LatLng latLng = new LatLng(Double.parseDouble(LatCode), Double.parseDouble(LonCode));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        top_title = ((TextView) findViewById(R.id.top_title));
        top_title.setText(title);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The geocoder is set up before the tap listener because every tap calls search, which
        // uses it.
        initGeoCoder();
        changeUI();
    }

    public void changeUI() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps only one marker on the map.
                        mBaiduMap.clear();
                        // The lookup is asynchronous: the coordinates below update at once, but
                        // the title changes only when the callback arrives.
                        search(latLng);
                        LatLng llA = new LatLng(latLng.latitude,
                                latLng.longitude);
                        // Concatenation turns each double into a string, e.g. 39.915 becomes
                        // "39.915".
                        LatCode = latLng.latitude
                                + "";
                        LonCode = latLng.longitude
                                + "";

                        MapStatusUpdate msUpdate = MapStatusUpdateFactory
                                .newMapStatus(new MapStatus.Builder().target(llA).zoom(18).build());
                        mBaiduMap.setMapStatus(msUpdate);

                        BitmapDescriptor bdA = BitmapDescriptorFactory
                                .fromResource(R.drawable.baidumap_ico_poi_on11);

                        MarkerOptions ooA = new MarkerOptions().position(llA)
                                .icon(bdA);
                        mBaiduMap.addOverlay(ooA);
                    }
                });

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }


        });

    }


    /**
     * Sends a reverse-geocode request for the point; the answer arrives in the listener set in
     * initGeoCoder.
     */
    private void search(LatLng latLng) {
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.reverseGeoCode(op);
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Left empty because only reverse requests are ever issued.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null or failed result shows a toast and leaves title and top_title unchanged.
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                    ToastUtil.toast(MapSelectActivity.this, "没有检测到结果");
                } else {
                    ReverseGeoCodeResult.AddressComponent comp = reverseGeoCodeResult
                            .getAddressDetail();
                    // The parts are joined with no separators: province, city, district, street,
                    // then street number.
                    title = comp.province + comp.city + comp.district
                            + comp.street + comp.streetNumber;
                    top_title.setText(title);
                    ToastUtil.toast(MapSelectActivity.this, title);
                }
            }
        });
    }


}
