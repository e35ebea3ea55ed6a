/*
 * Shows a single marker at coordinates passed in the intent, centred at zoom 18, under a title bar
 * that shows the passed title. initDate must run before initView, because initView parses LatCode
 * and LonCode right away. The MapView is told about resume, pause and destroy from the matching
 * activity callbacks.
 */
package cn.galvovan.app.Controller.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.galvovan.app.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class MapActivity extends AppCompatActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private View back;
    private TextView top_title;

    private String title;
    /**
     * Both coordinates arrive as strings and are parsed with Double.parseDouble. A missing or
     * non-numeric extra throws, and the screen fails to open.
     */
    private String LonCode;
    private String LatCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Reading the extras first is required, since initView needs the coordinate strings
        // straight away.
        initDate();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view pauses before super.onPause runs, whereas in onDestroy it is destroyed
        // after super.onDestroy.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initDate() {
        title = getIntent().getStringExtra("title");
        LonCode = getIntent().getStringExtra("LonCode");
        LatCode = getIntent().getStringExtra("LatCode");
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.main_bdmap);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定义Maker坐标点
        LatLng point = new LatLng(Double.parseDouble(LatCode), Double.parseDouble(LonCode));

        // LatLng takes latitude first, so LatCode goes before LonCode. The map is centred on that
        // point at zoom 18 before the marker overlay is added at the same point.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18.0f).build());
        mBaiduMap.setMapStatus(msu);

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.baidumap_ico_poi_on11);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        top_title = (TextView) findViewById(R.id.top_title);
        // A null title extra leaves the title bar empty.
        top_title.setText(title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
