/*
 * Shows a scrolling list of recommended activities under a header that holds an image carousel and
 * a grid of channels. All three are filled from one POST endpoint, chosen by its "code" parameter:
 * 26 for the carousel, 52 for the channels and 28 for the activity pages. onActivityCreated builds
 * the views, then starts the page, carousel and channel requests, and on API 23 and up it either
 * requests location permission or fetches the location. Pull-to-refresh resets the page counter to
 * 1 and load-more raises it; each page reply either replaces or extends the shared activitys list
 * that the list adapter renders. Successful channel and page replies are cached in ACache, and
 * when a request fails with no network the stored copy is shown instead, while mIndex and mShown
 * keep the requested page and the last shown page consistent after failures.
 */
package cn.galvovan.app.Fragement;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Bean.ActiveBean;
import cn.galvovan.app.Bean.Banner;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.News.LSYSearchActiveActivity;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.MyGridView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the LoadListView load-more listener and the SwipeRefreshLayout refresh listener,
 * so onLoadMore and onRefresh both come here and both end in getActivityResponse.
 */
public class tab_02 extends Fragment implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handed to LSYActivityAdapter at construction; the code only changes it in place and then
     * calls notifyDataSetChanged, and never replaces the reference. The list click handler reads
     * it at position minus one, so its order must match the rows.
     */
    private ArrayList<LSYActivity> activitys = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;

    /**
     * The request body reads this value. onLoadMore raises it before sending and the failure paths
     * lower it again, so it always names the page the next load-more should build on.
     */
    private int mIndex = 1;// 当前页码，从1开始计数
    private int mShown = 0;// 列表中已显示的最后一页，第1页刷新失败时页码退回到这里
    private LSYActivityAdapter adapter;
    private LinearLayout right_btn;
    /**
     * Carousel items, in the same order as the images handed to the carousel, because the click
     * delegate looks up the tapped item with banners.get(position).
     */
    private List<Banner> banners = new ArrayList<>();
    private BGABanner banner;
    private List<String> bannerlist;
    private MyGridView cateView;
    private View handerview;
    /**
     * Channel list last parsed from a reply or from the cache. It is null until the first one
     * arrives, and the grid click handler reads it by position.
     */
    private List<ActiveBean> temp;
    private ActiveAdapter activeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the layout root's own layout_ parameters are not
        // resolved against a container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_03, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI has to run first because every network callback started below writes into
        // adapters and views that it creates. getView() is already set here because onCreateView
        // has returned.
        initUI(getView());
        initEvents();
        getBanner();
        getActChannel();
        // Location is handled only on API 23 and up. The request goes out only when both fine and
        // coarse are denied; if either is granted, the location is fetched directly. Since
        // requestPermissions is called on the activity, request code 100 comes back to the
        // activity's onRequestPermissionsResult and not to this fragment.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 进行权限请求
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {//定位权限为必须权限，用户如果禁止，则每次进入都会申请
                // Only the fine permission is requested, even though the check above looks at
                // both.
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
                ActivityCompat.requestPermissions(getActivity(), permissions, 100);
            } else {
                MyApplication.getLocaltion();
            }
        }

    }

    private void initUI(View rootView) {
        right_btn = (LinearLayout) rootView.findViewById(R.id.right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LSYSearchActiveActivity.class);
                startActivity(intent);
            }
        });
        // The header holding the channel grid and the carousel is inflated on its own and added
        // below as the list's header, so it scrolls with the items and shifts every list position
        // by one.
        handerview = View.inflate(getContext(), R.layout.act_headerview, null);
        cateView = (MyGridView) handerview.findViewById(R.id.gridview);
        cateView.setFocusable(false);
        banner = (BGABanner) handerview.findViewById(R.id.numBanner);
        // The variable holds the screen width. The carousel is set to full width and half that
        // height, so a 1080 px wide screen gives a 1080 by 540 banner.
        int height = ScreenUtil.getScreenWidth(getContext());//获取屏幕宽度
        int mheight = height / 2;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner.getLayoutParams(); //取轮播图当前的布局参数
        linearParams.width = height;// 宽度设为屏幕宽度
        linearParams.height = mheight;// 高度设为屏幕宽度的一半
        // Here position indexes banners, which stays aligned because UpAd builds the image list
        // from banners in the same order. Turn types 1, 2 and 3 all open the same news page with
        // the turn ID and stored user ID; 4 opens activity details, 6 opens the raw link, 8 opens
        // the shop page with coordinates, 10 opens one channel, and any other value does nothing.
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Read from the user_info preferences on each click, with an empty default when no
                // user is stored.
                String ua = getActivity().getSharedPreferences("user_info", Activity.MODE_PRIVATE).getString("userGuid", "");
                Banner b = banners.get(position);
                Log.i("interface", "getTurnType" + b.getTurnType());
                Log.i("interface", "getImgURL" + b.getImgURL());
                switch (b.getTurnType()) {
                    case "1"://新闻
                        Intent i = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                        i.putExtra("url", "https://app.example/Second/news.html?id=" + b.getTurnID() + "&userGuid=" + ua);
                        i.putExtra("shareurl", "");
                        i.putExtra("remark", "");
                        i.putExtra("title", "");
                        getActivity().startActivity(i);
                        break;
                    case "2"://视频
                        Intent intent = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                        intent.putExtra("url", "https://app.example/Second/news.html?id=" + b.getTurnID() + "&userGuid=" + ua);
                        intent.putExtra("shareurl", "");
                        intent.putExtra("remark", "");
                        intent.putExtra("title", "");
                        getActivity().startActivity(intent);
                        break;
                    case "3"://专题
                        Intent a = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                        a.putExtra("url", "https://app.example/Second/news.html?id=" + b.getTurnID() + "&userGuid=" + ua);
                        a.putExtra("shareurl", "");
                        a.putExtra("remark", "");
                        a.putExtra("title", "");
                        getActivity().startActivity(a);
                        break;
                    case "4"://活动
                        Intent intent1 = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                        intent1.putExtra("act_id", b.getTurnID());
                        getActivity().startActivity(intent1);
                        break;
                    case "6"://链接
                        Intent intent2 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                        intent2.putExtra("url", b.getTurnHref());
                        intent2.putExtra("shareurl", "");
                        intent2.putExtra("remark", "");
                        intent2.putExtra("title", "");
                        getActivity().startActivity(intent2);
                        break;
                    case "8"://店铺
                        Intent intent4 = new Intent(getActivity(), WebActivity.class);
                        // Unlike the other cases, this one takes the user ID and both coordinates
                        // from SharePreUtil rather than from the user_info preferences read above.
                        intent4.putExtra("url", "https://app.example/Second/shopInfo.html?id=" + b.getTurnID() + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1&lonCode=" + SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                        intent4.putExtra("title", "");
                        getActivity().startActivity(intent4);
                        break;
                    case "10"://单个频道
                        Intent intent5 = new Intent(getActivity(), ActiveOtherActivity.class);
                        intent5.putExtra("classID", b.getTurnID());
                        getActivity().startActivity(intent5);
                        break;

                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) rootView.findViewById(R.id.listView);
        listView.addHeaderView(handerview);
        // Turning on pull-load makes the list call onLoadMore when the user pulls past its end.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYActivityAdapter(getActivity(), activitys);
        listView.setAdapter(adapter);
        activeAdapter = new ActiveAdapter();
        cateView.setAdapter(activeAdapter);
        cateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The channel is opened only with a network. temp is the same list last passed to
                // activeAdapter, so position matches the tapped grid cell.
                if (NetworkUtil.IsNetWorkEnable(getActivity())) {
                    Intent intent = new Intent(getActivity(), ActiveOtherActivity.class);
                    intent.putExtra("classID", temp.get(position).getID());
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.toast(getActivity(), "请检查网络");
                    return;
                }


            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a network only a toast appears. Category 1 passes the item's ID as
                // act_id, while category 4 passes its TurnHref as act_id. Category 3 appends the
                // user ID with "&", so it treats the href as already carrying a query, and
                // category 5 opens the href unchanged. Category 0 and any other category open
                // nothing.
                if (NetworkUtil.IsNetWorkEnable(getActivity())) {
                    // 第0项是头部视图
                    if (position < 1) {
                        return;
                    }
                    LSYActivity activity = activitys.get(position - 1);
                    if (activity.getCategoryID().equals("0")) {

                    } else {
                        if (activity.getCategoryID().equals("1")) {
                            Intent intent = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                            intent.putExtra("act_id", activity.getID());
                            intent.putExtra("sh_id", activity.getUserGuid());
                            intent.putExtra("sh_name", activity.getUserName());
                            intent.putExtra("sh_img", activity.getUserImgURL());

                            startActivity(intent);
                        } else if (activity.getCategoryID().equals("3")) {
                            SharedPreferences sharedPre1 = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            String userGuid = sharedPre1.getString("userGuid", "");
                            Intent intent = new Intent(getActivity(), LSYWebViewActivity.class);
                            intent.putExtra("url", activity.getTurnHref() + "&userGuid=" + userGuid);
                            startActivity(intent);
                        } else if (activity.getCategoryID().equals("4")) {
                            Intent intent = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                            intent.putExtra("act_id", activity.getTurnHref());
                            intent.putExtra("sh_id", activity.getUserGuid());
                            intent.putExtra("sh_name", activity.getUserName());
                            intent.putExtra("sh_img", activity.getUserImgURL());

                            startActivity(intent);
                        } else if (activity.getCategoryID().equals("5")) {
                            Intent intent = new Intent(getActivity(), LSYWebViewActivity.class);
                            intent.putExtra("url", activity.getTurnHref());
                            startActivity(intent);
                        }
                    }

                } else {
                    ToastUtil.toast(getActivity(), "请检查网络");
                }
            }
        });

    }

    /**
     * Loads the first page; mIndex still holds its initial 1 at this point.
     */
    private void initEvents() {
        getActivityResponse();
    }

    /**
     * Rebuilds the URL list from banners in order and installs an adapter whose fillBannerItem
     * stretches each image to its view with FIT_XY. Runs after every successful carousel reply,
     * including when banners is empty.
     */
    public void UpAd() {
        bannerlist = new ArrayList<>();
        for (int m = 0; m < banners.size(); m++) {
            bannerlist.add(banners.get(m).getImgURL());

        }
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImgLoad.LoadImgSquare(getActivity(), model, itemView);
            }
        });


        // The URL list is passed together with a second list of three empty strings, and that list
        // does not change with the number of banners.
        banner.setData(bannerlist, Arrays.asList("", "", ""));

    }

    @Override
    public void onRefresh() {
        // When offline no reply will arrive, so the spinner has to be stopped here.
        if (NetworkUtil.IsNetWorkEnable(getActivity())) {
            // Going back to page 1 makes the response clear the list before adding, so the
            // refreshed first page is not appended after the old items.
            mIndex = 1;
            getActivityResponse();
        } else {
            ToastUtil.toast(getActivity(), "请检查网络");
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request because the request reads mIndex. If that page
        // then fails, the handlers lower it again, so a list showing pages 1 and 2 moves to 3 here
        // and returns to 2 on failure.
        mIndex += 1;
        getActivityResponse();
    }

    private void getActChannel() {
        // The token is an MD5 of the code string followed by Connector.Public_key, so "52" plus
        // the key here.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "52")
                .addBodyParameter("token", MD5_16_32.MD5("52" + Connector.Public_key))
                .setTag("52")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // Once the fragment is detached, getActivity() returns null and the cache
                        // and adapter updates below cannot run, so the reply is ignored.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.i("interface", "getActChannel" + json);
                        try {
                            if (json.getString("ResultCode").equals("1")) {
                                // The whole reply is cached under "52" so the error path can
                                // rebuild the grid offline.
                                ACache.get(getActivity()).put("52", json);

                                JSONArray jsonArray = json.getJSONArray("ResultMessage");
                                Gson gson = new Gson();
                                temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ActiveBean>>() {
                                }.getType());
                                // updateData replaces the grid's items, so a repeated reply does
                                // not duplicate channels.
                                activeAdapter.updateData(temp);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The cache is only consulted when there is no connectivity. A server
                        // error while online, or a cached copy without result code "1", leaves the
                        // grid as it was.
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                            try {
                                JSONObject json = ACache.get(getActivity()).getAsJSONObject("52");
                                // 无缓存时不处理
                                if (json == null) {
                                    return;
                                }

                                if (json.getString("ResultCode").equals("1")) {

                                    JSONArray jsonArray = json.getJSONArray("ResultMessage");
                                    Gson gson = new Gson();
                                    temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ActiveBean>>() {
                                    }.getType());
                                    activeAdapter.updateData(temp);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }


    private void getBanner() {
        // The token is built from the code and the class type joined, "26" then "3", giving "263"
        // followed by the key. Errors are only logged and nothing is cached for this request.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "26")
                .addBodyParameter("classType", "3")
                .addBodyParameter("token", MD5_16_32.MD5("263" + Connector.Public_key))
                .setTag("26")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.i("interface", "getBanner" + json);
                        try {
                            if (json.getString("ResultCode").equals("1")) {

                                JSONArray jsonArray = json.getJSONArray("TurnImgList");
                                Gson gson = new Gson();
                                List<Banner> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Banner>>() {
                                }.getType());
                                // New items are appended rather than replacing the old ones, so
                                // the list grows with each successful reply.
                                banners.addAll(temp);
                                // With no items the carousel is hidden, but UpAd still runs and
                                // gives it an empty list.
                                if (banners.size() == 0) {
                                    banner.setVisibility(View.GONE);
                                }
                                UpAd();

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
     * 获取活动列表信息
     */
    private void getActivityResponse() {

        // The page is captured per request because mIndex can change before the reply arrives. The
        // handlers use this value for the cache key, for the decision to clear, and to tell
        // whether the reply is still current.
        final int page = mIndex;
        // An empty latitude or longitude is sent as an empty string. The exact longitude string
        // "4.9E-324" is also sent as empty.
        String lati = SharePreUtil.get("latCode");
        if (SharePreUtil.get("latCode").isEmpty()) {
            lati = "";
        }
        String longi = SharePreUtil.get("lonCode");
        if (SharePreUtil.get("lonCode").isEmpty() || SharePreUtil.get("lonCode").equals("4.9E-324")) {
            longi = "";
        }
        Log.i("interface12111", "getData" + longi);
        // Each request asks for 10 recommended items with an empty search word. The token covers
        // only the code "28" and the key, not the page.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "28")
                .addBodyParameter("searchWord", "")
                .addBodyParameter("pageIndex", "" + mIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("isCommend", "1")
                .addBodyParameter("latCode", lati)
                .addBodyParameter("lonCode", longi)
                .addBodyParameter("token", MD5_16_32.MD5("28" + Connector.Public_key))
                .setTag("28")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A later page still pending when the list went back to page 1 is dropped.
                        if (page > mIndex) {
                            return;
                        }
                        // Both the refresh spinner and the load-more footer are stopped on every
                        // current response, whatever the result code, and onError does the same; a
                        // dropped stale reply leaves them to the current one.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData" + json);
                        try {
                            // Only replies with result code "1" are cached, keyed by page, and
                            // applied to the list. Any other code goes to the rollback branches
                            // below.
                            if (json.getString("ResultCode").equals("1")) {
                                // The cache key carries the page number, e.g. "28&pageIndex=2", so onError
                                // can replay that exact page when offline. The page is the one that was
                                // requested.
                                ACache.get(getActivity()).put("28&pageIndex=" + page, json);

                                JSONArray jsonArray = json.getJSONArray("ActivityList");
                                Gson gson = new Gson();
                                List<LSYActivity> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYActivity>>() {
                                }.getType());
                                // Page 1 clears the list first, so a refresh replaces the old
                                // items; later pages append. mShown then records the page now on
                                // screen.
                                if (page == 1) {
                                    activitys.clear();
                                }
                                activitys.addAll(temp);
                                mShown = page;

                                adapter.notifyDataSetChanged();
                            } else if (page > 1 && page == mIndex) {
                                mIndex -= 1;
                            } else if (page == 1 && page == mIndex) {
                                mIndex = mShown;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Applies the same detached and stale-page checks as onResponse, and stops
                        // both indicators before anything else.
                        if (getActivity() == null || page > mIndex) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // When offline, the cached copy of this exact page is replayed with the
                        // same clear-or-append rule as a live reply. Without a cached copy a toast
                        // appears and the counter is rolled back. An error while online only rolls
                        // the counter back.
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                            try {
                                JSONObject json = ACache.get(getActivity()).getAsJSONObject("28&pageIndex=" + page);
                                if (json == null || json.equals("")) {
                                    ToastUtil.toast(getActivity(), "请检查网络");
                                    if (page > 1 && page == mIndex) {
                                        mIndex -= 1;
                                    } else if (page == 1 && page == mIndex) {
                                        mIndex = mShown;
                                    }
                                    return;
                                }
                                // In this fragment, only replies with result code "1" are written
                                // under this key.
                                if (json.getString("ResultCode").equals("1")) {

                                    JSONArray jsonArray = json.getJSONArray("ActivityList");
                                    Gson gson = new Gson();
                                    List<LSYActivity> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYActivity>>() {
                                    }.getType());
                                    if (page == 1) {
                                        activitys.clear();
                                    }
                                    activitys.addAll(temp);
                                    mShown = page;

                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (page > 1 && page == mIndex) {
                            mIndex -= 1;
                        } else if (page == 1 && page == mIndex) {
                            mIndex = mShown;
                        }
                    }
                });

    }

    /**
     * The adapter is an inner class so getView can use getActivity() for inflation. Its own mData
     * list is filled only through updateData, which is always given temp, so mData and temp hold
     * the same channels in the same order.
     */
    class ActiveAdapter extends BaseAdapter {

        private List<ActiveBean> mData = new ArrayList<>();

        /**
         * Empties the list and copies in the given items, then redraws the grid.
         */
        public void updateData(List<ActiveBean> data) {
            mData.clear();
            mData.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();

        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its child views are
            // stored in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_active, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.imgpic);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ActiveBean bean = mData.get(position);
            holder.title.setText(bean.getTitle());
            // Universal Image Loader ties each load to its ImageView, so a recycled row shows the
            // image for its new URL using the shared AppConfig.defOptions.
            ImageLoader.getInstance().displayImage(bean.getImgURL(), holder.img, AppConfig.defOptions);
            return convertView;
        }

        class ViewHolder {
            ImageView img;
            TextView title;
        }
    }


}
