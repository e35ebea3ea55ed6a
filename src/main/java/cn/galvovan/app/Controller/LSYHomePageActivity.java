/*
 * Hosts the app's five-tab home screen and starts the background work that keeps shared user and
 * location data current. onCreate styles the status bar, registers with EventBus, binds the
 * bottom-bar views, recovers any tab fragments the FragmentManager restored, selects the first
 * tab, then starts an update check and a user-info request. The user-info response caches profile
 * fields in the "user_info" preferences and posts event 20 or 21, which onMoonEvent turns into
 * hiding or showing the notice badge. Each onResume starts a fresh location client whose listener
 * writes coordinates, address and city to preferences, then stops it.
 */
package cn.galvovan.app.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.CheckUpdateInfo;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Fragement.CircleFragment;
import cn.galvovan.app.Fragement.MerchantFragment;
import cn.galvovan.app.Fragement.tab_01;
import cn.galvovan.app.Fragement.tab_02;
import cn.galvovan.app.Fragement.tab_04;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.SharePreUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.qiangxi.checkupdatelibrary.Q;
import com.qiangxi.checkupdatelibrary.callback.CheckUpdateCallback;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App首页
 */
public class LSYHomePageActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Bottom-bar items; their view IDs are what onClick switches on to pick a tab index from 0 to
	 * 4.
	 */
	private LinearLayout tab01,tab02,tab03,tab04,tab05;
	private ImageView tab_img1,tab_img2,tab_img3,tab_img4,tab_img5,noticeImg;
	private TextView tab_tv1,tab_tv2,tab_tv3,tab_tv4,tab_tv5;
	/**
	 * Both update dialogs are held as fields so onRequestPermissionsResult can start their
	 * download once storage permission is granted.
	 */
	private UpdateDialog dialog;
	private ForceUpdateDialog dialog2;


	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always takes the toast branch.
	 */
	private long mExitTime;

	/**
	 * Null means that tab has not been added yet. onCreate fills these from restored fragments by
	 * tag, so a recreated activity reuses them instead of adding duplicates.
	 */
	private Fragment mTab01;
	private Fragment mTab02;
	private Fragment mTab03;
	private Fragment mTab04;
	private Fragment mTab05;
	/**
	 * Replaced with a new client on every initLocation call, which runs on each onResume.
	 */
	public LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private  double mCurrentLantitude,mCurrentLongitude;
	private String loct,city;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lsyhome_page);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//把状态栏设置成透明
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// EventBus throws if the same subscriber registers twice, so the registration is guarded.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		findUI();
		// Tags must match those passed to transaction.add in selectImage. This lookup must precede
		// initView, because selectImage decides between add and show by whether these fields are
		// null.
		mTab01 = getSupportFragmentManager().findFragmentByTag("tab01");
		mTab02 = getSupportFragmentManager().findFragmentByTag("tab02");
		mTab03 = getSupportFragmentManager().findFragmentByTag("tab03");
		mTab04 = getSupportFragmentManager().findFragmentByTag("tab04");
		mTab05 = getSupportFragmentManager().findFragmentByTag("tab05");
		initView();
		updateAPP();
		getUserInfoResponse();

	}
	/**
	 * Posts request code 16 with the stored userGuid and a token. On ResultCode "1" it copies the
	 * UserInfo fields into "user_info" preferences, then posts event 20 when SystemInfoCount is
	 * "0" and 21 otherwise. Any other ResultCode posts 20.
	 */
	private void getUserInfoResponse(){
		AndroidNetworking.post("https://api.service.example/ajax/appInterface.ashx")
				.addBodyParameter("code", "16")
				.addBodyParameter("userGuid", SharePreUtil.get("userGuid"))
				.addBodyParameter("cateID","1")
				.addBodyParameter("token", Parameter.getTokenuserguid("16",LSYHomePageActivity.this))
				.setTag("16")
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("interface", "getUserInfoResponsegetData" + response);
						try {
							// A missing key makes getString throw JSONException. The catch only
							// prints it, so no event is posted and, if the failure comes before
							// commit, nothing is saved.
							if (response.getString("ResultCode").equals("1")) {
								JSONObject responseAdJson = response.getJSONObject("UserInfo");
								SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// Name and remark go through EmojiUtils.unicode2Emoji before
								// storing; the other fields are stored as received.
								editor.putString("UserName", EmojiUtils.unicode2Emoji(responseAdJson.getString("UserName")));
								editor.putString("UserImgURL", responseAdJson.getString("UserImgURL"));
								editor.putString("UserRemark", EmojiUtils.unicode2Emoji(responseAdJson.getString("UserRemark")));
								editor.putString("UserJob", responseAdJson.getString("UserJob"));
								editor.putString("UserHome", responseAdJson.getString("UserHome"));
								editor.putString("AreaInfo", responseAdJson.getString("AreaInfo"));
								editor.putString("UserNowArea", responseAdJson.getString("UserNowArea"));
								editor.putString("IsChkIn", responseAdJson.getString("IsChkIn"));
								editor.putString("UserLevel", responseAdJson.getString("UserLevel"));
								editor.putString("IsVip", responseAdJson.getString("IsVip"));
								editor.putString("VipTitle", responseAdJson.getString("VipTitle"));
								editor.putString("Hobby", responseAdJson.getString("Hobby"));
								editor.putString("SystemInfoCount", responseAdJson.getString("SystemInfoCount"));
								editor.putString("UserBirthday", responseAdJson.getString("UserBirthday"));



								// Example: SystemInfoCount "3" posts event 21, and onMoonEvent
								// makes noticeImg visible; "0" posts 20 and hides it.
								if(responseAdJson.getString("SystemInfoCount").equals("0")){
									EventBus.getDefault().post(new MessageEvent(20,""));
								}else{
									EventBus.getDefault().post(new MessageEvent(21,""));
								}
								// Writes happen only here, after the events are posted, so readers
								// of "user_info" see the new values only once this synchronous
								// commit returns.
								editor.commit();
							}else{
								EventBus.getDefault().post(new MessageEvent(20,""));
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onError(ANError anError) {
						Log.i("name", "getMessage==" + anError.getMessage());

					}
				});
	}
	/**
	 * Stops any earlier client before building a new one, so repeated onResume calls do not leave
	 * several clients running.
	 */
	private void initLocation(){
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// A 10000 ms scan span requests repeated fixes. The listener stops the client after the
		// first fix that has a city, so each start usually stores one fix.
		int span=10000;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	/**
	 * Runs on the main thread because it changes view visibility. Only types 20 and 21 have an
	 * effect; other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MessageEvent messageEvent) {
		// do some UI operation
		if(messageEvent.getType()==20){
			noticeImg.setVisibility(View.INVISIBLE);
		}else if(messageEvent.getType()==21){
			noticeImg.setVisibility(View.VISIBLE);
		}


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate: location updates stop and the EventBus registration is removed, so no
		// events reach a destroyed activity.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		EventBus.getDefault().unregister(this);
	}


	/**
	 * 版本更新
	 */
	private void updateAPP(){
		// Request code 50 is sent as a GET parameter to the update check.
		Map<String, String> map = new HashMap<>();
		map.put("code","50");
		map.put("keyN", "valueN");
		Q.checkUpdate("GET",0, "https://api.service.example/ajax/appInterface.ashx", map, new CheckUpdateCallback() {
			@Override
			public void onCheckUpdateSuccess(String result, final boolean isForceUpdate) {
				Log.i("tag", result);

				// The raw result is parsed into CheckUpdateInfo, which supplies the version code,
				// force flag, size, URL and app name.
				CheckUpdateInfo checkUpdateInfo = new Gson().fromJson(result, CheckUpdateInfo.class);
				// Example: server newCode 12 with installed versionCode 11 shows a dialog. Equal
				// or lower only logs.
				if (checkUpdateInfo.getNewCode() > getVersionCode(LSYHomePageActivity.this)) {
					// An IsForceUpdate value of 0 builds the ForceUpdateDialog; any other value
					// builds the UpdateDialog with progress, icon and app name. Both save tzxb.apk
					// under a tzxb folder in external storage.
					if(checkUpdateInfo.getIsForceUpdate()==0){
						dialog2 = new ForceUpdateDialog(LSYHomePageActivity.this);
						dialog2.setAppSize(checkUpdateInfo.getNewAppSize())
								.setDownloadUrl(checkUpdateInfo.getNewAppUrl())
								.setTitle(checkUpdateInfo.getAppName()+"有更新啦")
								.setFileName("tzxb.apk")
								.setFilePath(Environment.getExternalStorageDirectory().getPath()+"/tzxb").show();
					}else{
						dialog = new UpdateDialog(LSYHomePageActivity.this);
						dialog.setAppSize(checkUpdateInfo.getNewAppSize())
								.setDownloadUrl(checkUpdateInfo.getNewAppUrl())
								.setTitle(checkUpdateInfo.getAppName()+"有更新啦")
								.setFileName("tzxb.apk")
								.setFilePath(Environment.getExternalStorageDirectory().getPath()+"/tzxb")
								.setShowProgress(true)   // Set whether to show the progress.
								.setIconResId(R.mipmap.ic_launcher) // Set update dialog icon.
								.setAppName(checkUpdateInfo.getAppName()) // Set app name.
								.show();
					}
				}else {
					Log.e("tag","3333");
				}

			}

			@Override
			public void onCheckUpdateFailure(String message, int result) {
				Log.e("tag","aaaaaaasdqwdqwdijwqdilj==="+message);
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions.length == 0) return; // an interrupted request (another one was pending) has no results
		switch (requestCode){
			// Code 100 triggers MyApplication.getLocaltion() only when the first requested
			// permission is fine location and it was granted. Later entries in the arrays are not
			// examined.
			case 100:

				 if (permissions[0].equals("android.permission.ACCESS_FINE_LOCATION")&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
					 MyApplication.getLocaltion();
				} else {
					LogUtil.output("local22", "权限没获取！！！\n");
				}
				break;

			default:
				break;
		}

		// This check runs after the switch, whatever the request code. Code 0 resumes the download
		// on dialog and code 1 on dialog2, so the matching dialog must already have been built in
		// updateAPP.
		if (permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")&&grantResults[0]== PackageManager.PERMISSION_GRANTED) {
			 if (requestCode==0) {
				dialog .download();
			}else if (requestCode==1) {
				 dialog2 .download();
			}
		}
	}
	/**
	 * Returns 0 when the package lookup fails, which makes any positive newCode from the server
	 * count as newer.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}




	/**
	 * Only delegates. The superclass saves the fragment state that onCreate later looks up by tag.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Every click first resets all icons and labels to normal. A view ID not listed below leaves
	 * all five unselected.
	 */
	@Override
	public void onClick(View v) {
		resetImage();
		switch(v.getId()){
			case R.id.bottom_btn1:
				selectImage(0);
				break;
			case R.id.bottom_btn2:
				selectImage(1);
				break;
			case R.id.bottom_btn3:
				selectImage(2);
				break;
			case R.id.bottom_btn4:
				selectImage(3);
				break;
			case R.id.bottom_btn5:
				selectImage(4);
				break;
		}
	}

	/**
	 * Hides every added tab, then adds the chosen one on first use or shows it, all in one
	 * transaction. Note the drawable numbering: slot 1 uses the "03" images and slot 2 the "02"
	 * images, matching resetImage.
	 */
	private void selectImage(int i) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragment(transaction);
		switch (i) {
			case 0:
				if(mTab01 == null){
					mTab01 = new tab_01();
					// The tag lets onCreate recover this fragment after the activity is recreated.
					transaction.add(R.id.homePageFragement, mTab01, "tab01");
				}else{
					transaction.show(mTab01);
				}
				tab_img1.setImageResource(R.drawable.tab_select_01);
				tab_tv1.setTextColor(getResources().getColor(R.color.tabColorSelect));
				break;
			case 1:
				if(mTab02 == null){
					mTab02 = new tab_02();
					transaction.add(R.id.homePageFragement, mTab02, "tab02");
				}else{
					transaction.show(mTab02);
				}
				tab_img2.setImageResource(R.drawable.tab_select_03);
				tab_tv2.setTextColor(getResources().getColor(R.color.tabColorSelect));
				break;
			case 2:
				if(mTab03 == null){
					mTab03 = new CircleFragment();
					transaction.add(R.id.homePageFragement, mTab03, "tab03");

				}else{
					transaction.show(mTab03);
				}
				tab_img3.setImageResource(R.drawable.tab_select_02);
				tab_tv3.setTextColor(getResources().getColor(R.color.tabColorSelect));
				break;
			case 3:
				if(mTab04 == null){
					mTab04 = new tab_04();
					transaction.add(R.id.homePageFragement, mTab04, "tab04");
				}else{
					transaction.show(mTab04);
				}
				tab_img4.setImageResource(R.drawable.tab_select_04);
				tab_tv4.setTextColor(getResources().getColor(R.color.tabColorSelect));
				break;
			case 4:
				if (mTab05 == null) {
					mTab05 = new MerchantFragment();
					transaction.add(R.id.homePageFragement, mTab05, "tab05");
				} else {
					transaction.show(mTab05);
				}
				tab_img5.setImageResource(R.drawable.tab_select_05);
				tab_tv5.setTextColor(getResources().getColor(R.color.tabColorSelect));
				break;
		}
		// Hide, add and show take effect together here. Only this committed transaction changes
		// what is on screen.
		transaction.commit();
	}

	/**
	 * Hides only fragments that were added. Tabs never opened stay null and are skipped.
	 */
	private void hideFragment(FragmentTransaction transaction){
		if(mTab01 != null){
			transaction.hide(mTab01);
		}
		if(mTab02 != null){
			transaction.hide(mTab02);
		}
		if(mTab03 != null){
			transaction.hide(mTab03);
		}
		if(mTab04 != null){
			transaction.hide(mTab04);
		}
		if (mTab05 != null){
			transaction.hide(mTab05);
		}
	}
	/**
	 * Restores every slot to its normal image and colour, using the same drawable pairing as
	 * selectImage.
	 */
	private void resetImage(){
		tab_img1.setImageResource(R.drawable.tab_normal_01);
		tab_img2.setImageResource(R.drawable.tab_normal_03);
		tab_img3.setImageResource(R.drawable.tab_normal_02);
		tab_img4.setImageResource(R.drawable.tab_normal_04);
		tab_img5.setImageResource(R.drawable.tab_normal_05);
		tab_tv1.setTextColor(getResources().getColor(R.color.tabColorNormal));
		tab_tv2.setTextColor(getResources().getColor(R.color.tabColorNormal));
		tab_tv3.setTextColor(getResources().getColor(R.color.tabColorNormal));
		tab_tv4.setTextColor(getResources().getColor(R.color.tabColorNormal));
		tab_tv5.setTextColor(getResources().getColor(R.color.tabColorNormal));
	}
	/**
	 * Listeners must be set after findUI binds the views. A stored "tab" value of "tab2" opens the
	 * second tab; anything else opens the first. onResume then clears the flag, so it affects only
	 * this one start.
	 */
	public void initView() {
		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
		tab05.setOnClickListener(this);
		if (SharePreUtil.get("tab").equals("tab2")) {
			resetImage();
			selectImage(1);
		} else {
			selectImage(0);
		}

	}
	/**
	 * Must run before initView and before any event or click touches these views.
	 */
	public void findUI() {
		tab01 = (LinearLayout)findViewById(R.id.bottom_btn1);
		tab02 = (LinearLayout)findViewById(R.id.bottom_btn2);
		tab03 = (LinearLayout)findViewById(R.id.bottom_btn3);
		tab04 = (LinearLayout)findViewById(R.id.bottom_btn4);
		tab05 = (LinearLayout) findViewById(R.id.bottom_btn5);
		tab_img1 = (ImageView)findViewById(R.id.bottom_img1);
		tab_img2 = (ImageView)findViewById(R.id.bottom_img2);
		tab_img3 = (ImageView)findViewById(R.id.bottom_img3);
		tab_img4 = (ImageView)findViewById(R.id.bottom_img4);
		tab_img5 = (ImageView)findViewById(R.id.bottom_img5);
		noticeImg = (ImageView)findViewById(R.id.noticeImg);
		tab_tv1 = (TextView)findViewById(R.id.bottom_tv1);
		tab_tv2 = (TextView)findViewById(R.id.bottom_tv2);
		tab_tv3 = (TextView)findViewById(R.id.bottom_tv3);
		tab_tv4 = (TextView)findViewById(R.id.bottom_tv4);
		tab_tv5 = (TextView)findViewById(R.id.bottom_tv5);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A new location request starts every time the activity returns to the foreground.
		initLocation();
		// Clears the one-shot tab flag that initView read in onCreate.
		SharePreUtil.put("tab","");

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the toast and records 10000. A second press at
			// 11500 gives a gap of 1500, which is not over 2000, so the activity finishes. A
			// second press at 12500 gives 2500 and shows the toast again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				mTab01 = null;
				mTab02 = null;
				mTab03 = null;
				mTab04 = null;
				finish();
			}
			// Consuming the key stops the default back handling, so the first press only shows the
			// toast.
			return true;
		}
		//拦截MENU按钮点击事件，让他无任何操作
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Consuming MENU makes it do nothing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Receives fixes from the location client. It writes coordinates, a combined address and the
	 * city to preferences, then stops the client.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location; a failed fix has no city
			if (location == null || location.getCity() == null) {
				return;
			}
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			// City, district, street and street number are joined with no separator; any null part
			// appears as the text "null".
			loct = ""+location.getCity()+location.getDistrict()+location.getStreet()+location.getStreetNumber();
			Log.e("loctloct",loct);
			SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("local", loct);
			editor.commit();
			// The same coordinates are stored under two key pairs: latCode/lonCode and
			// latitude/longitude.
			SharePreUtil.put("latCode",""+mCurrentLantitude);
			SharePreUtil.put("lonCode",""+mCurrentLongitude);
			// the nearby lists of the merchant, history and saved-post screens read this pair
			SharePreUtil.put("latitude",""+mCurrentLantitude);
			SharePreUtil.put("longitude",""+mCurrentLongitude);
			// Any city name containing that substring is stored as the substring alone. Otherwise
			// the full city name is kept.
			SharePreUtil.put("city",location.getCity().contains("通州")?"通州": location.getCity());
			// Stopping here turns the continuous request into a single stored fix per initLocation
			// call.
			mLocationClient.stop();
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

}
