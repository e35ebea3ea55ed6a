/*
 * Shows one topic's posts as a paged, pull-to-refresh list under a header with the topic image,
 * title and participant count, and handles the actions taken on each row. The topic comes in as an
 * Intent extra. getData then posts a paged request filtered by its title, using the sort tab
 * chosen in the header, and appends the parsed rows to news, which backs the adapter. Paging state
 * lives in mIndex. requestSeq makes sure that only the newest request's callback touches the UI.
 * The adapter calls back here to zoom into images, to toggle a row's zan flag, and to open a
 * bottom popup whose target row is kept in news_id, gz_id and gz_i until a popup button is handled
 * in setOnItemClick.
 */
package cn.galvovan.app.Controller.Topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYCommunityAdapter;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomPopupWindow;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.LoadingDialog;
import cn.galvovan.app.view_utils.VpSwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance serves as the list's load-more listener, the refresh listener, all three
 * adapter callback interfaces and the popup click listener.
 */
public class TopictDetailsActivity extends BaseActivity implements LoadListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener, LSYCommunityAdapter.DianZan_interface, LSYCommunityAdapter.GuanZhu_interface, LSYCommunityAdapter.Show_interface
        , CustomPopupWindow.OnItemClickListener {
    /**
     * A single popup is shared by all rows. The row it acts on is whichever one guanzhu_item last
     * stored in news_id, gz_id and gz_i.
     */
    private CustomPopupWindow mPop;
    private VpSwipeRefreshLayout swipeRefreshLayout;

    private RadioGroup radioGroup;
    private RadioButton rb1, rb2, rb3;


    /**
     * The 1-based page to request next. Refresh and every tab change reset it to 1, so the next
     * response clears the list, and each accepted response increments it.
     */
    private int mIndex = 1;
    /**
     * Each getData call increments this and captures the new value. A callback whose captured
     * value is no longer current returns at once. For example, if the user switches tab while page
     * 2 is loading, that request holds 2 but the counter is now 3, so its response is dropped.
     */
    private int requestSeq = 0;
    private LoadListView listView;
    private LSYCommunityAdapter adapter;
    private View backView;
    private View sendView;

    /**
     * Sent as orderType. The tab listener sets it to 0, 1 or 2 for rb1, rb2 and rb3.
     */
    private int Type = 0;
    private TextView top_title;
    private ImageView imgIcon;
    private TextView titleTxt, contentTxt;
    /**
     * Kept in step with Type as the strings "0", "1" and "2", and sent as isHot.
     */
    private String isHot = "0";
    private int pageIndex = 1;
    /**
     * The row list handed to the adapter. Every change to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<News> news = new ArrayList<>();
    /**
     * Target of the popup actions, set in guanzhu_item and read in setOnItemClick and JPQRequest.
     */
    private String news_id;
    private String gz_id;
    private int gz_i;

    /**
     * Read from the Intent in initData. Its title is shown in both headers and sent as the tags
     * filter on every page request.
     */
    private TopicBean topicBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topict_details);

        // Button clicks inside the popup are routed to setOnItemClick.
        mPop = new CustomPopupWindow(mContext);
        mPop.setOnItemClickListener(this);

        // The order matters: initData writes into top_title and titleTxt and starts getData, which
        // uses the refresh layout and the list, and all of these are bound in initView.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Expects a TopicBean under "topic". Without one this cast yields null and the next line
        // throws NullPointerException.
        topicBean = (TopicBean) getIntent().getSerializableExtra("topic");
        top_title.setText(topicBean.getTitle());
        titleTxt.setText(topicBean.getTitle());
        // The first load uses the field defaults: Type 0, isHot "0" and page 1.
        getData();
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The spinner shows until the first getData callback turns it off.
        swipeRefreshLayout.setRefreshing(true);

        listView = (LoadListView) findViewById(R.id.listView);
        backView = findViewById(R.id.back);
        sendView = findViewById(R.id.sendView);
        top_title= (TextView) findViewById(R.id.top_title);

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored userGuid is treated as logged out and sends the user to the
                // login screen. Otherwise the topic title goes to the post screen under the key
                // "tpoic", spelled exactly as written.
                if (SharePreUtil.get("userGuid").equals("")) {
                    Intent intent = new Intent(mContext, LSYLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TopicPullActivity.class);
                    intent.putExtra("tpoic", topicBean.getTitle());
                    startActivity(intent);
                }

            }
        });
        // The header is inflated without a parent and added above the rows, so it scrolls with the
        // list.
        View v = LayoutInflater.from(mContext).inflate(R.layout.topic_details_headerview, null);
        listView.addHeaderView(v);
        imgIcon = (ImageView) v.findViewById(R.id.img);

        // Integer arithmetic makes the image about 3/7 of the screen width. For a 1080-pixel
        // screen, 1080 / 7 = 154, and 154 * 3 = 462 pixels high.
        int height = ScreenUtil.getScreenWidth(mContext) / 7 * 3;
        // Width and height are written into the existing params object in place.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
        param.width = ScreenUtil.getScreenWidth(mContext);
        param.height = height;

        titleTxt = (TextView) v.findViewById(R.id.titleTxt);

        contentTxt = (TextView) v.findViewById(R.id.textTxt);


        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);

        rb1 = (RadioButton) v.findViewById(R.id.rb1);
        rb2 = (RadioButton) v.findViewById(R.id.rb2);
        rb3 = (RadioButton) v.findViewById(R.id.rb3);


        // Pulling up calls onLoadMore, which requests page mIndex.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // This activity is passed for each of the adapter's three callback interfaces.
        adapter = new LSYCommunityAdapter(mContext, news, this, this, this);
        listView.setAdapter(adapter);
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // The network check comes first. The bounds check skips taps whose position no
                // longer exists, for example after a refresh has emptied the list.
                if (!NetworkUtil.IsNetWorkEnable(mContext)) {
                    ToastUtil.toast(mContext, "请检查网络");
                } else if (position < news.size() && news.size() > 0) {
                    News temp = news.get(position);
                    // turnType "4" is routed by categoryID: "1" opens the news screen with
                    // shareHref as the url, "3" opens the activity screen with shareHref as act_id
                    // plus the author's guid, name and image, and "0" or any other value does
                    // nothing.
                    if (temp.getTurnType().equals("4")) {
                        if (temp.getCategoryID().equals("0")) {
                        } else if (temp.getCategoryID().equals("1")) {
                            Intent intent = new Intent(mContext, LSYNewsDetailsActivity.class);
                            intent.putExtra("url", temp.getShareHref());
                            startActivity(intent);
                        } else if (temp.getCategoryID().equals("3")) {
                            Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                            Log.i("aaaa123123", "" + temp.getShareHref());
                            intent.putExtra("act_id", temp.getShareHref());
                            intent.putExtra("sh_id", temp.getUserGuid());
                            intent.putExtra("sh_name", temp.getUserName());
                            intent.putExtra("sh_img", temp.getUserImgURL());
                            startActivity(intent);
                        }
                    } else {
                        // Every other turnType marks the row read locally, redraws it, and opens
                        // the web screen. Its url is built from the row id and the userGuid stored
                        // in "user_info" preferences, and remark and the first image are passed
                        // along.
                        String news_id = temp.getID();

                        temp.setIsRead("1");
                        news.set(position, temp);
                        adapter.notifyDataSetChanged();
                        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
                        Intent intent = new Intent(mContext, WebCurrencyActivity.class);
                        intent.putExtra("url", "https://app.example/Second/group.html?id=" + news_id + "&userGuid=" + userGuid + "&IsIOS=1");
                        intent.putExtra("shareurl", "https://app.example/Second/shareGroup.html?id=" + news_id);
                        intent.putExtra("remark", temp.getRemark());
                        // Passes the "ImgURL" of the first image, or an empty string when the row
                        // has no images.
                        intent.putExtra("imgs", (temp.getImgs() != null && temp.getImgs().size() != 0) ? (String) temp.getImgs().get(0).get("ImgURL") : "");
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onActionClick(ActionTypeEnum ActionType, int position, Object item, Object extra) {

            }

        });

        // Each tab sets Type and isHot, resets mIndex to 1 so the response replaces the list,
        // shows the spinner and reloads.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if (R.id.rb1 == checkedId) {
                    Type = 0;
                    mIndex = 1;
                    isHot = "0";
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }
                if (R.id.rb2 == checkedId) {
                    Type = 1;
                    mIndex = 1;
                    isHot = "1";
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }

                if (R.id.rb3 == checkedId) {
                    Type = 2;
                    isHot = "2";
                    mIndex = 1;
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }

            }
        });
    }

    /**
     * Posts one page of 10 rows with request code "35", filtered by the topic title. The token is
     * the MD5 of "350" plus Connector.Public_key, so it does not vary by user. Load more, refresh
     * and tab changes all come through here, and they differ only in the mIndex, Type and isHot
     * they leave set.
     */
    public void getData() {
        final int seq = ++requestSeq;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "35")
                .addBodyParameter("orderType", Type + "")
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("isHot", isHot)
                .addBodyParameter("tags", topicBean.getTitle())
                .addBodyParameter("token", MD5_16_32.MD5("350" + Connector.Public_key))
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .setTag("35").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops the response if a newer getData has started since this one.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Stops both the pull-down spinner and the load-more footer, whichever one
                        // started the request.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getDataaaaaaaa" + response);

                        try {
                            // mIndex is read before it is incremented below, so a value of 1 means
                            // this is the first page and the old rows are cleared.
                            if (mIndex == 1) {
                                news.clear();
                            }
                            // The participant count and image are refreshed on every page. If
                            // either key is missing, a JSONException is thrown here, before mIndex
                            // advances and before the adapter is notified.
                            contentTxt.setText("已有"+response.getString("tagsUserCount")+"人参与");
                            ImageLoader.getInstance().displayImage(response.getString("tagsImg"), imgIcon,AppConfig.iconDefRoundOptions);
                            // Advances even when no rows come back. After page 1 is parsed mIndex
                            // is 2, so the next load more asks for page 2.
                            mIndex++;
                            // Without "ResultList" nothing is appended, but the adapter is still
                            // notified.
                            if (response.has("ResultList")) {
                                JSONArray data = response.getJSONArray("ResultList");
                                List<News> list = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<News>>() {
                                }.getType());
                                news.addAll(list);
                            } else {
                                ArrayList<News> list = new ArrayList<News>();
                                news.addAll(list);
                            }
                            adapter.notifyDataSetChanged();

                            // Any ResultCode other than "1" shows the server message, or a default
                            // text when the message is empty. Rows already appended stay in the
                            // list.
                            if (!response.getString("ResultCode").equals("1")) {
                                Toast.makeText(mContext,
                                        response.getString("ResultMessage").equals("") ? "暂无更多数据"
                                                : response.getString("ResultMessage"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Stale errors are ignored. mIndex is not advanced, so a retry asks for
                        // the same page again.
                        if (seq != requestSeq) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }


                });
    }

    /**
     * Reloads from page 1 but keeps the current tab's Type and isHot.
     */
    @Override
    public void onRefresh() {
        mIndex = 1;
        getData();
    }

    /**
     * Nothing here blocks a second call. A new call increments requestSeq, so the earlier
     * request's response is then discarded.
     */
    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * Collects the "ImgURL" of every image in the row and opens the zoom viewer at the tapped
     * index.
     */
    @Override
    public void show_item(int position, int index) {
        News temp = news.get(position);
        List<String> list = new ArrayList<>();
        for (HashMap<String, String> img : temp.getImgs()) {
            list.add(img.get("ImgURL"));
        }
        ImageZoom.show(mContext, index, list);
    }

    @Override
    public void dianzan_item(int position) {
        // The position is captured now and used again when the response arrives.
        News temp = news.get(position);
        dianZan(temp.getID(), position);
    }

    @Override
    public void guanzhu_item(int position, final String status, int object) {
        // Stores this row as the popup target and shows the popup at the bottom of the main
        // layout. Its first button reads unfollow when status is "1", and follow otherwise.
        News news1 = news.get(position);
        final String userGuid = news1.getUserGuid();
        news_id = news1.getID();
        gz_id = userGuid;
        gz_i = position;
        mPop.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);

        mPop.SetTxt(status.equals("1") ? "取消关注" : "关注");
    }

    /**
     * Sends request code "10" for a row, with a token built from the code, the stored userGuid and
     * the public key. The server's ResultCode decides the local state: "1" sets isZan to "1" and
     * adds one to zanCount, and anything else sets it to "2" and subtracts one. For example, a
     * count of "5" becomes "6" or "4".
     */
    private void dianZan(String dynamicID, final int index) {
        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "10")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("newsID", dynamicID)
                .addBodyParameter("categoryID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("10" + userGuid + Connector.Public_key))
                .setTag("10").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            String msg = response.getString("ResultMessage");
                            // The server message is shown only when it contains a specific phrase.
                            // Other messages are silent.
                            if (msg.contains("贡献值")) {
                                ToastUtil.toast(mContext, msg);
                            }

                            if (response.getString("ResultCode").equals("1")) {
                                News temp = news.get(index);
                                temp.setIsZan("1");
                                temp.setZanCount("" + (Integer.valueOf(temp.getZanCount()) + 1));
                                news.set(index, temp);
                                adapter.notifyDataSetChanged();
                            } else {
                                News temp = news.get(index);
                                temp.setIsZan("2");
                                temp.setZanCount("" + (Integer.valueOf(temp.getZanCount()) - 1));
                                news.set(index, temp);
                                adapter.notifyDataSetChanged();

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
     * Sends request code "22" with the target user's guid as ToGuid. Both callbacks dismiss the
     * mDialog that setOnItemClick showed before calling this, and the server message is always
     * shown as a toast.
     */
    private void guanzhu(String FlckGuid, final int index) {

        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "22")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("ToGuid", FlckGuid)
                .addBodyParameter("token", MD5_16_32.MD5("22" + userGuid + Connector.Public_key))
                .setTag("22").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        Log.i("interface", "getData" + response);
                        try {
                            Toast.makeText(mContext,
                                    response.getString("ResultMessage"),
                                    Toast.LENGTH_SHORT).show();
                            if (response.getString("ResultCode").equals("1")) {
                                News temp = news.get(index);
                                temp.setIsFriends("1");
                                // Every row by the same author gets the new isFriends value, so
                                // their follow state matches across the list. "1" means followed,
                                // and anything else sets "2".
                                for (News n : news) {
                                    if (n.getUserGuid().equals(temp.getUserGuid())) {
                                        n.setIsFriends("1");
                                    }
                                }
                                news.set(index, temp);
                                adapter.notifyDataSetChanged();
                            } else {
                                News temp = news.get(index);
                                temp.setIsFriends("2");

                                for (News n : news) {
                                    if (n.getUserGuid().equals(temp.getUserGuid())) {
                                        n.setIsFriends("2");
                                    }
                                }
                                news.set(index, temp);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Dispatches the popup buttons. Follow and block show the loading dialog before their request,
     * report opens the report screen with the stored row id, and every button closes the popup.
     */
    @Override
    public void setOnItemClick(final View view) {
        switch (view.getId()) {
            case R.id.id_btn_gz:
                mDialog.show();
                guanzhu(gz_id, gz_i);
                mPop.dismiss();
                break;
            case R.id.id_btn_pb:
                mDialog.show();
                // Block is sent as typeID "9" and cateID "2", with an empty remark, against the
                // stored row id.
                JPQRequest(mContext, "9", news_id, "2", "", mDialog);
                mPop.dismiss();
                break;
            case R.id.id_btn_jb:
                Intent intent = new Intent(mContext, JuBaoActivity.class);
                intent.putExtra("new_id", news_id);
                startActivity(intent);
                mPop.dismiss();
                break;
            case R.id.id_btn_cancelo:
                mPop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A multipart request with code "73" that reports an action on an item; the passed dialog is
     * dismissed in both callbacks. On ResultCode "1" the popup's target row is removed, and a
     * toast chosen by typeID ("9", "8" or "10") is shown through the application context. Any
     * other typeID shows no toast.
     */
    public void JPQRequest(final Context context, final String typeID, String NewsID, final String cateID, String Remark, final LoadingDialog dialog) {
        String userGuid = context.getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.upload("https://app.example/ajax/appInterface.ashx")
                .addMultipartParameter("code", "73")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("id", NewsID)
                .addMultipartParameter("remark", Remark)
                .addMultipartParameter("typeID", typeID)
                .addMultipartParameter("cateID", cateID)
                .addMultipartParameter("token", MD5_16_32.MD5("73" + userGuid + Connector.Public_key))
                .setTag("73").setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // Removes the row at gz_i, the position stored when the popup
                                // opened, and not a row looked up by NewsID.
                                news.remove(gz_i);
                                adapter.notifyDataSetChanged();
                                if (typeID.equals("9")) {
                                    Toast.makeText(MyApplication.applicationContext, "屏蔽成功", Toast.LENGTH_SHORT).show();
                                } else if (typeID.equals("8")) {
                                    Toast.makeText(MyApplication.applicationContext, "举报成功", Toast.LENGTH_SHORT).show();
                                } else if (typeID.equals("10")) {
                                    Toast.makeText(MyApplication.applicationContext, "签到成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dialog.dismiss();
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }


}
