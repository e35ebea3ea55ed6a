/*
 * Builds a merchant home screen that combines a banner, an ad strip, two levels of shop categories
 * and a paged, sortable grid of nearby shops, all loaded by POST requests to one JSON endpoint
 * that differ by their "code" parameter. onCreateView inflates the layout, wires every click and
 * refresh listener in initView, then starts the banner request and initData, which loads the first
 * shop page and the home data. The shop grid keeps pageIndex and orderType as shared state:
 * getMerchant snapshots both, drops any response whose snapshot no longer matches, and advances
 * pageIndex only after a page is accepted. Successful shop pages are cached per order and page,
 * and those cached copies are shown when a request fails with no network. Each click target opens
 * a web or native screen whose URL or extras come from the clicked bean plus the stored user id
 * and coordinates.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.content.Intent;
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
import cn.galvovan.app.Bean.ADbean;
import cn.galvovan.app.Bean.AdvertListBean;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.LBAdBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Bean.ShopListBean;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.Mine.WebOtherActivity;
import cn.galvovan.app.Controller.Topic.view.CircleType1View;
import cn.galvovan.app.Controller.Topic.view.TypeAdapter;
import cn.galvovan.app.Fragement.views.CircleAdView;
import cn.galvovan.app.Fragement.views.MerchantGridView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragment extends Fragment {
    /**
     * Created in onCreateView; the only use shown here is dismissing it when the home request
     * fails.
     */
    public LoadingDialog mDialog;
    private MerchantGridView girdView;
    private CircleType1View typeView;
    private RadioGroup radioGroup;
    /**
     * Each indicator image pairs with the radio button of the same number; the radio listener
     * shows the checked button's image and hides the other two.
     */
    protected ImageView zhishi1, zhishi2, zhishi3;
    protected RadioButton rb1, rb2, rb3;
    /**
     * Page the next getMerchant call asks for. It starts at 1 and goes back to 1 on refresh or
     * when the sort changes. It goes up by one after each accepted page, so after the first page
     * loads it is 2 and load-more asks for page 2.
     */
    private int pageIndex = 1;
    private BGABanner banner;
    /**
     * Banner items from the code 26 response, replaced as a whole on each success. The banner
     * click reads it by position, so it must stay in the same order as bannerlist.
     */
    private List<LBAdBean> LBData;
    private List<String> bannerlist;
    private RecyclerView mRecyclerView;
    private TypeAdapter typeAdapter;
    private CircleAdView AdView;
    /**
     * Sort order for the shop grid, "1", "2" or "3" from rb1 to rb3. It is sent to the server and
     * also forms part of the cache key.
     */
    private String orderType = "1";
    private RefreshLayout refreshLayout;
    /**
     * These lists back the category adapters and the shop grid. Responses assign new lists to the
     * fields, and the click handlers read the fields, so a click always uses the list most
     * recently received.
     */
    private List<ADbean> mDataType = new ArrayList<>();
    private List<CircleBean> mDate = new ArrayList<>();
    private List<ShopListBean> mDateShop = new ArrayList<>();
    protected Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout root's own layout_* attributes are not applied, and the
        // view is not attached here; the fragment attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_merchant, null);
        // Set before LoadingDialog and initView because the dialog, the listeners and UpAd all use
        // mContext.
        mContext = getActivity();
        mDialog = new LoadingDialog(mContext);
        initView(view);
        // Set to an empty list before the request so a banner click before the response reads a
        // non-null list.
        LBData = new ArrayList<>();
        LBRequest();
        initData();
        return view;
    }

    public void LBRequest() {
        // Banner request with code 26 and classType 4; the token is computed from the two values
        // joined, "26" + "4" = "264".
        AndroidNetworking.post("https://www.shopapp.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "26")
                .addBodyParameter("classType", "4")
                .addBodyParameter("token", Parameter.getToken("26" + "4"))
                .setTag("26")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("LBRequest", "getData" + response);
                        try {
                            // Only ResultCode "1" updates the banner; any other code is ignored
                            // without a message. A missing key throws JSONException, which is
                            // caught below.
                            if (response.getString("ResultCode").equals("1")) {
                                Type type = new TypeToken<List<LBAdBean>>() {
                                }.getType();
                                // TurnImgList is read as a string and parsed by Gson; the
                                // TypeToken keeps the List<LBAdBean> element type at runtime.
                                LBData = new Gson().fromJson(response.getString("TurnImgList"), type);
                                // Posts MessageEvent(10, "") on the default EventBus for any
                                // subscriber, before the banner itself is redrawn.
                                EventBus.getDefault().post(new MessageEvent(10, ""));
                                // getActivity() returns null once the fragment is detached; in
                                // that case UpAd is skipped, and otherwise it runs on the
                                // activity's UI thread because it touches views.
                                final android.support.v4.app.FragmentActivity activity = getActivity();
                                if (activity != null) activity.runOnUiThread(new Runnable() {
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
                        // Failures are only logged, so the banner keeps showing its previous data.
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    private void initView(View view) {
        AdView = view.findViewById(R.id.AdView);

        // The handler casts value to AdvertListBean.TisBean, so any other object passed here would
        // throw ClassCastException.
        AdView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum ate, int position, Object params, Object tag) {
            }

            @Override
            public void onItemClick(int position, Object value) {
                AdvertListBean.TisBean tisBean = (AdvertListBean.TisBean) value;
                // position is used as a jump type, not as a list index: 0 does nothing, 1 opens
                // TurnHref as a link, 3 opens activity details, 4 opens a shop page, 10 opens a
                // third-party activity, and any other value is ignored.
                if (position == 0) {

                } else if (position == 1) { //外链
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", tisBean.getTurnHref());
                    intent.putExtra("title", tisBean.getTitle());
                    startActivity(intent);
                } else if (position == 3) { //活动
                    Intent intent = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                    // For this type TurnHref carries the activity id and ID is passed as sh_id;
                    // the shop name goes as an empty string.
                    intent.putExtra("act_id", tisBean.getTurnHref());
                    intent.putExtra("sh_id", tisBean.getID());
                    intent.putExtra("sh_name", "");
                    intent.putExtra("sh_img", tisBean.getImgURL());
                    startActivity(intent);
                } else if (position == 4) { //商家id
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The shop id comes from TurnHref, and userGuid, lonCode and latCode are read
                    // from SharePreUtil. Note these are the "lonCode"/"latCode" keys, while
                    // getMerchant sends the "longitude"/"latitude" keys.
                    intent.putExtra("url", "https://www.shopapp.example/Second/shopInfo.html?id="
                            + tisBean.getTurnHref() + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" + "&lonCode=" +
                            SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                    intent.putExtra("title", tisBean.getTitle());
                    startActivity(intent);
                } else if (position == 10) { //第三方活动
                    Intent intent = new Intent(getActivity(), ActiveOtherActivity.class);
                    intent.putExtra("classID", tisBean.getTurnHref());//活动ClassID
                    // This activity is started through getActivity() rather than through the
                    // fragment's own startActivity.
                    getActivity().startActivity(intent);
                }

            }
        });
        girdView = view.findViewById(R.id.girdView);
        girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the grid's own data, so position always matches what the grid
                // displays.
                ShopListBean bean = girdView.getData().get(position);

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://www.shopapp.example/Second/shopInfo.html?id="
                        + bean.getID() + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" + "&lonCode=" +
                        SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                intent.putExtra("title", bean.getShopName());
                startActivity(intent);
            }
        });

        typeView = view.findViewById(R.id.gridTyeView);
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDate is the second-level list last given to typeView. An ID of "0" opens the
                // page for all classes; any other ID opens the child-class page for that classID.
                CircleBean bean = mDate.get(position);
                if (bean.getID().equals("0")) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://www.shopapp.example/Second/shopsClass.html?userGuid=" +
                            SharePreUtil.get("userGuid") + "&IsIOS=1" + "&lonCode=" + SharePreUtil.get("lonCode") + "&latCode="
                            + SharePreUtil.get("latCode"));
                    intent.putExtra("title", bean.getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://www.shopapp.example/Second/shopsChild.html?classID="
                            + bean.getID() + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" + "&lonCode=" +
                            SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                    intent.putExtra("title", bean.getTitle());
                    startActivity(intent);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current pageIndex, which was already advanced by the last accepted
                // page.
                getMerchant();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset first so that getMerchant sends page 1, and its response then closes the
                // refresh indicator rather than the load-more footer.
                pageIndex = 1;
                LBRequest();
                getMerchant();
                getMearchatHome();
            }
        });
        banner = view.findViewById(R.id.numBanner);
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // Half the screen width gives the banner a 2:1 ratio; for example, a 1080 px screen gives
        // a 540 px high banner.
        int heightImg = screenWidth / 2;

        // The cast only works while the banner's parent is a LinearLayout; any other parent would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = screenWidth;//设置宽度
        layoutParams.height = heightImg;//设置高度
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

                // Banners branch on TurnType: 7 opens a circle by TurnID, 6 opens TurnHref as a
                // link, 8 opens the shop page by TurnID, and 10 opens the activity screen by TurnID.
                // Any other type ignores the click.
                if (LBData.get(position).getTurnType() == 7) {
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    // TurnID is turned into a string by adding "" before it is sent as the extra.
                    intent.putExtra("Circle_ID", LBData.get(position).getTurnID() + "");
                    startActivity(intent);

                } else if (LBData.get(position).getTurnType() == 6) {//外链
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", LBData.get(position).getTurnHref());
                    intent.putExtra("title", LBData.get(position).getTitle());
                    startActivity(intent);
                } else if (LBData.get(position).getTurnType() == 8) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://www.shopapp.example/Second/shopInfo.html?id=" + LBData.get(position).getTurnID()
                            + "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" + "&lonCode=" +
                            SharePreUtil.get("lonCode") + "&latCode=" + SharePreUtil.get("latCode"));
                    intent.putExtra("title", LBData.get(position).getTitle());
                    startActivity(intent);
                } else if (LBData.get(position).getTurnType() == 10) {
                    Intent intent = new Intent(getActivity(), ActiveOtherActivity.class);
                    intent.putExtra("classID", LBData.get(position).getTurnID() + "");//活动ClassID
                    getActivity().startActivity(intent);
                }

            }
        });

        //初始化分类布局
        mRecyclerView = view.findViewById(R.id.id_recyclerview_horizontal);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //横向
        mRecyclerView.setLayoutManager(layoutManager);
        //设置适配器
        typeAdapter = new TypeAdapter(getActivity(), mDataType);
        mRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum ate, int position, Object params, Object tag) {

            }

            @Override
            public void onItemClick(int position, Object value) {
                ADbean bean = mDataType.get(position);
                // ID -1 marks the entry that opens the shop edit page in WebOtherActivity. Any
                // other ID opens the shop list for that class.
                if(bean.getID() == -1){

                    Intent intent = new Intent(mContext, WebOtherActivity.class);
                    intent.putExtra("url", "https://www.shopapp.example/Second/shopEdit.html?" +
                            "userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" );
                    intent.putExtra("title", bean.getTitle());
                    startActivity(intent);
                }else {

                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", "https://www.shopapp.example/Second/shops.html?id=" + bean.getID() +
                            "&userGuid=" + SharePreUtil.get("userGuid") + "&IsIOS=1" );
                    intent.putExtra("title", bean.getTitle());
                    startActivity(intent);
                }

            }
        });

        zhishi1 = (ImageView) view.findViewById(R.id.zhishi1Img);
        zhishi2 = (ImageView) view.findViewById(R.id.zhishi2Img);
        zhishi3 = (ImageView) view.findViewById(R.id.zhishi3Img);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        rb3 = (RadioButton) view.findViewById(R.id.rb3);
        // Each branch resets the page to 1, sets the sort, clears mDateShop and reloads. Only one
        // branch matches, because checkedId is a single id.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb1 == checkedId) {
                    zhishi1.setVisibility(View.VISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    orderType = "1";
                    mDateShop.clear();
                    getMerchant();
                }
                if (R.id.rb2 == checkedId) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.VISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    orderType = "2";
                    mDateShop.clear();
                    getMerchant();
                }
                if (R.id.rb3 == checkedId) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    orderType = "3";
                    mDateShop.clear();
                    getMerchant();
                }
            }
        });
    }


    public void getMerchant() {
        // Snapshots of the page and sort at send time, so the callbacks can tell whether the user
        // has since refreshed or changed the sort.
        final int requestPage = pageIndex;
        final String requestOrder = orderType;
        AndroidNetworking.post("https://www.shopapp.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "103")
                .addBodyParameter("pageIndex", pageIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("lonCode", SharePreUtil.get("longitude"))
                .addBodyParameter("latCode", SharePreUtil.get("latitude"))
                .addBodyParameter("orderType", orderType)
                .setTag("103")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns early when the fragment is detached, before any view is touched.
                        if (getActivity() == null) return;
                        // requestPage holds the page that was requested. Page 1 closes the
                        // pull-to-refresh and any later page closes the load-more footer.
                        if (requestPage == 1) {
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        Log.i("akuy_merchant", "getDataaaaaaaa" + response);
                        // Stale responses are dropped after the indicator is closed. For example,
                        // page 2 is requested under sort "1", then the user picks rb2; pageIndex
                        // becomes 1 and orderType "2", so the late page 2 fails the check and is
                        // ignored.
                        if (requestPage != pageIndex || !requestOrder.equals(orderType)) {
                            return;
                        }
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The whole response is cached under a key such as
                                // "103orderType2pageIndex=1", which onError reads back with the
                                // same key.
                                ACache.get(getActivity()).put("103orderType" + requestOrder + "pageIndex=" + requestPage, response);
                                JSONArray arry = response.getJSONArray("ShopList");
                                Gson gson = new Gson();
                                // mDateShop is replaced by just this page. The second argument to
                                // updateView is true only while pageIndex is 1.
                                mDateShop = gson.fromJson(arry.toString(), new TypeToken<ArrayList<ShopListBean>>() {
                                }.getType());
                                girdView.updateView(mDateShop, pageIndex == 1 ? true : false);
                                // Advanced only after a page is accepted, so failed or stale
                                // requests leave the next page unchanged.
                                pageIndex++;
                            } else if (response.getString("ResultCode").equals("2")) {
                                // ResultCode "2" shows the server's ResultMessage and leaves
                                // pageIndex unchanged; other codes are ignored.
                                Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Same detach check and indicator handling as onResponse, but the
                        // indicator is closed with a failure flag.
                        if (getActivity() == null) return;
                        if (requestPage == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        if (requestPage != pageIndex || !requestOrder.equals(orderType)) return;
                        // The cache is only read when NetworkUtil reports no network; any other
                        // error leaves the grid as it was.
                        if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                            JSONObject object = ACache.get(getActivity()).getAsJSONObject("103orderType" + requestOrder + "pageIndex=" + requestPage);
                            if (object == null || object.equals("")) {
                                // No cached copy exists for this sort and page, so the user is
                                // asked to check the network.
                                ToastUtil.toast(getActivity(), "请检查网络");
                            } else {
                                try {
                                    if (object.getString("ResultCode").equals("1")) {
                                        JSONArray arry = object.getJSONArray("ShopList");
                                        Gson gson = new Gson();
                                        mDateShop = gson.fromJson(arry.toString(), new TypeToken<ArrayList<ShopListBean>>() {
                                        }.getType());
                                        // A cached page is applied just like a live one, including
                                        // advancing pageIndex, so later load-more calls continue
                                        // from it.
                                        girdView.updateView(mDateShop, pageIndex == 1 ? true : false);
                                        pageIndex++;
                                    } else if (object.getString("ResultCode").equals("2")) {
                                        Toast.makeText(getActivity(), object.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });

    }

    private void initData() {
        // Both requests are sent without waiting on each other; the banner request is started
        // separately in onCreateView.
        getMerchant();
        getMearchatHome();
    }

    public void UpAd() {
        // Image URLs are collected in LBData order, so banner position i shows LBData item i,
        // which the click delegate relies on.
        bannerlist = new ArrayList<>();
        for (int i = 0; i < LBData.size(); i++) {
            bannerlist.add(LBData.get(i).getImgURL());
        }
        // A new adapter is set on every call; each item is stretched with FIT_XY and loaded
        // through ImgLoad.
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImgLoad.LoadImgSquare(mContext, model,itemView);
            }
        });
        Log.i("bannerlist", bannerlist.toString());
        // The URL list is passed as the models, together with a fixed list of three empty strings
        // as the second argument.
        banner.setData(bannerlist, Arrays.asList("", "", ""));
    }

    //商家首页接口 + 多级分类
    public void getMearchatHome() {
        // Home request with code 102, which sends the coordinates, the user id and a token
        // computed from "102" and the context.
        AndroidNetworking.post("https://www.shopapp.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "102")
                .addBodyParameter("latCode", SharePreUtil.get("latitude"))
                .addBodyParameter("lonCode", SharePreUtil.get("longitude"))
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("102", mContext))
                .setTag("102")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("mearchat", response.toString());
                        try {
                            // The three arrays are parsed and applied in order inside one try. If
                            // ClassList is missing, the ad view is already updated, but the
                            // exception skips both category updates.
                            if (response.getString("ResultCode").equals("1")) {
                                //广告
                                List<AdvertListBean> adbean = new Gson().fromJson(response.getString("AdvertList"), new TypeToken<List<AdvertListBean>>() {
                                }.getType());
                                AdView.updateView(adbean);

                                //第一级分类
                                mDataType = new Gson().fromJson(response.getString("ClassList"), new TypeToken<List<ADbean>>() {
                                }.getType());
                                typeAdapter.updateView(mDataType,true);

                                //第二级分类
                                mDate = new Gson().fromJson(response.getString("ChildClassList"), new TypeToken<List<CircleBean>>() {
                                }.getType());
                                typeView.updateView(mDate, true);
                            }else {
                                // Any ResultCode other than "1" shows the server's ResultMessage.
                                ToastUtil.toast(mContext,response.getString("ResultMessage"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the loading dialog is closed and a retry message is shown;
                        // the existing views keep their previous contents.
                        mDialog.dismiss();
                        ToastUtil.toast(mContext,"网络错误请重试！");
                    }
                });

    }

}
