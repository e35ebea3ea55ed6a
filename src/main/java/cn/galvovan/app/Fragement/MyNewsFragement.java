/*
 * Shows a paged news list for one class ID, passed in the fragment arguments as "newsID", under a
 * header that holds an image carousel and a grid of type entries. onCreateView builds the views,
 * then starts three independent POST requests: the list (through logic), the carousel (from
 * initUI) and the type grid. Each response fills a shared list (news, banners or mDataType) and
 * refreshes its view. Pull-to-refresh and load-more both advance the two page counters and call
 * getClassListResponse: refresh results are prepended and load-more results appended. A successful
 * list response is cached with ACache and read back on error only when the network is down. Taps
 * on list rows, carousel images and grid cells open a detail, web or circle screen chosen by the
 * entry's turnType.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNewsAdapter;
import cn.galvovan.app.Bean.ADbean;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.Topic.view.NewTopTypeView;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.GlideImageLoader;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻tab
 */
public class MyNewsFragement extends Fragment implements LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    private LSYMyNewsAdapter adapter;
    /**
     * Backing list handed to the adapter at construction and only ever changed in place, so the
     * adapter sees every add, remove and set; each change is followed by a notify call.
     */
    private List<News> news = new ArrayList<>();
    /**
     * Class ID read from the arguments; it is sent as classID by the carousel, type and list
     * requests, goes into the list token and forms part of the list cache key.
     */
    private String newsID;
    /**
     * Page number used by refresh requests (cateID "1"). It starts at 1 and logic resets it to 1,
     * but onRefresh and onLoadMore both increment it.
     */
    private int pageIndex = 1;
    /**
     * Page number used by load-more requests (cateID "2"). It is incremented together with
     * pageIndex, so the two stay equal unless logic resets pageIndex alone.
     */
    private int pageUPIndex = 1;
    /**
     * Upper bound checked only for refresh pages; it starts at 10 and is replaced by the server's
     * "maxPageIndex" whenever a successful list response carries that field.
     */
    private int maxPageIndex = 10;
    private int currentPage = 1;
    private View handerview;
    private Banner banner;
    /**
     * Carousel beans in the same order as the image URLs given to the Banner view, so a click
     * position indexes straight into this list.
     */
    private List<cn.galvovan.app.Bean.Banner> banners;
    private NewTopTypeView typeView;
    /**
     * Grid entries; getType replaces the whole reference, and a grid click looks up the tapped
     * index in whatever list is current.
     */
    private List<ADbean> mDataType = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the returned view becomes the fragment's
        // root.
        View v = inflater.inflate(R.layout.tab01_news_fragement, null);
        // Requires arguments containing a String under "newsID"; without arguments, getArguments
        // returns null and the call fails before any view is set up.
        newsID = (String) getArguments().get("newsID");
        // initUI must run before logic and getType, because their responses use
        // swipeRefreshLayout, listView, adapter and typeView.
        initUI(v);
        logic();
        getType();
        return v;
    }

    private void initUI(View v) {
        // The header is a separate layout that holds both the type grid and the carousel; it is
        // attached to the list as a header view further down.
        handerview = View.inflate(getContext(), R.layout.banner_headerview, null);
        typeView = (NewTopTypeView) handerview.findViewById(R.id.gridTyeView);
        typeView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int index, Object text) {
                // The index comes from the grid and is looked up in mDataType, so it is only valid
                // against the list most recently set by getType.
                ADbean aDbean = mDataType.get(index);
                // turnType 6 passes TurnHref through unchanged as the web URL, while 8 passes it
                // as the circle ID. Any turnType not matched by this chain does nothing.
                if (aDbean.getTurnType() == 6) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", aDbean.getTurnHref());
                    intent.putExtra("title", aDbean.getTitle());
                    startActivity(intent);
                } else if (aDbean.getTurnType() == 8) {
                    Intent intent = new Intent(getActivity(), CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", aDbean.getTurnHref());
                    startActivity(intent);
                } else if (aDbean.getTurnType() == 1) {
                    Intent intent = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                    // For turnType 1, TurnHref is the news id and the stored userGuid is appended;
                    // the same string is used for both the page URL and the share URL.
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + aDbean.getTurnHref() + "&userGuid=" + SharePreUtil.get("userGuid"));
                    intent.putExtra("shareurl", "https://xz.galvovan.cn/Second/news.html?id=" + aDbean.getTurnHref() + "&userGuid=" + SharePreUtil.get("userGuid"));
                    intent.putExtra("remark", "");
                    intent.putExtra("title", aDbean.getTitle());
                    getActivity().startActivity(intent);
                }else if (aDbean.getTurnType() == 7) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // turnType 7 uses the entry's ID, not TurnHref, as classID, and appends the
                    // stored userGuid, lonCode and latCode read at click time.
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/shopsChild.html?classID=" + aDbean.getID()+"&userGuid="+SharePreUtil.get("userGuid")+"&IsIOS=1&lonCode="+SharePreUtil.get("lonCode")+"&latCode="+SharePreUtil.get("latCode"));
                    intent.putExtra("title", aDbean.getTitle());
                    startActivity(intent);
                }else if (aDbean.getTurnType() == 4) {
                    // turnType 4 opens activity details with the ID as act_id, TurnHref as sh_id,
                    // an empty sh_name and the entry image as sh_img.
                    Intent intent = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id",aDbean.getID()+"");
                    intent.putExtra("sh_id",aDbean.getTurnHref());
                    intent.putExtra("sh_name","");
                    intent.putExtra("sh_img",aDbean.getImgURL());
                    startActivity(intent);
                }else if (aDbean.getTurnType() == 9) {//圈子模板跳转
                    Intent intent = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                    // This branch reads userGuid through Parameter.getUserGuid, whereas the other
                    // branches read it through SharePreUtil.get.
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/group.html?userGuid="+ Parameter.getUserGuid(getActivity())+"&id="+aDbean.getTurnHref());
                    intent.putExtra("shareurl", "https://xz.galvovan.cn/Second/group.html?userGuid="+ Parameter.getUserGuid(getActivity())+"&id="+aDbean.getTurnHref());
                    intent.putExtra("remark", aDbean.getTitle());
                    intent.putExtra("id", aDbean.getTurnHref());
                    intent.putExtra("title", aDbean.getTitle());
                    startActivity(intent);
                }else if (aDbean.getTurnType() == 17) {//跳转到官方话题H5
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // As in turnType 7, the entry's ID rather than TurnHref becomes the page id.
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/topic.html?userGuid="+SharePreUtil.get("userGuid")+"&id="+aDbean.getID());
                    intent.putExtra("title", aDbean.getTitle());
                    startActivity(intent);
                }
            }

            @Override
            public void onActionClick(ActionTypeEnum type, int index, Object text, Object obj) {

            }
        });
        // The carousel starts on an empty list, so it is set up before any data arrives; getBanner
        // later restarts it with the image URLs.
        banners = new ArrayList<>();
        banner = (Banner) handerview.findViewById(R.id.banner);//顶部轮播图
        banner.setImages(banners).setImageLoader(new GlideImageLoader()).start();
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) v.findViewById(R.id.listView);
        // Enables load-more, which calls onLoadMore through the listener registered on the next
        // line.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.addHeaderView(handerview);
        // Runs asynchronously; its response can arrive before or after the list data.
        getBanner();
        adapter = new LSYMyNewsAdapter(getActivity(), news);
        listView.setAdapter(adapter);
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int index, Object v) {
                // The network check comes first, so an item tapped while offline is neither marked
                // read nor opened.
                if (!NetworkUtil.IsNetWorkEnable(getActivity())) {
                    ToastUtil.toast(getActivity(), "请检查网络");
                    return;
                }
                News  newsBean=news.get(index);
                // Sets IsRead to "2" on the tapped bean and writes it back at the same index, then
                // redraws so the row shows as read.
                newsBean.setIsRead("2");
                news.set(index,newsBean);
                adapter.notifyDataSetChanged();
                String news_id = newsBean.getID();
                // Reads userGuid from the "user_info" preferences; an empty string is used when
                // none is stored.
                String userGuid = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid", "");
                Intent intent = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                intent.putExtra("id", news_id);
                // The URL is chosen by the string turnType. Types "2", "3", "9", "5" and any
                // unmatched value each build a page URL from the item ID; type "4" works from
                // CategoryID and Remark.
                if (newsBean.getTurnType().equals("2")) {
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + news_id + "&userGuid=" + userGuid);
                    intent.putExtra("backtop", true);

                } else if (newsBean.getTurnType().equals("9")) {
                    //圈子模板
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/group.html?id=" + news_id + "&userGuid=" + SharePreUtil.get("userGuid"));

                } else if (newsBean.getTurnType().equals("3")) {
                    //正常新闻
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + news_id + "&userGuid=" + userGuid);
                } else if (newsBean.getTurnType().equals("4")) {
                    // The report call is made for every turnType "4" tap, before the category is
                    // checked, so it runs even when nothing opens.
                    ADtongji(newsBean.getID());
                    // CategoryID "0" returns after reporting, so the tap only marks the item read
                    // and opens nothing.
                    if (newsBean.getCategoryID().equals("0")) {
                        return;
                    } else if (newsBean.getCategoryID().equals("1")) {
                        //直接链接外部
                        if (newsBean.getRemark().contains("xz.galvovan.cn")) {
                            // When Remark contains the app's own host, "&userGuid=" is appended,
                            // which assumes Remark already has a query string; for example,
                            // "…?id=5" becomes "…?id=5&userGuid=abc". Other links are used as they
                            // are.
                            intent.putExtra("url", newsBean.getRemark() + "&userGuid=" + userGuid);
                        } else {
                            intent.putExtra("url", newsBean.getRemark());
                        }

                    } else if (newsBean.getCategoryID().equals("3")) {
                        //活动详情
                        Intent intent2 = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                        // CategoryID "3" opens activity details in a separate intent, with Remark
                        // as the activity ID and the item's publisher fields. It returns early, so
                        // none of the common extras below are added.
                        intent2.putExtra("act_id", newsBean.getRemark());
                        intent2.putExtra("sh_id", newsBean.getUserGuid());
                        intent2.putExtra("sh_name", newsBean.getUserName());
                        intent2.putExtra("sh_img", newsBean.getUserImgURL());
                        getActivity().startActivity(intent2);
                        return ;
                    } else {
                        //直接链接外部
                        if (newsBean.getRemark().contains("xz.galvovan.cn")) {
                            intent.putExtra("url", newsBean.getRemark() + "&userGuid=" + userGuid);
                        } else {
                            intent.putExtra("url", newsBean.getRemark());
                        }
                    }
                } else if (newsBean.getTurnType().equals("5")) {

                    //圈子
                    intent.putExtra("url","https://xz.galvovan.cn/Second/group.html?id=" + news_id + "&userGuid=" + userGuid);
                    // Adds a "shareUrl" extra; the "shareurl" extra below is still set from
                    // ShareHref, so both keys are present.
                    intent.putExtra("shareUrl", "https://xz.galvovan.cn/Second/shareGroup.html?id=" + news_id);
                } else {
                    //正常新闻
                    intent.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + news_id + "&userGuid=" + userGuid);
                }
                // These extras are set on every path that reaches this point, whatever URL was
                // chosen above.
                intent.putExtra("shareurl", newsBean.getShareHref());
                intent.putExtra("remark", newsBean.getAboutRemark());
                intent.putExtra("title", newsBean.getTitle());
                // Only the first image is passed on, read from the "ImgURL" key of its map; items
                // with no images get no "imgs" extra.
                if (newsBean.getImgs() != null && newsBean.getImgs().size() > 0) {
                    intent.putExtra("imgs", (String) newsBean.getImgs().get(0).get("ImgURL"));
                }
                getActivity().startActivity(intent);

            }

            @Override
            public void onActionClick(ActionTypeEnum type, int index, Object v, Object text) {

            }
        });
    }


    /**
     * Resets to the first refresh page and empties the list before requesting it, so the first
     * load replaces any earlier content.
     */
    private void logic() {
        pageIndex = 1;
        news.clear();
        getClassListResponse("1");
    }

    private void getBanner() { //轮播图接口
        Log.i("interface", "newsID" + newsID);
        // Clearing first stops repeated calls from appending duplicate carousel beans.
        banners.clear();
        AndroidNetworking.post("https://xz.galvovan.cn/ajax/appInterface.ashx")//轮播图接口
                .addBodyParameter("code", "26")//26接口
                .addBodyParameter("classType", "1")
                .addBodyParameter("classID", newsID)
                .addBodyParameter("token", MD5_16_32.MD5("26" + "1" + Connector.Public_key))
                .setTag("26")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getBanner获取轮播图" + response);
                        // The response can arrive after the fragment has left its activity; in
                        // that case it is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // Any ResultCode other than "1" hides the carousel.
                            if (response.getString("ResultCode").equals("1")) {
                                Log.i("name", "22lunbotuqqqresponse==" + response.toString());
                                JSONArray turnImgList = response.getJSONArray("TurnImgList");
                                // Gson turns the TurnImgList array into Banner beans, which are
                                // appended to the cleared list.
                                List<cn.galvovan.app.Bean.Banner> list2 = new Gson().fromJson(turnImgList.toString(), new TypeToken<ArrayList<cn.galvovan.app.Bean.Banner>>() {
                                }.getType());
                                banners.addAll(list2);
                                List<String> url = new ArrayList<>();
                                // Builds a URL list that runs parallel to banners, so carousel
                                // position i maps to banners.get(i).
                                for (int i = 0; i < banners.size(); i++) {
                                    url.add(banners.get(i).getImgURL());
                                }
                                // An empty list from the server hides the carousel rather than
                                // showing a blank one.
                                if (url.size() == 0) {
                                    banner.setVisibility(View.GONE);
                                } else {
                                    banner.setVisibility(View.VISIBLE);
                                    banner.setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            Log.i("interface", "setOnBannerClickListener" + position);
                                            // userGuid is read at click time, so the current
                                            // stored value is used, not the value at load time.
                                            String userGuid = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid", "");
                                            cn.galvovan.app.Bean.Banner bannerr = banners.get(position);
                                            // turnType values "1", "2" and "3" open the same news
                                            // page built from TurnID. "4" sends only act_id. "6"
                                            // uses TurnHref as the URL. "10" opens
                                            // ActiveOtherActivity with TurnID as classID. Any
                                            // other value does nothing.
                                            switch (bannerr.getTurnType()) {
                                                case "1":
                                                    //正常新闻
                                                    Intent intent1 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                                                    intent1.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + bannerr.getTurnID() + "&userGuid=" + userGuid);
                                                    intent1.putExtra("shareurl", "");
                                                    intent1.putExtra("remark", "");
                                                    intent1.putExtra("title", "");
                                                    getActivity().startActivity(intent1);
                                                    break;
                                                case "2":
                                                    Intent intent2 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                                                    intent2.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + bannerr.getTurnID() + "&userGuid=" + userGuid);
                                                    intent2.putExtra("shareurl", "");
                                                    intent2.putExtra("remark", "");
                                                    intent2.putExtra("title", "");
                                                    getActivity().startActivity(intent2);
                                                    break;
                                                case "3":
                                                    //正常新闻
                                                    Intent intent3 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                                                    intent3.putExtra("url", "https://xz.galvovan.cn/Second/news.html?id=" + bannerr.getTurnID() + "&userGuid=" + userGuid);
                                                    intent3.putExtra("shareurl", "");
                                                    intent3.putExtra("remark", "");
                                                    intent3.putExtra("title", "");
                                                    getActivity().startActivity(intent3);
                                                    break;
                                                case "4":
                                                    Intent intent4 = new Intent(getActivity(), LSYActivityDetailsActivity.class);
                                                    intent4.putExtra("act_id", bannerr.getTurnID());
                                                    getActivity().startActivity(intent4);
                                                    break;
                                                case "5":
                                                    Intent intent5 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                                                    intent5.putExtra("url", "https://xz.galvovan.cn/Second/group.html?id=" + bannerr.getTurnID() + "&userGuid=" + userGuid);
                                                    // turnType "5" builds both a group page URL and a
                                                    // separate share page URL from the same TurnID.
                                                    intent5.putExtra("shareurl", "https://xz.galvovan.cn/Second/shareGroup.html?id=" + bannerr.getTurnID());

                                                    getActivity().startActivity(intent5);
                                                    break;
                                                case  "6":
                                                    Intent intent6 = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                                                    intent6.putExtra("url", bannerr.getTurnHref());
                                                    intent6.putExtra("shareurl", "");
                                                    intent6.putExtra("remark", "");
                                                    intent6.putExtra("title", "");
                                                    getActivity().startActivity(intent6);
                                                    break;
                                                case "10":
                                                    Intent intent7= new Intent(getActivity(), ActiveOtherActivity.class);
                                                    intent7.putExtra("classID", bannerr.getTurnID());
                                                    getActivity().startActivity(intent7);
                                                    break;
                                                case  "17" ://跳转到官方话题H5
                                                    Intent intent8 = new Intent(getActivity(), WebActivity.class);
                                                    intent8.putExtra("url", "https://xz.galvovan.cn/Second/topic.html?userGuid="+SharePreUtil.get("userGuid")+"&id="+bannerr.getTurnID());
                                                    intent8.putExtra("title", "");
                                                    startActivity(intent8);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    // The carousel is restarted with the real URLs; the click
                                    // listener set above indexes banners with the same positions.
                                    banner.setImages(url).setImageLoader(new GlideImageLoader()).start();
                                }
                            } else {
                                banner.setVisibility(View.GONE);
                            }
                        } catch (JSONException e1) {
                            // A missing field leaves the carousel in its previous state; the
                            // exception is only printed.
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are only logged; the carousel keeps whatever it showed
                        // before.
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }
    /**
     * Fetches the grid entries with code "105" and classID; unlike the other requests here, it
     * sends no token.
     */
    public void getType(){
        AndroidNetworking.post("https://xz.galvovan.cn/ajax/appInterface.ashx")
                .addBodyParameter("code", "105")
                .addBodyParameter("classID", newsID)
                .setTag("105")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("newsType",response.toString());
                        try {
                            // A non-"1" result shows the server's ResultMessage but still tries to
                            // parse TurnList. If that field is absent, getString throws, the catch
                            // below swallows it, and the grid is not updated.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(getActivity(),response.getString("ResultMessage"));
                            }
                            Type type = new TypeToken<List<ADbean>>() {}.getType();
                            // Replaces mDataType with a new list, so grid clicks index into the
                            // new list from then on.
                            mDataType = new Gson().fromJson(response.getString("TurnList"), type);
                            typeView.updateView(mDataType,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }
    /**
     * Loads one page of list items with code "8". On success it updates maxPageIndex, caches the
     * raw response and merges the items into news; on error it replays the cached page when
     * offline.
     */
    private void getClassListResponse(final String cateID) {
        SharedPreferences config = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = config.getString("userGuid", "");
        // The page is chosen per call: refresh uses pageIndex and load-more uses pageUPIndex.
        currentPage = 1;
        if (cateID.equals("1")) { //cateID 1 下拉刷新  2加载更多
            currentPage = pageIndex;
            // A refresh page past the cap stops both spinners and sends nothing. For example, with
            // maxPageIndex 10 and pageIndex 11, the user only sees the "暂无新内容" toast.
            if (currentPage > maxPageIndex) {
                Toast.makeText(getActivity(), "暂无新内容", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
                listView.stopLoadMore();
                return;
            }

        } else {
            // Load-more has no cap check here.
            currentPage = pageUPIndex;
        }
        // The page is captured at send time, so the cache key in the callbacks matches this
        // request even if the counters change before the response arrives.
        final int requestPage = currentPage;
        // The application context is captured because onError uses it for the network check, cache
        // and toast, and the activity may be gone by then.
        final Context appContext = getActivity().getApplicationContext();
        //获取系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        AndroidNetworking.post("https://xz.galvovan.cn/ajax/appInterface.ashx")
                .addBodyParameter("code", "8")
                .addBodyParameter("classType", "1")
                .addBodyParameter("cateID", cateID)
                .addBodyParameter("classID", newsID)
                .addBodyParameter("pageIndex", currentPage + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("timeDate", str)
                .addBodyParameter("userGuid", userGuid + "")
                .addBodyParameter("token", MD5_16_32.MD5("8" + newsID + Connector.Public_key))
                .setTag("8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("akuy_news",response.toString());
                        // Both the refresh spinner and the load-more footer are stopped on every
                        // response, since either kind of request may have started them.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The cache key has the form
                                // "8classType=1&cateID=<cateID>&classID=<newsID>&pageIndex=<requestPage>".
                                // onError reads with the same format, so both strings must change
                                // together.
                                ACache.get(appContext).put("8"+"classType=1" + "&cateID=" + cateID + "&classID=" + newsID + "&pageIndex=" + requestPage , response);
                                Log.i("name", "11qqqresponse==" + response.toString());
                                // On any refresh after the first page, every item whose IsTop is
                                // not "0" is removed before the new page is prepended. The i--
                                // revisits the slot that shifted down. For example, [t1, a, t2, b]
                                // becomes [a, b], with a and b each checked once.
                                if (pageIndex != 1 && cateID.equals("1")) {
                                    for (int i = 0; i < news.size(); i++) { //移除置顶的条目
                                        if (!news.get(i).getIsTop().equals("0")) {
                                            news.remove(i);
                                            i--;
                                        }
                                    }
                                    adapter.notifyDataSetInvalidated();
                                }
                                JSONArray res = response.getJSONArray("ResultList");
                                // maxPageIndex changes only when the response includes it;
                                // otherwise the previous cap stays.
                                if (response.has("maxPageIndex")){
                                    maxPageIndex = Integer.valueOf(response.getString("maxPageIndex"));
                                }
                                List<News> list = new Gson().fromJson(res.toString(), new TypeToken<ArrayList<News>>() {
                                }.getType());
                                // Refresh results go to the front and load-more results to the
                                // end. For example, news [c, d] plus refresh [a, b] gives [a, b,
                                // c, d], and plus load-more [e] gives [a, b, c, d, e].
                                if (cateID.equals("1")) {
                                    news.addAll(0,list);
                                } else {
                                    news.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (response.getString("ResultCode").equals("2")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // The cache is read only when the network is reported unavailable; any
                        // other request failure just stops the spinners.
                        if (!NetworkUtil.IsNetWorkEnable(appContext)){//如果当前的网络不可用，调缓存
                            try {
                                JSONObject response = ACache.get(appContext).getAsJSONObject("8"+"classType=1" + "&cateID=" + cateID + "&classID=" + newsID + "&pageIndex=" + requestPage );
                                // No cached entry for this exact cateID, class and page shows the
                                // network toast and changes nothing.
                                if (response==null || response.equals("")){
                                    ToastUtil.toast(appContext,"请检查网络");
                                    return;
                                }
                                // A cached page goes through the same top-item removal,
                                // maxPageIndex update and prepend/append as a live response.
                                if (response.getString("ResultCode").equals("1")) {
                                    if (pageIndex != 1 && cateID.equals("1")) {
                                        for (int i = 0; i < news.size(); i++) { //移除置顶的条目
                                            if (!news.get(i).getIsTop().equals("0")) {
                                                news.remove(i);
                                                i--;
                                            }
                                        }
                                        adapter.notifyDataSetInvalidated();
                                    }
                                    JSONArray res = response.getJSONArray("ResultList");
                                    if (response.has("maxPageIndex")){
                                        maxPageIndex = Integer.valueOf(response.getString("maxPageIndex"));
                                    }
                                    List<News> list = new Gson().fromJson(res.toString(), new TypeToken<ArrayList<News>>() {
                                    }.getType());
                                    if (cateID.equals("1")) {
                                        news.addAll(0,list);
                                    } else {
                                        news.addAll(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (response.getString("ResultCode").equals("2")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Sends a code "49" report for one item and ignores both the result and any error. The
     * parameter shadows the field, so the tapped item's ID is sent, not the class ID.
     */
    private void ADtongji(String newsID) {
        Log.i("name", "newsID==" + newsID);
        SharedPreferences config = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = config.getString("userGuid", "");
        AndroidNetworking.post("https://xz.galvovan.cn/ajax/appInterface.ashx")
                .addBodyParameter("code", "49")
                .addBodyParameter("id", newsID + "")
                .addBodyParameter("userGuid", userGuid + "")
                .addBodyParameter("token", MD5_16_32.MD5("49" + newsID + Connector.Public_key))
                .setTag("8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped and neither counter moves, so the next refresh asks
        // for the same page.
        if (!NetworkUtil.IsNetWorkEnable(getActivity())){
            ToastUtil.toast(getActivity(),"请检查网络");
            swipeRefreshLayout.setRefreshing(false);
        }else{
            // Both counters advance together. For example, starting from (1, 1), a load-more
            // requests page 2 with cateID "2", and a later refresh requests page 3 with cateID
            // "1".
            pageIndex++;
            pageUPIndex++;
            getClassListResponse("1");
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more has no network check; when offline, the request's onError falls back to the
        // cached copy of the new page.
        pageIndex++;
        pageUPIndex++;
        getClassListResponse("2");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
