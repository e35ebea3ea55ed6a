/*
 * Finds the device's current city and nearby office-building POIs, then returns a place name to
 * the caller. Startup runs as a chain. onCreate shows the dialog and starts the location client.
 * The first non-null fix stores the coordinates and city, stops the client and calls searchNeayBy.
 * The POI callback fills nearList and runs initData on the UI thread to render. Picks made on this
 * screen return RESULT_OK with a "data" extra. A place chosen in SearchLoactionActivity is passed
 * on with result code 11.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Controller.Circle.view.LoactionView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity{


    private View search;
    private TextView invisible;
    private LoactionView listView;
    /**
     * POIs shown in the list. Item clicks index into it by position, so its order must match what
     * listView displays.
     */
    private List<PoiInfo> nearList;
    private PoiSearch mPoiSearch;

    public LocationClient mLocationClient = null;
    private TextView location;
    /**
     * City from the fix. It stays null until a fix arrives, and initData then shows the failure
     * text.
     */
    private String loct;
    /**
     * Coordinates of the fix in bd09ll. They remain 0 until a fix arrives and are passed to the
     * search screen as its centre.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // The dialog stays up until nearby POIs arrive. It is dismissed in initData once a search
        // result arrives, or on a null search result.
        mDialog.show();
        nearList = new ArrayList<>();
        initView();
        initLocation();
    }
    private void initLocation() {
        // The POI listener is attached before the location client starts, so the search triggered
        // by the first fix already has a receiver.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        //LocationClient的创建必须要在主线程中进行，否则后续的一些接口会调用失败。
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Ten-second request interval. The listener stops the client after the first usable fix,
        // so normally only one location is used.
        int span = 10000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.SetIgnoreCacheException(false);//不忽略缓存异常
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    @Override
    protected void initData() {
        if (loct==null){
            location.setText("定位失败");
        }else {
            location.setText(loct);
        }
        // An empty POI list counts as a failure even when the city was found. The dialog is
        // dismissed in both branches.
        if (nearList!=null&&nearList.size()>0){
            listView.updateView(nearList);
            mDialog.dismiss();
        }else {
            ToastUtil.toast(mContext,"获取位置信息失败");
            mDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        search = findViewById(R.id.search);
        invisible = (TextView) findViewById(R.id.invisible);
        location = (TextView) findViewById(R.id.location);
        listView = (LoactionView) findViewById(R.id.listView);
        NavView navView= (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                if (navBtnType==NavView.NavBtnType.LeftBtnIcon){
                    LocationActivity.this.finish();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SearchLoactionActivity.class);
                intent.putExtra("mCurrentLantitude",mCurrentLantitude);
                intent.putExtra("mCurrentLongitude",mCurrentLongitude);
                startActivityForResult(intent,1);
            }
        });
        invisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CreatCircleActivity.class);
                // Returns an empty place, which clears the caller's location text.
                intent.putExtra("data","");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CreatCircleActivity.class);
                String loc = "";
                // The failure text is mapped to an empty string, so it is never returned as a
                // place name.
                if (location.getText().toString().trim().equals("定位失败")){
                    loc = "";
                }else {
                    loc = location.getText().toString().trim();
                }
                intent.putExtra("data",loc );
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,CreatCircleActivity.class);
                // position indexes nearList directly, which relies on the list view showing
                // nearList in the same order.
                intent.putExtra("data", nearList.get(position).name);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    /**
     * 定位SDK监听函数
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the client keeps running until a real fix arrives.
            if (location == null)
                return;
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            loct = location.getCity();
            // Stopped before searching so that one fix triggers one search. Further fixes would
            // append more POIs to nearList.
            mLocationClient.stop();
            searchNeayBy();
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
    private void searchNeayBy() {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.keyword("写字楼");
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        nearbySearchOption.location(new LatLng(mCurrentLantitude, mCurrentLongitude));
        // Asks for up to 15 results within 1000 m of the fix, nearest first.
        nearbySearchOption.radius(1000);
        nearbySearchOption.pageCapacity(15);
        mPoiSearch.searchNearby(nearbySearchOption);
    }
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult res) {
            if (res == null ) {
                ToastUtil.toast(mContext,"获取位置信息失败");
                mDialog.dismiss();
                return;
            } else {
                if (res.getAllPoi()!=null&&res.getAllPoi().size()>0){
                    // Results are appended rather than replacing the list. A missing or empty POI
                    // list still reaches initData, which reports the failure.
                    nearList.addAll(res.getAllPoi());
                }
                // Posted to the UI thread because initData updates views and the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            String res = data.getStringExtra("data");
            if (requestCode==1){
                Intent intent = new Intent(mContext,CreatCircleActivity.class);
                intent.putExtra("data",res);
                // Passes the searched place up to the caller and closes. Result code 11 separates
                // it from the RESULT_OK picks made on this screen.
                setResult(11,intent);
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the listener, stops the client and destroys the POI search, so no location
        // or search callback reaches the activity after it is gone.
        super.onDestroy();
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mPoiSearch.destroy();
    }
}
