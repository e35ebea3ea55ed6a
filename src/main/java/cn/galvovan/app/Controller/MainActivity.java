/*
 * A full-screen splash screen that leads into the home screen. On first launch it shows an
 * agreement dialog and waits until the user accepts or declines. After acceptance, or on any later
 * launch, getAD posts a request for the splash ad. The response reaches onMoonEvent as an EventBus
 * message: type 5 shows the ad with a skippable countdown of the ad's length, and type 6 waits two
 * seconds with the label hidden. The countdown, the skip label and ad taps all leave through
 * Finish. A tap on the ad can also open a detail screen chosen by the ad's turn type. A nested
 * location listener logs each fix and sends GPS fixes to the server through postLocation.
 */
package cn.galvovan.app.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.ADbean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Controller.Mine.ShareBack;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.CustomDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity finishes itself through Finish, which opens the home page before closing the
 * splash.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This label shows the remaining seconds as "Ns 跳过" and also works as the skip button once
     * setView has attached its click listener.
     */
    private TextView mCountDownTextView;
    /**
     * Holds either the ad-length timer from setView or the fixed two-second timer from a type 6
     * event. It is kept as a field so the skip button, ad taps and onDestroy can cancel it.
     */
    private MyCountDownTimer mCountDownTimer;
    private ImageView view_picture;
    /**
     * Filled only by a successful getAD response whose ResultCode is "1", and stays null
     * otherwise.
     */
    private ADbean adBean;
    /**
     * Read from the "user_info" preferences in onCreate, or an empty string when none is stored.
     * It is appended to the news-page URLs built when the ad is tapped.
     */
    private String userGuid;
    /**
     * initLocation calls setLocOption on this client, so it must be non-null before initLocation
     * runs.
     */
    public LocationClient mLocationClient = null;
    /**
     * The callback to register with the location client. Only its GPS branch reports a position to
     * the server.
     */
    public BDLocationListener myListener = new MyLocationListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Registration has to happen before getAD can post anything; otherwise the type 5 or type
        // 6 event would find no subscriber and the splash would never advance. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        mCountDownTextView = (TextView) findViewById(R.id.start_skip_count_down);
        view_picture = (ImageView) findViewById(R.id.rl_splash);
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userGuid = sharedPreferences.getString("userGuid", "");
        // 首次启动，弹出用户协议
        if (SharePreUtil.get("first").equals("")) {
            // The dialog appears while the stored "first" value is empty. Its listener reports
            // which view was clicked, and only three ids are acted on.
            final CustomDialog dialog = new CustomDialog(R.layout.first, MainActivity.this,
                    new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int confirm) {


                            // text1 opens the agreement page in a web view and leaves the dialog
                            // up, so the user returns to the same choice.
                            if (confirm == R.id.text1) {
                                Intent intent = new Intent(MainActivity.this, LSYWebViewActivity.class);
                                intent.putExtra("url", "https://portal.example/Second/user_agreement.html");
                                startActivity(intent);
                            }
                            // text2 declines: the dialog closes and the splash finishes without
                            // opening the home page.
                            if (confirm == R.id.text2) {
                                dialog.dismiss();
                                finish();
                            }
                            if (confirm == R.id.text3) {
                                // text3 accepts. Storing any non-empty marker makes the emptiness
                                // check fail on later launches, so the dialog is not shown again.
                                // The ad fetch then starts.
                                SharePreUtil.put("first", "000");
                                dialog.dismiss();
                                getAD();
                            }
                        }
                    });

            dialog.show();
            // Outside taps and the back key are disabled, so the user has to press one of the
            // buttons. Without this, neither getAD nor finish would run and the splash would
            // stall.
            dialog.setCanceledOnTouchOutside(false); // 外部点击失效
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            getAD();
        }
    }


    /**
     * Reached only from a type 5 event, so adBean is non-null and WaitSec is nonzero here. For
     * example, WaitSec 3 sets the label to "3s 跳过" and starts a 3000 ms timer that ticks every
     * 1000 ms.
     */
    private void setView() {
        mCountDownTextView.setText(adBean.getWaitSec() + "s 跳过");
        mCountDownTimer = new MyCountDownTimer(adBean.getWaitSec() * 1000, 1000);
        mCountDownTimer.start();
        mCountDownTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from calling Finish again and launching the home
                // page a second time.
                mCountDownTimer.cancel();
                Finish();
            }
        });
        // Routes an ad tap by TurnType. A type not listed below only makes the ShareBack call; the
        // countdown keeps running and later leads home.
        view_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (adBean != null) {
                    // Called on every tap before the type is checked, whatever the type turns out
                    // to be.
                    ShareBack.getTJKP(MainActivity.this, adBean.getID() + "");
                    // In each branch Finish starts the home page and then the target activity is
                    // started on top of it, so back from the target lands on the home screen. Type
                    // 15 passes TurnValue as the circle id.
                    if (adBean.getTurnType() == 15) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, CircleHomeActivity.class);
                        intent.putExtra("Circle_ID", adBean.getTurnValue());
                        startActivity(intent);
                        return;

                    }

                    // Type 16 builds a TopicBean that carries only a title, set from TurnValue.
                    if (adBean.getTurnType() == 16) {
                        mCountDownTimer.cancel();
                        Finish();
                        TopicBean topicBean = new TopicBean();
                        topicBean.setTitle(adBean.getTurnValue());
                        Intent intent = new Intent(MainActivity.this, TopictDetailsActivity.class);
                        intent.putExtra("topic", topicBean);
                        startActivity(intent);
                        return;

                    }
                    // Types 1, 2 and 3 build the same news-page URL from TurnValue as the id plus
                    // the userGuid field, and pass the same share extras.
                    if (adBean.getTurnType() == 1) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, LSYNewsDetailsActivity.class);
                        intent.putExtra("url", "https://portal.example/Second/news.html?id="+adBean.getTurnValue()+"&userGuid="+userGuid);
                        intent.putExtra("shareurl", adBean.getShareHref());
                        intent.putExtra("remark", adBean.getShareRemark());
                        intent.putExtra("title", adBean.getShareTitle());
                        intent.putExtra("id", adBean.getTurnValue());
                        intent.putExtra("imgs", adBean.getShareImg());
                        startActivity(intent);
                        return;

                    }
                    // Type 6 uses TurnValue itself as the whole page URL and sends no "id" extra,
                    // unlike types 1 to 3.
                    if (adBean.getTurnType() == 6) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, LSYNewsDetailsActivity.class);
                        intent.putExtra("url", adBean.getTurnValue());
                        intent.putExtra("shareurl", adBean.getShareHref());
                        intent.putExtra("remark", adBean.getShareRemark());
                        intent.putExtra("title", adBean.getShareTitle());
                        intent.putExtra("imgs", adBean.getShareImg());
                        startActivity(intent);
                        return;


                    }
                    if (adBean.getTurnType() == 2) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, LSYNewsDetailsActivity.class);
                        intent.putExtra("url", "https://portal.example/Second/news.html?id="+adBean.getTurnValue()+"&userGuid="+userGuid);
                        intent.putExtra("shareurl", adBean.getShareHref());
                        intent.putExtra("remark", adBean.getShareRemark());
                        intent.putExtra("title", adBean.getShareTitle());
                        intent.putExtra("id", adBean.getTurnValue());
                        intent.putExtra("imgs", adBean.getShareImg());
                        startActivity(intent);
                        return;

                    }
                    if (adBean.getTurnType() == 3) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, LSYNewsDetailsActivity.class);
                        intent.putExtra("url", "https://portal.example/Second/news.html?id="+adBean.getTurnValue()+"&userGuid="+userGuid);
                        intent.putExtra("shareurl", adBean.getShareHref());
                        intent.putExtra("remark", adBean.getShareRemark());
                        intent.putExtra("title", adBean.getShareTitle());
                        intent.putExtra("id", adBean.getTurnValue());
                        intent.putExtra("imgs", adBean.getShareImg());
                        startActivity(intent);
                        return;
                    }
                    // Type 4 passes TurnValue as the activity id.
                    if (adBean.getTurnType() == 4) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, LSYActivityDetailsActivity.class);
                        intent.putExtra("act_id", adBean.getTurnValue());
                        startActivity(intent);
                        return;
                    }

                    // Type 8 builds the shop URL from userGuid and coordinates read from
                    // SharePreUtil, not from the userGuid field.
                    if (adBean.getTurnType() == 8) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("url", "https://portal.example/Second/shopInfo.html?id=" + adBean.getTurnValue() + "&userGuid=" + SharePreUtil.get("userGuid") +
                                "&IsIOS=1&lonCode=" + SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                        intent.putExtra("title", adBean.getShareTitle());
                        startActivity(intent);
                        return;
                    }
                    // Type 10 stores "tab2" under "tab" before starting, so that preference is set
                    // by the time the next screen opens.
                    if (adBean.getTurnType() == 10) {
                        mCountDownTimer.cancel();
                        Finish();
                        Intent intent = new Intent(MainActivity.this, ActiveOtherActivity.class);
                        intent.putExtra("classID", adBean.getTurnValue());
                        SharePreUtil.put("tab","tab2");
                        startActivity(intent);
                        return;

                    }
                }

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            // Cancelling the timer stops a pending onFinish from opening the home page after this
            // screen is gone.
            mCountDownTimer.cancel();
        }
    }

    /**
     * MAIN thread mode delivers posts from the network callbacks on the UI thread, so the views
     * can be touched safely. Types other than 5 and 6 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == 5) {
            setView();
        } else if (messageEvent.getType() == 6) {
            // Only setView attaches the skip listener, so in this path the label is hidden and the
            // user cannot skip. The screen simply waits two seconds and then goes home.
            mCountDownTextView.setVisibility(View.INVISIBLE);
            mCountDownTimer = new MyCountDownTimer(2 * 1000, 1000);
            mCountDownTimer.start();
        }
    }


    /**
     * Updates the skip label once a second and leaves the splash when time runs out.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mCountDownTextView.setText("0s 跳过");
            Finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 2999 ms shows "2s 跳过".
            mCountDownTextView.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }












    /**
     * Requests the splash ad with code "53" and a token made by hashing "53" joined with
     * Connector.Public_key. The callbacks post exactly one type 5 or type 6 event, which drives
     * the rest of the splash.
     */
    private void getAD() {

        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        final String userGuid = sharedPreferences.getString("userGuid", "");

        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "53")
                .addBodyParameter("token", MD5_16_32.MD5("53" + Connector.Public_key))
                .setTag("48")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interfaceadad", "getDataAD" + response);

                        try {
                            // Only the string "1" counts as success; any other code is handled
                            // like an error.
                            if (response.getString("ResultCode").equals("1")) {
                                // The label is made visible here. A type 6 event hides it again
                                // when the ad has no wait time.
                                mCountDownTextView.setVisibility(View.VISIBLE);

                                Gson gson = new Gson();
                                // ResultMessage is converted to a string and parsed by Gson into
                                // the ad bean.
                                adBean = gson.fromJson(String.valueOf(response.getJSONObject("ResultMessage")), ADbean.class);
                                // The image is loaded only for a non-empty URL; otherwise the
                                // layout's own picture stays.
                                if(adBean.getImgURL()!=null&&!adBean.getImgURL().equals("")){
                                ImageLoader.getInstance().displayImage(adBean.getImgURL(), view_picture, AppConfig.iconDefRoundOptions);
                                }
                                // A WaitSec of 0 is treated as having no countdown, which falls
                                // back to the fixed two-second wait.
                                if (adBean.getWaitSec() != 0) {

                                    EventBus.getDefault().post(new MessageEvent(5, ""));

                                } else {
                                    EventBus.getDefault().post(new MessageEvent(6, ""));

                                }

                            } else {
                                // Each failure path, whether a bad result code, a JSON error or a
                                // network error, posts type 6, so the splash still reaches the
                                // home screen after two seconds.
                                EventBus.getDefault().post(new MessageEvent(6, ""));

                            }
                        } catch (JSONException e) {
     e.printStackTrace();
                            EventBus.getDefault().post(new MessageEvent(6, ""));

                        }

                    }

                    @Override
                    public void onError(ANError error) {

                        Log.i("name", "getMessage==" + error.getMessage());
                        EventBus.getDefault().post(new MessageEvent(6, ""));

                    }
                });
    }




    /**
     * Builds a readable summary of each location fix and writes it to the log. Only a fix of type
     * TypeGpsLocation calls postLocation; network, offline and failed results are only logged.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());    //获取定位时间
            sb.append("\nerror code : ");
            sb.append(location.getLocType());    //获取定位类型
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());    //获取纬度信息
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());    //获取经度信息
            sb.append("\nradius : ");
            sb.append(location.getRadius());    //获取定位精准度
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                // 单位：公里每小时
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                // 卫星数目
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                // 海拔高度 单位：米
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                // 方向
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                // 地址
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());

                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
                // Longitude is passed first, matching the parameter order of postLocation.
                postLocation(location.getLongitude(), location.getLatitude());

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                // 地址
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // These fields are appended for every result type, including failures.
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            // The POI list can be null, so it is checked before its size is read.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }

            Log.i("BaiduLocationApiDem", sb.toString());
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    /**
     * Configures a single-shot lookup: a scan span of 0 means one request. It uses battery-saving
     * mode with GPS allowed, returns bd09ll coordinates, and asks for an address, a location
     * description and a POI list, which the listener logs.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving
        );//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；

        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息

        option.setOpenGps(true);//可选，设置是否使用gps
//使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位SDK的进程

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果
        // The options take effect only once they are set on mLocationClient.
        mLocationClient.setLocOption(option);
    }


    /**
     * Sends the position with code "48" and a token made by hashing "48", the userGuid and the
     * public key in that order. The coordinates are turned into strings by concatenation. The
     * userGuid is sent even when it is empty. Responses and errors are only logged.
     */
    private void postLocation(double longitude, double latitude) {
        final SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        final String userGuid = sharedPreferences.getString("userGuid", "");

        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "48")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("longitude", longitude + "")
                .addBodyParameter("latitude", latitude + "")
                .addBodyParameter("token", MD5_16_32.MD5("48" + userGuid + Connector.Public_key))
                .setTag("48")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }


    /**
     * Starting the home page before calling finish removes the splash from the back stack, so
     * pressing back on the home page does not return here.
     */
    public void Finish(){
        Intent intent = new Intent(this, LSYHomePageActivity.class);
        startActivity(intent);
        finish();
    }

}
