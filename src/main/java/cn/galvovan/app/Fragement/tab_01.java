/*
 * Builds the news tab: when its view is created it requests the weather line and the news category
 * list from the same endpoint. A category response whose ResultCode is "1" fills newsClass, with a
 * "推荐" entry of ID "-1" placed first. initUI then turns each category into one MyNewsFragement
 * page inside a ViewPager, with tabs from a TabLayout. If the list request fails, the empty view
 * is shown and tapping it retries; when the device is offline, the last cached list is used
 * instead. newsClass, fragments and strings are shared between the callbacks and setView, and
 * initUI must run only after newsClass is filled.
 */
package cn.galvovan.app.Fragement;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.NewsClass;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.News.LSYSearchNewsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.ToastUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tab_01 extends Fragment {

    /**
     * Root view from onCreateView; initUI and the callbacks look up child views in it, so it must
     * be set before any response is handled.
     */
    private View v;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * strings and fragments run in parallel: index i holds the tab title and the page for the same
     * category, and the adapter receives both lists.
     */
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments=new ArrayList<>();
    private MyNewsFragmentMangerAdapter adapter;
    private LinearLayout right_btn;//搜索
    /**
     * Each successful load appends entries here, and setView reads them to build pages.
     */
    private ArrayList<NewsClass> newsClass=new ArrayList<>();
    /**
     * Placeholder shown when no category list is available; tapping it sends the list request
     * again.
     */
    private RelativeLayout empty;
    private TextView weatherTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_01,null);
        // weatherTxt is assigned just below; the callback reads the field only when it runs, not
        // when the request is built.
        getWeather();
        weatherTxt= (TextView) v.findViewById(R.id.weather);
        empty= (RelativeLayout) v.findViewById(R.id.empty);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClassListResponse();
            }
        });
        // First load; the empty view's click handler calls this same request to retry.
        getClassListResponse();
        return v;
    }

    private void setView() {

        // One page and one title per category; e.g. a server list [A, B] becomes pages for 推荐, A
        // and B, and the first page gets newsID "-1".
        for(NewsClass nc:newsClass){
            Fragment fragment=new MyNewsFragement();
            Bundle bundle=new Bundle();
            bundle.putString("newsID",nc.getID());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            strings.add(nc.getClassName());
            Log.e("akuy_newsID",nc.getID());
            Log.e("akuy_news_name",nc.getClassName());
        }
        // Uses the fragment manager from getFragmentManager(), and hands over the lists built
        // above.
        adapter=new MyNewsFragmentMangerAdapter(fragments,strings,getFragmentManager(),getActivity());//adapter, 用于attachadapter
        viewPager.setAdapter(adapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart; the results return to the host activity with request code 123.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);//申请动态权限
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Precondition: v is inflated and newsClass is filled; only the two success paths call this.
     */
    private void initUI(){
        //搜索
        right_btn= (LinearLayout) v.findViewById(R.id.right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LSYSearchNewsActivity.class);
                startActivity(intent);
            }
        });

        // viewPager must be assigned before setView, which sets its adapter. setupWithViewPager
        // comes after that, so the tabs take their titles from the adapter.
        viewPager=(ViewPager)v.findViewById(R.id.viewpager_tab01);
        setView();
        tabLayout=(TabLayout)v.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        // First color is for unselected tab text, second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1),getResources().getColor(R.color.tabColorSelect));
    }

    private void getClassListResponse(){
        // The token is the MD5 helper applied to "71" joined with Connector.Public_key; the
        // request is tagged "7".
        AndroidNetworking.post("https://api.news.example/ajax/appInterface.ashx")
                .addBodyParameter("code","7")
                .addBodyParameter("classType","1")
                .addBodyParameter("token", MD5_16_32.MD5("71"+Connector.Public_key))
                .setTag("7")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the fragment has been detached by the time the response arrives,
                        // nothing is touched.
                        if(getActivity()==null) return;
                        // A response whose ResultCode is "1" is cached under key "7" below.
                        // onError reads it back from that same key.
                        Log.i("interface","getData"+response);
                        try {
                            // Any other ResultCode leaves the UI as it was, with no message and no
                            // change to the empty view.
                            if(response.getString("ResultCode").equals("1")){
                                ACache.get(getActivity()).put("7",response);
                                JSONArray dataList=response.getJSONArray("ClassList");
                                Gson gson = new Gson();
                                // The TypeToken gives Gson the generic list type, so each
                                // ClassList element maps onto a NewsClass.
                                ArrayList<NewsClass> data= gson.fromJson(dataList.toString(),new TypeToken<ArrayList<NewsClass>>() {}.getType());

                                // The ID "-1" is what the first page receives as its newsID
                                // argument.
                                NewsClass newsClass2=new NewsClass();
                                newsClass2.setID("-1");
                                newsClass2.setClassName("推荐");
                                newsClass.add(0,newsClass2);//默认再首位添加一个推荐
                                newsClass.addAll(data);
                                empty.setVisibility(View.GONE);
                                initUI();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or a non-array ClassList shows the empty view so the
                            // user can tap to retry.
                            empty.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        if(getActivity()==null) return;
                        // The empty view is shown first and stays visible unless a cached list is
                        // parsed below.
                        empty.setVisibility(View.VISIBLE);
                        // The cache is read only when the network is reported unavailable; a
                        // server error while online just leaves the empty view.
                        if(!NetworkUtil.IsNetWorkEnable(getActivity())){
                            try {
                                JSONObject response= ACache.get(getActivity()).getAsJSONObject("7");
                                if(response.getString("ResultCode").equals("1")){
                                    JSONArray dataList=response.getJSONArray("ClassList");
                                    Gson gson = new Gson();
                                    ArrayList<NewsClass> data= gson.fromJson(dataList.toString(),new TypeToken<ArrayList<NewsClass>>() {}.getType());
                                    NewsClass newsClass2=new NewsClass();
                                    newsClass2.setID("-1");
                                    newsClass2.setClassName("推荐");
                                    newsClass.add(0,newsClass2);//默认再首位添加一个推荐
                                    newsClass.addAll(data);
                                    empty.setVisibility(View.GONE);
                                    initUI();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    public void getWeather() {
        AndroidNetworking.post("https://api.news.example/ajax/appInterface.ashx")
                .addBodyParameter("code","98")
                .setTag("98")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is logged before the detachment check, so it is logged even
                        // when the fragment is gone.
                        LogUtil.output("weather_response",response.toString());
                        if(getActivity()==null) return;
                        try {
                            if(response.getString("ResultCode").equals("1")){
                                // Shows temperature, the ℃ sign, a tab and the weather type, then
                                // a fixed place label on a new line; e.g. wendu "20" and type "晴"
                                // give "20℃\t晴\n通州".
                                weatherTxt.setText(response.getString("wendu")+"℃\t"+response.getString("type")+ "\n通州");
                            }else {
                                // A failed result shows the server's own ResultMessage as a toast.
                                ToastUtil.toast(getActivity(),response.getString("ResultMessage"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if(getActivity()==null) return;
                        // Weather has no retry or cache; a failure only shows a toast.
                        ToastUtil.toast(getActivity(),"网络错误请重试！");
                    }
                });
    }
}
