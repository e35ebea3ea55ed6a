/*
 * Builds a community tab with a banner carousel, a grid of circles, a horizontal strip of topics
 * and a paged feed of posts, each filled by its own POST to one app endpoint and told apart by a
 * "code" body parameter. onCreateView sets the context, registers with EventBus, wires the views
 * in initView and then starts the four loads. Feed paging lives in pageIndex and orderType: the
 * sort tabs, pull-to-refresh and type-2 events reset them, and pageIndex advances only after a
 * reply for the current page and order is shown. Successful replies are saved in ACache under keys
 * built from the code and page, and are read back on error when the device reports no network. A
 * send button offers topic posting or video recording, each behind a stored user id check.
 */
package cn.galvovan.app.Fragement;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.LBAdBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Circle.CircleMoreActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.Topic.MoreTopicActivity;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.Controller.Topic.view.CircleTypeView;
import cn.galvovan.app.Controller.Topic.view.HuaTiAdapter;
import cn.galvovan.app.Controller.VideoActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.Fragement.views.CircleListView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomDialog;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadingDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class CircleFragment extends Fragment {
    protected RadioButton rb1,rb2,rb3;
    protected ImageView zhishi1,zhishi2,zhishi3;
    /**
     * Sort order sent as "orderType" with each feed request; the three radio buttons set it to
     * "1", "2" or "3".
     */
    private String orderType = "1";
    /**
     * Next feed page to request, starting at 1. Refresh, a sort change or a type-2 event resets it
     * to 1, and it is incremented only when a reply matching the current page and order is shown.
     */
    private int pageIndex = 1;
    /**
     * Holds only the most recently parsed feed page, not the whole feed; each page is handed to
     * CircleListView together with a flag saying whether it replaces the list.
     */
    private ArrayList<News> news = new ArrayList<>();
    protected Context mContext;
    public LoadingDialog mDialog;
    private HuaTiAdapter huatiAdapter;
    private CircleTypeView gridTyeView;
    private CircleListView listView;
    private List<TopicBean> mData = new ArrayList<>();
    /**
     * Replaced as a whole by each getType parse; the grid click handler indexes into it by
     * position, so positions refer to the last list given to gridTyeView.
     */
    private List<CircleBean> mDataCircle = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ImageView moreView;
    private ImageView sendImg;
    private RecyclerView mRecyclerView;

    /**
     * Next topic page to request, starting at 1. It is used in the topic request and cache key,
     * and it is advanced after each topic reply is parsed.
     */
    private int htIndex = 1;

    private BGABanner banner;
    /**
     * Banner entries from LBRequest, null until the first successful reply. UpAd and the banner
     * click delegate both index into it by position.
     */
    private List<LBAdBean> LBData;
    private RadioGroup radioGroup;
    private List<String> bannerlist;
    /**
     * Sent as the "groupID" extra to VideoActivity; nothing in this class assigns it, so it keeps
     * its empty starting value.
     */
    private String groupIDs = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext has to be set before the LoadingDialog is built. initView then has to run
        // before initData and the loads, because their callbacks use listView, gridTyeView,
        // huatiAdapter and refreshLayout.
        View view = inflater.inflate(R.layout.fragment_circle, null);
        mContext = getActivity();
        mDialog = new LoadingDialog(mContext);
        // This registration is paired with the unregister in onDestroy, so onMoonEvent receives
        // events only during that window.
        EventBus.getDefault().register(this);
        initView(view);
        initData();
        LBRequest();
        getType();
        getHuaTiData();
        return view;
    }

    /**
     * Loads the first feed page and sets the post click handler. A click opens WebCurrencyActivity
     * with the post title as both "remark" and "title", a share page and a view page built from
     * the post ID, and the stored userGuid appended to the view page.
     */
    private void initData() {
        getCircle();
        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {
                News news = (News) data;
                Intent intent = new Intent(mContext, WebCurrencyActivity.class);
                intent.putExtra("remark",news.getTitle());
                intent.putExtra("title", news.getTitle());
                // Takes the "ImgURL" entry of the post's first image. When a post has no images,
                // "imgs" is set to an empty string, so the receiving screen always gets the extra.
                if (news.getImgs() != null && news.getImgs().size() > 0){
                    intent.putExtra("imgs", news.getImgs().get(0).get("ImgURL").toString());
                }else{
                    intent.putExtra("imgs", "");
                }
                intent.putExtra("shareurl", "https://www.circle-app.example/Second/ShareGroup.html?id=" + news.getID());
                intent.putExtra("url", "https://www.circle-app.example/Second/group.html?id=" + news.getID() + "&userGuid=" + SharePreUtil.get("userGuid"));
                startActivity(intent);
            }
            @Override
            public void onActionClick(ActionTypeEnum type, int position, Object data, Object pos) {

            }
        });
    }

    /**
     * Event type 2 resets paging and reloads the first feed page in the current order, and other
     * types are ignored. It runs on the main thread, the same thread as the tab and refresh
     * callbacks that also change pageIndex.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event){
        if (event.getType() == 2){
            pageIndex = 1;
            getCircle();
        }
    }

    /**
     * Looks up every view and attaches its listener. Later network callbacks depend on the fields
     * set here.
     */
    private void initView(View view) {
        sendImg = (ImageView) view.findViewById(R.id.sendImg);
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // CustomDialog reports the clicked view's id as which: text1 leads to topic
                // posting and text2 leads to video recording.
                new CustomDialog(R.layout.dialogsend, mContext, new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {

                        if (which == R.id.text1){
                            dialog.dismiss();

                            // Both branches read "userGuid" from the "user_info" preferences. An
                            // empty value sends the user to the login screen and returns before
                            // the target screen opens.
                            SharedPreferences sp12 = getActivity().getSharedPreferences("user_info", getActivity().MODE_PRIVATE);
                            String uuid12 = sp12.getString("userGuid", "");
                            if (uuid12.equals("") || uuid12 == null){
                                Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                                getActivity().startActivity(intent);
                                return;
                            }

                            Intent intent = new Intent(getActivity(), TopicPullActivity.class);
                            startActivity(intent);
                        }

                        if (which == R.id.text2){
                            dialog.dismiss();

                            SharedPreferences sp12 = getActivity().getSharedPreferences("user_info", getActivity().MODE_PRIVATE);
                            String uuid12 = sp12.getString("userGuid", "");
                            if (uuid12.equals("") || uuid12 == null){
                                Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // Video recording needs runtime permissions first; requestPermission
                            // opens the camera screen only once they are granted.
                            requestPermission();
                        }
                    }
                }).show();
            }
        });

        gridTyeView = (CircleTypeView) view.findViewById(R.id.gridTyeView);
        gridTyeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An item whose ID is "0" acts as a "more" entry and opens CircleMoreActivity. Any
                // other ID opens CircleHomeActivity with that ID as "Circle_ID".
                CircleBean b = mDataCircle.get(i);
                if (b.getID().equals("0")){
                    startActivity(new Intent(mContext,CircleMoreActivity.class));
                }else{
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", b.getID());
                    startActivity(intent);
                }
            }
        });
        moreView = (ImageView) view.findViewById(R.id.moreView);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), MoreTopicActivity.class));
            }
        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more calls getCircle with the current pageIndex, which already points past the last
        // shown page. For example, after pages 1 and 2 are shown pageIndex is 3, so page 3 is
        // requested. Refresh also reloads the banner and the grid and restarts the feed at page 1,
        // but it does not reload topics.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCircle();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                LBRequest();
                getType();
                pageIndex = 1;
                getCircle();
            }
        });
        listView = (CircleListView) view.findViewById(R.id.listView);
        zhishi1 = (ImageView) view.findViewById(R.id.zhishi1Img);
        zhishi2 = (ImageView) view.findViewById(R.id.zhishi2Img);
        zhishi3 = (ImageView) view.findViewById(R.id.zhishi3Img);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        rb3 = (RadioButton) view.findViewById(R.id.rb3);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows only its own indicator image, clears news and requests page 1 in
                // its order. Because getCircle records the order it asked for, a slow reply from
                // the previously selected tab is dropped when it arrives.
                if (R.id.rb1 == checkedId) {
                    zhishi1.setVisibility(View.VISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    orderType = "1";
                    news.clear();
                    getCircle();
                }
                if (R.id.rb2 == checkedId) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.VISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    orderType = "2";
                    news.clear();
                    getCircle();
                }
                if (R.id.rb3 == checkedId) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    orderType = "3";
                    news.clear();
                    getCircle();
                }
            }
        });
        banner = (BGABanner) view.findViewById(R.id.numBanner);
        //设置轮播图的高度和宽度
        int i = ScreenUtil.getScreenWidth(getContext());
        int height = i / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = height;
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
//				6 = h5页面，7 = 圈子详情

                if (LBData.get(position).getTurnType() == 7) {
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", LBData.get(position).getTurnID() + "");
                    startActivity(intent);
                } else if (LBData.get(position).getTurnType() == 6) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", LBData.get(position).getTurnHref());
                    intent.putExtra("title", "");
                    startActivity(intent);
                } else if (LBData.get(position).getTurnType() == 8) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://www.circle-app.example/Second/shopInfo.html?id=" + LBData.get(position).getID() + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1&lonCode=" + SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                    intent.putExtra("title", LBData.get(position).getTitle());
                    startActivity(intent);
                } else if (LBData.get(position).getTurnType() == 10){
                    Intent intent = new Intent(getActivity(), ActiveOtherActivity.class);
                    intent.putExtra("classID",LBData.get(position).getTurnID() + "");
                    getActivity().startActivity(intent);
                }
            }
        });


        //横向列表.
        mRecyclerView = view.findViewById(R.id.id_recyclerview_horizontal);
        // A horizontal LinearLayoutManager turns the RecyclerView into a sideways strip of topics
        // backed by mData.
        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        huatiAdapter = new HuaTiAdapter(getActivity(),mData);
        //设置Adapter
        mRecyclerView.setAdapter(huatiAdapter);
        huatiAdapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(getActivity(),TopictDetailsActivity.class);
                // The clicked TopicBean travels whole as the "topic" extra, which putExtra accepts
                // only for Parcelable or Serializable types.
                intent.putExtra("topic",(TopicBean)data);
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum type, int position, Object data, Object pos) {

            }
        });
    }

    // 权限申请
    private void requestPermission() {
        // RxPermissions asks for camera, audio recording and external storage together. The single
        // Boolean it emits is true only when all three are granted; otherwise a short toast
        // explains which permissions are needed.
        RxPermissions.getInstance(mContext).request(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean grant) {
                if (grant) {
                    // 已经获取权限
                    gotoCamera();
                } else {
                    // 未获取权限
                    Toast.makeText(mContext, "需要打开相机存储录音相关权限才可使用。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void gotoCamera() {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("groupID",groupIDs);
        startActivity(intent);
    }

    /**
     * Loads the circle grid with code "104" and a token from Parameter.getToken for the same code.
     * A ResultCode of "1" saves the reply in the cache; any other code shows ResultMessage as a
     * toast. ResultMessage is then parsed as a list of CircleBean and shown with the replace flag
     * true. If ResultMessage is not a JSON array, the exception is caught and the grid keeps its
     * old contents.
     */
    public void getType() {
        AndroidNetworking.post("https://www.circle-app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "104")
                .addBodyParameter("token", Parameter.getToken("104"))
                .setTag("104")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // After the fragment detaches, getActivity returns null. Returning here
                        // avoids the views and the cache, which needs a Context.
                        if (getActivity() == null) return;
                        LogUtil.output("response-ht", response.toString());
                        try {
                            String code = response.getString("ResultCode");
                            //保存返回数据到本地缓存
                            if (code.equals("1")) ACache.get(getActivity()).put("104huati&pageIndex=" + htIndex, response);
                            if (!code.equals("1")) {
                                String msg = response.getString("ResultMessage");
                                ToastUtil.toast(getActivity(), msg);
                            }
                            //数据填充
                            Type type = new TypeToken<List<CircleBean>>() {
                            }.getType();
                            //解析数据
                            mDataCircle = new Gson().fromJson(response.getString("ResultMessage"), type);
                            gridTyeView.updateView(mDataCircle,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        //判断网络问题
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                            JSONObject response = ACache.get(getActivity()).getAsJSONObject("104huati&pageIndex=" + htIndex);
                            if (response == null || response.equals("")) {
                                ToastUtil.toast(getActivity(), "请检查网络");
                            } else {
                                try {
                                    //获取code值用来判断是否成功
                                    String code = response.getString("ResultCode");
                                    if (!code.equals("1")) {
                                        String msg = response.getString("ResultMessage");
                                        ToastUtil.toast(getActivity(), msg);
                                    }
                                    //Gson解析变量
                                    Type type = new TypeToken<List<CircleBean>>() {
                                    }.getType();
                                    //解析数据
                                    mDataCircle = new Gson().fromJson(response.getString("ResultMessage"), type);
                                    gridTyeView.updateView(mDataCircle, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads banner entries with code "26" and classType "9". The token is made from "26" + 9,
     * which concatenates to the string "269". On success, TurnImgList fills LBData, a type-10
     * MessageEvent is posted, and the banner is rebuilt on the UI thread. Errors are only logged,
     * with no cache fallback.
     */
    public void LBRequest() {
        AndroidNetworking.post("https://www.circle-app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "26")
                .addBodyParameter("classType", "9")
                .addBodyParameter("token", Parameter.getToken("26" + 9))
                .setTag("26")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("LBRequest", "getData" + response);

                        try {
                            String code = response.getString("ResultCode");
                            if (code.equals("1")) {
                                Type type = new TypeToken<List<LBAdBean>>() {
                                }.getType();
                                LBData = new Gson().fromJson(response.getString("TurnImgList"), type);
                                // The event is posted before the detach check, so other
                                // subscribers are told about new banner data even when this
                                // fragment has no activity.
                                EventBus.getDefault().post(new MessageEvent(10, ""));
                                if (getActivity() == null) return;
                                // runOnUiThread makes sure UpAd touches the banner on the main
                                // thread, whatever thread delivered the reply.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpAd();
                                    }
                                });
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
     * Builds bannerlist from LBData in the same order, so banner position i maps back to
     * LBData.get(i) in the click delegate. Each image is loaded through ImgLoad and stretched with
     * FIT_XY to fill the 2:1 banner box.
     */
    public void UpAd() {
        bannerlist = new ArrayList<String>();
        for (int i = 0; i < LBData.size(); i++) {
            bannerlist.add(LBData.get(i).getImgURL());
        }
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                itemView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImgLoad.LoadImgSquare(mContext, model, itemView);
            }
        });
        Log.i("bannerlist", bannerlist.toString());
        // The second list gives the banner's per-item tip texts, here three empty strings.
        banner.setData(bannerlist,
                Arrays.asList("", "", ""));
    }

    /**
     * Loads one page of topics with code "55", pageIndex htIndex and pageSize 10. On success it
     * caches the reply under a key with the current htIndex and passes the parsed TopicBean list
     * to the adapter.
     */
    public void getHuaTiData() {
        AndroidNetworking.post("https://www.circle-app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", "" + htIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        LogUtil.output("response-ht", response.toString());
                        try {
                            String code = response.getString("ResultCode");
                            //保存返回数据到本地缓存
                            if (code.equals("1")) ACache.get(getActivity()).put("55huati&pageIndex=" + htIndex, response);
                            if (!code.equals("1")) {
                                String msg = response.getString("ResultMessage");
                                ToastUtil.toast(getActivity(), msg);
                            }
                            //数据填充
                            Type type = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            //解析数据
                            mData = new Gson().fromJson(response.getString("ResultMessage"), type);
                            // The post-increment compares the old htIndex with 1 and then advances
                            // it. The first reply passes true and leaves htIndex at 2; later
                            // replies pass false.
                            huatiAdapter.updateView(mData,htIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        //判断网络问题
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                            // The offline copy is read under the current htIndex, and showing it
                            // advances htIndex just as the online path does.
                            JSONObject response = ACache.get(getActivity()).getAsJSONObject("55huati&pageIndex=" + htIndex);
                            if (response == null || response.equals("")) {
                                ToastUtil.toast(getActivity(), "请检查网络");
                            } else {
                                try {
                                    //获取code值用来判断是否成功
                                    String code = response.getString("ResultCode");
                                    if (!code.equals("1")) {
                                        String msg = response.getString("ResultMessage");
                                        ToastUtil.toast(getActivity(), msg);
                                    }
                                    //Gson解析变量
                                    Type type = new TypeToken<List<TopicBean>>() {
                                    }.getType();
                                    //解析数据
                                    mData = new Gson().fromJson(response.getString("ResultMessage"), type);
                                    huatiAdapter.updateView(mData,htIndex++ == 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads one page of the feed with code "101", pageSize 10 and the current order. The callbacks
     * then close the refresh header or load-more footer and show the page only if it is still
     * current.
     */
    public void getCircle() {
        Log.e("akuy_index", "" + pageIndex);
        // Records the page and order this request asked for, because the fields may change before
        // the reply arrives. For example, if page 2 of order "1" is in flight and the user picks
        // tab 2, the fields become page 1 and order "2". The late reply still closes the footer
        // but is then discarded.
        final int reqPage = pageIndex;
        final String reqOrder = orderType;
        AndroidNetworking.post("https://www.circle-app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "101")
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("orderType", orderType)
                .setTag("101")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if (getActivity() == null) return;
                        // Reads the page this request asked for. A first-page
                        // response therefore closes the pull-to-refresh header, and any later page
                        // closes the load-more footer.
                        if (reqPage == 1){
                            refreshLayout.finishRefresh(true);
                        }else{
                            refreshLayout.finishLoadMore(true);
                        }

                        // A reply for an order or page that is no longer current is not shown.
                        if (reqPage != pageIndex || !reqOrder.equals(orderType)) return;
                        Log.i("akuy_interface", "getDataaaaaaaa" + response);
                        try {
                            String success = response.getString("ResultCode");
                            if (success.equals("1")) {
                                // The cache key joins order and page, so order "2" page 1 is
                                // stored as "101orderType2pageIndex=1". Each order and page keeps
                                // its own latest copy.
                                ACache.get(getActivity()).put("101orderType" + reqOrder + "pageIndex=" + reqPage, response);
                                JSONArray array = response.getJSONArray("GroupNews");
                                Gson gson = new Gson();
                                news = gson.fromJson(array.toString(),
                                        new TypeToken<ArrayList<News>>() {
                                        }.getType());
                                // The second argument is true only for page 1. pageIndex is then
                                // advanced so the next load-more asks for the following page.
                                listView.updateView(news,pageIndex == 1);
                                pageIndex++;
                            } else if (success.equals("2")) {
                                Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() == null) return;
                        if (reqPage == 1){
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadMore(false);
                        }
                        if (reqPage != pageIndex || !reqOrder.equals(orderType)) return;

                        // The cache is read only when no network is reported, using exactly the
                        // order and page that were requested. A cached page with ResultCode "1" is
                        // shown and advances pageIndex like a live reply.
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {

                            JSONObject response = ACache.get(getActivity()).getAsJSONObject("101orderType" + reqOrder + "pageIndex=" + reqPage);
                            if (response == null || response.equals("")) {
                                ToastUtil.toast(getActivity(), "请检查网络");
                            } else {
                                try {
                                    String success = response.getString("ResultCode");
                                    if (success.equals("1")) {
                                        JSONArray array = response.getJSONArray("GroupNews");
                                        List<News> lis = new Gson().fromJson(array.toString(),
                                                new TypeToken<ArrayList<News>>() {
                                                }.getType());
                                        // Sets news to the cached page and then passes the
                                        // replace flag only for page 1, the same as the online
                                        // path.
                                        news = new ArrayList<>(lis);
                                        listView.updateView(news,pageIndex == 1);
                                        pageIndex++;
                                    } else if (success.equals("2")) {
                                        Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
