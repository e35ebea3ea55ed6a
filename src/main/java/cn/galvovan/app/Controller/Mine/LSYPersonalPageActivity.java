/*
 * Shows one user's personal page: a header with avatar, name, follow and fan counts, a level badge
 * and a follow button, above a paged list that a radio group switches between posts, circle
 * dynamics, joined circles and notifications. onCreate first opens the same profile as a web page
 * in WebActivity and calls finish, yet the native page is still built and its first two requests
 * still go out. Every request is a form POST to one endpoint, chosen by a "code" parameter and
 * signed with an MD5 token. The type and pageIndex fields, four backing lists and one listView are
 * shared, and each page-1 response clears all lists and attaches its own adapter.
 */
package cn.galvovan.app.Controller.Mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNotificationAdapter;
import cn.galvovan.app.Adapter.LSYUserDongTaiAdapter;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.LSYUser;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.LoadingDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the pull-to-refresh callback and the load-more callback. The two share
 * pageIndex: refresh sets it to 1 and load-more increments it, and then each dispatches on type to
 * the loader for the list being shown.
 */
public class LSYPersonalPageActivity extends AppCompatActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated in initView and added to listView as a header, so it takes list position 0. Item
     * handlers therefore subtract one from the position to index the backing lists.
     */
    private View handerview;
    /**
     * Shown while a like or unlike request from DZCircle is in flight, and dismissed in both of
     * its callbacks.
     */
    protected LoadingDialog mLoadigDialog;
    private RadioGroup radioGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    /**
     * Level badge. It is hidden when the user's level is "0"; otherwise it shows the VIP title.
     */
    private Button lv;
    /**
     * Follow toggle, hidden on one's own page. Its text is set from the profile's IsFriends value
     * and again from each follow response.
     */
    private Button guanzhu;
    private TextView user_name;
    private TextView user_fans;

    /**
     * ID of the post or dynamic picked for deletion. A long-click or an Edit action sets it just
     * before getdialog, and deleteResponse sends it once the user confirms.
     */
    private String parID;
    private BImageView user_header;
    private TextView user_info;
    /**
     * One-based page number sent by the paged requests. It is shared by every tab, so each tab
     * switch and refresh resets it to 1. Responses compare it with 1 to decide whether to clear
     * the lists and swap adapters.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    /**
     * GUID of the profile being viewed, read from the "userID" intent extra. onCreate calls equals
     * on it at once, so the extra must be present.
     */
    private String userID;
    /**
     * Rows for adapter (type 1, posts). Getters are called on each item when it is clicked or
     * long-pressed.
     */
    private ArrayList<News> news = new ArrayList<News>();
    /**
     * Rows for adapterComment (type 4, notifications).
     */
    private ArrayList<News> newsComment = new ArrayList<News>();
    private LSYUserDongTaiAdapter adapter;
    private CircleAdapter circleAdapter;
    private LSYMyNotificationAdapter adapterComment;
    private DynamicAdapter dynamicAdapter;
    /**
     * Rows for dynamicAdapter (type 2). DZCircle indexes it with the adapter position it receives.
     */
    private List<CircleDynamic> circleList = new ArrayList<CircleDynamic>();
    /**
     * True when the viewed user is the signed-in one: taken from the "isSelf" extra, or forced
     * true when userID matches the stored userGuid. It controls the follow button, long-press
     * deletion and the Edit action on dynamics.
     */
    private boolean isSelf;
    private Context mContext;
    /**
     * Rows for circleAdapter (type 3, joined circles); the click handler indexes it with position
     * minus one.
     */
    private List<CircleBean> mLlist = new ArrayList<>();
    /**
     * Starts at 1 to match the posts adapter attached in initView. The click handlers, onRefresh,
     * onLoadMore and deleteResponse all read it.
     */
    private int type = 1;// 当前列表 1.帖子 2.圈子动态 3.加入的圈子 4.通知


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsypersonal_page);
        mContext = this;
        mLoadigDialog = new LoadingDialog(mContext);
        // equals is called on this value below, so a launch without the "userID" extra fails here.
        userID = getIntent().getStringExtra("userID");
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", "个人主页");
        // The "sendHave" flag is added only when the viewed GUID equals the stored one, so the web
        // page knows it shows the viewer's own profile.
        if (userID.equals(SharePreUtil.get("userGuid")))
            intent.putExtra("sendHave","sendHave");
        // The URL carries the viewed GUID as toUserGuid and the signed-in GUID as fromUserGuid.
        intent.putExtra("url", "https://xb.example/Third/userInfo.html" + "?toUserGuid=" + userID + "&fromUserGuid=" + SharePreUtil.get("userGuid"));

        startActivity(intent);
        // finish only asks the framework to close the activity after onCreate returns. The
        // statements below still run, so the views are bound and two requests are sent.
        finish();

        isSelf = getIntent().getBooleanExtra("isSelf", false);
        //是否是自己
        SharedPreferences preferences = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // The stored GUID is read again from the "user_info" preferences. A match overrides a
        // false "isSelf" extra; a mismatch keeps whatever the extra said.
        String userID2 = preferences.getString("userGuid", "");
        if (userID.equals(userID2)) {
            isSelf = true;
        }
        // initView must come before the requests, because their callbacks write into the header
        // views, the list and the adapters it creates.
        initView();
        // cateID "1" fills the header from the profile, and "2" loads the first page of posts. The
        // two requests run independently and may complete in either order.
        getPersonInfoResponse("1");
        getPersonInfoResponse("2");
    }

    /**
     * 初始化界面。
     */
    private void initView() {
        handerview = View.inflate(this, R.layout.user_page_headerview, null);
        radioGroup = (RadioGroup) handerview.findViewById(R.id.radioGroup);
        rb1 = (RadioButton) handerview.findViewById(R.id.rb1);
        rb2 = (RadioButton) handerview.findViewById(R.id.rb2);
        rb3 = (RadioButton) handerview.findViewById(R.id.rb3);
        rb4 = (RadioButton) handerview.findViewById(R.id.rb4);
        rb3.setText("我加入的圈子");
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each branch sets pageIndex to 1 and type before sending a request,
                        // because the response reads both to decide on clearing and on the adapter
                        // swap. The listener fires only when the selection changes, so tapping the
                        // tab that is already checked reloads nothing.
                        if (R.id.rb1 == checkedId) {
                            listView.setPullLoadEnable(true);
                            pageIndex = 1;
                            type = 1;
                            getPersonInfoResponse("2");
                        }
                        if (R.id.rb2 == checkedId) {
                            listView.setPullLoadEnable(true);
                            pageIndex = 1;
                            type = 2;
                            getDataCircle("2");
                        }
                        if (R.id.rb3 == checkedId) {
                            // Joined circles come back in one unpaged reply, so load-more is
                            // turned off for this tab and turned back on by the other tabs.
                            listView.setPullLoadEnable(false);
                            pageIndex = 1;
                            type = 3;
                            getData("3");
                        }
                        if (R.id.rb4 == checkedId) {
                            listView.setPullLoadEnable(true);
                            pageIndex = 1;
                            type = 4;
                            getClassListResponse();
                        }

                    }
                });
        // The back button belongs to the activity layout rather than the header, so it is found
        // through the activity.
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_header = (BImageView) handerview.findViewById(R.id.user_header);
        lv = (Button) handerview.findViewById(R.id.lv);
        guanzhu = (Button) handerview.findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGuanZhuResponse();
            }
        });
        user_name = (TextView) handerview.findViewById(R.id.user_name);
        user_fans = (TextView) handerview.findViewById(R.id.user_fans);
        user_info = (TextView) handerview.findViewById(R.id.user_info);
        // The refresh layout and list also come from the activity layout. The header is added
        // before the first setAdapter.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        listView.addHeaderView(handerview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Dispatches on type because the attached adapter changes with the tab. Type 2 has no
        // branch here; its item taps go through dynamicAdapter's own listener below.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (type == 1) {
                    // Position 0 is the header, so item n of news sits at position n+1; for
                    // example, position 3 opens news.get(2).
                    if (position == 0) {
                        return;
                    }
                    SharedPreferences preferences = getSharedPreferences(
                            "user_info", Context.MODE_PRIVATE);
                    String userGuid = preferences.getString("userGuid", "");
                    News news1 = news.get(position - 1);
                    String newsID = news1.getID();
                    Intent intent = new Intent(LSYPersonalPageActivity.this,
                            WebCurrencyActivity.class);
                    // The post page is opened with the post ID and the signed-in GUID. For
                    // sharing, it also gets the share link, the remark, and the first image URL,
                    // or an empty string when the post has no images.
                    intent.putExtra("url", "https://xb.example/Second/" + "group.html?id=" + newsID + "&userGuid=" + userGuid);
                    intent.putExtra("shareurl", news1.getShareHref());
                    intent.putExtra("shareurl", news1.getShareHref());
                    intent.putExtra("remark", news1.getRemark());// 分享内容
                    intent.putExtra(
                            "imgs",
                            (news1.getImgs() == null || news1.getImgs().size() == 0) ? ""
                                    : (String) news1.getImgs().get(0).get("ImgURL"));
                    startActivity(intent);

                } else if (type == 3) {
                    // 第 0 行是头部视图
                    if (position == 0) {
                        return;
                    }
                    Intent intent = new Intent(mContext,
                            CircleHomeActivity.class);
                    // Same header offset as for posts. Only the circle's ID is passed on to
                    // CircleHomeActivity.
                    String circleID = mLlist.get(position - 1).getID();
                    intent.putExtra("Circle_ID", circleID);
                    startActivity(intent);
                } else if (type == 4) {
                    // Turn types "1", "2" and "3" open the news page and any other value opens the
                    // group page, each with the notification's target ID. A tap on the header
                    // gives index -1. The exception from that lookup, like any other here, lands
                    // in the empty catch and nothing opens.
                    try {
                        News news1 = newsComment.get(position - 1);
                        SharedPreferences preferences = getSharedPreferences(
                                "user_info", Context.MODE_PRIVATE);
                        String userGuid = preferences.getString("userGuid", "");
                        if (news1.getTurnType().equals("1")) {
                            Intent intent = new Intent(mContext, LSYNewsDetailsActivity.class);
                            intent.putExtra("url", "https://xb.example/Second/" + "news.html?id=" + news1.getTurnParamID() + "&userGuid=" + userGuid);
                            startActivity(intent);
                        } else if (news1.getTurnType().equals("2")) {
                            Intent intent = new Intent(mContext, LSYNewsDetailsActivity.class);
                            intent.putExtra("url", "https://xb.example/Second/" + "news.html?id=" + news1.getTurnParamID() + "&userGuid=" + userGuid);
                            startActivity(intent);
                        } else if (news1.getTurnType().equals("3")) {
                            Intent intent = new Intent(mContext, LSYNewsDetailsActivity.class);
                            intent.putExtra("url", "https://xb.example/Second/" + "news.html?id=" + news1.getTurnParamID() + "&userGuid=" + userGuid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LSYNewsDetailsActivity.class);
                            intent.putExtra("url", "https://xb.example/Second/" + "group.html?id=" + news1.getTurnParamID() + "&userGuid=" + userGuid);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }

                }

            }
        });
        // Long-press deletion is registered only on one's own page and acts only on posts below
        // the header. Returning true consumes the press, so no item click follows.
        if (isSelf) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    if (type == 1 && position != 0) {
                        String newsID = news.get(position - 1).getID();
                        parID = newsID;
                        getdialog();
                    }
                    return true;
                }
            });
        }
        // Four adapters are built once over the field lists. The loaders refill those lists, call
        // notifyDataSetChanged, and attach the matching adapter when pageIndex is 1.
        adapter = new LSYUserDongTaiAdapter(this, news);
        circleAdapter = new CircleAdapter(this, mLlist);
        dynamicAdapter = new DynamicAdapter(this, circleList);
        adapterComment = new LSYMyNotificationAdapter(this, newsComment);
        // Posts are shown first, matching the initial type of 1.
        listView.setAdapter(adapter);
        if (isSelf) {
            guanzhu.setVisibility(View.GONE);
        } else {
            guanzhu.setVisibility(View.VISIBLE);
        }
        // Taps on a dynamic open its group page in WebCurrencyActivity, passing the title as share
        // text and the first image URL or an empty string. The position indexes
        // dynamicAdapter.getData(), not the list view, so no header offset applies.
        dynamicAdapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                List<CircleDynamic> list = dynamicAdapter.getData();
                Intent intent = new Intent(mContext, WebCurrencyActivity.class);
                intent.putExtra("remark", list.get(position).getTitle());
                intent.putExtra("title", list.get(position).getTitle());
                if (list.get(position).getImgs() != null && list.get(position).getImgs().size() > 0) {
                    intent.putExtra("imgs", list.get(position).getImgs().get(0).getImgURL());
                } else {
                    intent.putExtra("imgs", "");
                }
                intent.putExtra("shareurl", "https://xb.example/Second/" + "group.html?id=" + list.get(position).getID() + "&userGuid=" + SharePreUtil.get("userGuid"));
                intent.putExtra("url", "https://xb.example/Second/" + "group.html?id=" + list.get(position).getID() + "&userGuid=" + SharePreUtil.get("userGuid"));
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object obj, Object extra) {
                // Like toggles on the current state. IsZan "1" sends cateID "4" to unlike, and any
                // other value sends "1" to like. Edit opens the delete dialog only on one's own
                // page.
                CircleDynamic circleDynamic = (CircleDynamic) obj;
                if (actionType == ActionTypeEnum.Like) {
                    if (circleDynamic.getIsZan().equals("1")) {
                        DZCircle(circleDynamic, "4", position);
                    } else {
                        DZCircle(circleDynamic, "1", position);
                    }
                } else if (actionType == ActionTypeEnum.Edit) {
                    if (isSelf){
                        parID = circleDynamic.getID();
                        getdialog();
                    }
                }
            }
        });
    }

    /**
     * Loads a page of notifications (code 18, ten per page, typeID and cateID "1") for the
     * signed-in user. The token is the MD5 of the code, that GUID and Connector.Public_key. Both
     * callbacks first stop the refresh spinner and the load-more footer.
     */
    private void getClassListResponse() {
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        AndroidNetworking.post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "18")
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("userGuid", "" + userGuid)
                .addBodyParameter("typeID", "1")
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("18" + userGuid + Connector.Public_key))
                .setTag("18")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "获取通知getData" + response);

                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The response reads the current pageIndex, not the one that was
                                // sent. On page 1 every list is emptied and the other adapters are
                                // told, so none that is still attached shows stale rows.
                                if (pageIndex == 1) {
                                    mLlist.clear();
                                    news.clear();
                                    newsComment.clear();
                                    circleList.clear();
                                }
                                circleAdapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                                dynamicAdapter.notifyDataSetChanged();
                                JSONArray jsonArray = response
                                        .getJSONArray("ResultList");
                                Gson gson = new Gson();
                                List<News> list = gson.fromJson(
                                        jsonArray.toString(),
                                        new TypeToken<ArrayList<News>>() {
                                        }.getType());
                                if (pageIndex == 1) {
                                    // The adapter is swapped only on page 1; later pages append to
                                    // newsComment under the adapter already attached. ResultCode
                                    // "2" only shows the server message.
                                    listView.setAdapter(adapterComment);
                                }
                                newsComment.addAll(list);
                                adapterComment.notifyDataSetChanged();

                            } else if (response.getString("ResultCode").equals("2")) {
                                Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }

                });
    }

    /***
     * 为动态点赞  取消点赞
     */
    public void DZCircle(CircleDynamic circleDynamic, final String type, final int position) {
        // The dialog blocks the screen until the reply or the error arrives.
        mLoadigDialog.show();
        AndroidNetworking.post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "66")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", circleDynamic.getID())
                .addBodyParameter("cateID", type)
                .addBodyParameter("token", Parameter.getTokenuserguid(
                        "66", mContext))
                .setTag("66").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(
                        new JSONObjectRequestListener() {

                            @Override
                            public void onResponse(JSONObject response) {
                                LogUtil.output("response", response.toString());
                                mLoadigDialog.dismiss();
                                try {
                                    ToastUtil.toast(mContext, response.getString("ResultMessage"));
                                    // Both ResultCode "1" and "2" apply the change locally without
                                    // a reload: a like sets IsZan to "1" and adds one, so 5 likes
                                    // become 6, and any other type sets "0" and subtracts one. The
                                    // message is shown whatever the code. The position must still
                                    // index circleList when the reply arrives.
                                    if (response.getString("ResultCode").equals("1") || response.getString("ResultCode").equals("2")) {
                                        if (type.equals("1")) {
                                            circleList.get(position).setIsZan("1");
                                            circleList.get(position).setZanCount(circleList.get(position).getZanCount() + 1);
                                        } else {
                                            circleList.get(position).setIsZan("0");
                                            circleList.get(position).setZanCount(circleList.get(position).getZanCount() - 1);
                                        }
                                        dynamicAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                mLoadigDialog.dismiss();
                                ToastUtil.toast(mContext, "网络错误请重试！");
                            }
                        });
    }

    /**
     * The confirm label sits on the negative button and the cancel label on the positive one. That
     * is why dialogListener acts on which == -2, the value of DialogInterface.BUTTON_NEGATIVE.
     */
    private void getdialog() {
        new AlertDialog.Builder(LSYPersonalPageActivity.this)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("删除动态").setMessage("确定删除本条动态吗?")
                .setPositiveButton("取消", dialogListener)
                .setNegativeButton("确认", dialogListener).create().show();
    }

    /**
     * One listener serves both buttons. Only -2, the button labelled confirm, calls
     * deleteResponse, which relies on parID already being set.
     */
    private
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -2:
                    deleteResponse();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and reloads whichever list is showing. A type other than 1, 3
        // or 4 reloads circle dynamics.
        pageIndex = 1;
        if (type == 1) {
            getPersonInfoResponse("2");
        } else if (type == 3) {
            getData("3");
        } else if (type == 4) {
            getClassListResponse();
        } else {
            getDataCircle("2");
        }

    }

    @Override
    public void onLoadMore() {
        // pageIndex is incremented before the request so that the next page is sent.
        // getPersonInfoResponse and getDataCircle step it back if that page fails.
        pageIndex++;
        if (type == 1) {
            getPersonInfoResponse("2");
        } else if (type == 3) {
            getData("3");
        } else {
            getDataCircle("2");
        }
    }

    /**
     * Deletes the item in parID (code 12, cateID "2") as the signed-in user. Network errors are
     * only logged.
     */
    private void deleteResponse() {
        SharedPreferences preferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        AndroidNetworking
                .post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "12")
                .addBodyParameter("parID", parID)
                .addBodyParameter("cateID", "2")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("token",
                        MD5_16_32.MD5("12" + userGuid + Connector.Public_key))
                .setTag("12").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "GuanZhuOrQuXiaogetData" + response);
                        try {
                            Toast.makeText(LSYPersonalPageActivity.this,
                                    response.getString("ResultMessage"),
                                    Toast.LENGTH_SHORT).show();
                            // Whatever ResultCode comes back, the message is shown and the current
                            // list reloads from page 1. Posts are cleared and invalidated before
                            // reloading; dynamics are cleared by getDataCircle itself on page 1.
                            pageIndex = 1;
                            if (type == 1) {
                                news.clear();
                                adapter.notifyDataSetInvalidated();
                                getPersonInfoResponse("2");
                            } else if (type == 2) {
                                getDataCircle("2");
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
     * Toggles following the viewed user (code 22), sending the viewed userID as ToGuid.
     */
    private void getGuanZhuResponse() {
        SharedPreferences preferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        AndroidNetworking
                .post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "22")
                .addBodyParameter("ToGuid", userID)
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("token",
                        MD5_16_32.MD5("22" + userGuid + Connector.Public_key))
                .setTag("22").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "GuanZhuOrQuXiaogetData" + response);
                        try {
                            // The button text changes only for the exact pairs ResultCode "1" with
                            // 已关注 and "2" with 已取消关注. Any other reply leaves the text as it was
                            // and just shows the message.
                            if (response.getString("ResultCode").equals("1")
                                    && response.getString("ResultMessage")
                                    .equals("已关注")) {
                                guanzhu.setText("取消关注");
                            }

                            if (response.getString("ResultCode").equals("2")
                                    && response.getString("ResultMessage")
                                    .equals("已取消关注")) {
                                guanzhu.setText("关注");
                            }
                            Toast.makeText(LSYPersonalPageActivity.this,
                                    response.getString("ResultMessage"),
                                    Toast.LENGTH_SHORT).show();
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
     * Loads either the profile (cateID "1") or a page of the user's posts (cateID "2") with code
     * 36. Unlike the other signed calls, the token uses the viewed userID. page records the page
     * sent, so onError can tell whether pageIndex has moved since.
     */
    private void getPersonInfoResponse(final String cateID) {
        SharedPreferences preferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        final int page = pageIndex;
        AndroidNetworking
                .post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "36")
                .addBodyParameter("toUserGuid", userID)
                .addBodyParameter("fromUserGuid", userGuid)
                .addBodyParameter("cateID", cateID) // 帖子----2 个人信息--1
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token",
                        MD5_16_32.MD5("36" + userID + Connector.Public_key))
                .setTag("36").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The profile path only touches the header. It sets the VIP marker
                                // and the avatar through ImageLoader with AppConfig.defOptions,
                                // the name with emoji restored, the follow and fan counts, the
                                // remark, the level badge, and the follow text from IsFriends.
                                if (cateID.equals("1")) {
                                    JSONObject jsonObject = response
                                            .getJSONObject("UserCenter");
                                    Gson gson = new Gson();
                                    LSYUser user = gson
                                            .fromJson(jsonObject.toString(),
                                                    new TypeToken<LSYUser>() {
                                                    }.getType());
                                    user_header.setV("" + user.getUserVipType());
                                    ImageLoader.getInstance().displayImage(
                                            user.getUserImg(), user_header,
                                            AppConfig.defOptions);
                                    user_name.setText(EmojiUtils.unicode2Emoji(user.getUserName()));
                                    user_fans.setText(user.getCollectionCount()
                                            + "关注" + "  " + user.getFansCount()
                                            + "粉丝");
                                    user_info.setText(user.getUserRemark());
                                    if (user.getUserLevel().equals("0")) {
                                        lv.setVisibility(View.GONE);
                                    } else {
                                        lv.setVisibility(View.VISIBLE);
                                        lv.setText(user.getVipTitle());// 等级
                                    }
                                    if (user.getIsFriends().equals("1")) {
                                        guanzhu.setText("取消关注");
                                    } else {
                                        guanzhu.setText("关注");
                                    }
                                } else {
                                    // On the posts path, page 1 empties every list and re-attaches
                                    // adapter; later pages append to news. All four adapters are
                                    // then notified.
                                    if (pageIndex == 1) {
                                        mLlist.clear();
                                        news.clear();
                                        newsComment.clear();
                                        circleList.clear();
                                    }
                                    JSONArray jsonArray = response
                                            .getJSONArray("ResultList");
                                    Gson gson = new Gson();
                                    List<News> list = gson.fromJson(
                                            jsonArray.toString(),
                                            new TypeToken<ArrayList<News>>() {
                                            }.getType());
                                    news.addAll(list);
                                    if (pageIndex == 1) {
                                        listView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapterComment.notifyDataSetChanged();
                                    circleAdapter.notifyDataSetChanged();
                                    dynamicAdapter.notifyDataSetChanged();
                                    response.getString("ResultCode").equals("3");
                                }

                            } else {
                                // A non-success reply shows its message unless the message is
                                // empty.
                                if (!response.getString("ResultMessage").equals(""))
                                    ToastUtil.toast(mContext, response.getString("ResultMessage") + "");
                            }
                            // The spinner and the footer are stopped both here and in the JSON
                            // error branch, so neither stays stuck.
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // Rolls back a failed load-more. If page 3 was requested and pageIndex is
                        // still 3, it becomes 2, so the next load-more asks for page 3 again. A
                        // failed first page, or a refresh that has already reset the counter to 1,
                        // is left alone.
                        if (page > 1 && pageIndex == page) pageIndex = page - 1;
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }

                });
    }

    /**
     * Loads the viewed user's joined circles (code 59) in one unpaged request. The catID argument
     * is not sent.
     */
    private void getData(String catID) {
        AndroidNetworking.post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "59")
                .addBodyParameter("userGuid", userID)
                .addBodyParameter("token", MD5_16_32.MD5("59" + userID + Connector.Public_key))
                .setTag("59").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            // Lists are cleared on page 1 before the ResultCode is checked, so a
                            // failed reply still empties the list.
                            if (pageIndex == 1) {
                                mLlist.clear();
                                news.clear();
                                newsComment.clear();
                                circleList.clear();
                            }
                            if (response.getString("ResultCode").equals("1")) {
                                Type listType = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                // The circles arrive in UserGroupList, read as a string and parsed
                                // with Gson into CircleBean items.
                                List<CircleBean> list = new Gson().fromJson(response.getString("UserGroupList"), listType);
                                mLlist.addAll(list);
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            // The other three lists are cleared again whatever the page, so any
                            // adapter still attached shows nothing stale. circleAdapter is swapped
                            // in only on page 1.
                            news.clear();
                            newsComment.clear();
                            circleList.clear();
                            dynamicAdapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            adapterComment.notifyDataSetChanged();
                            if (pageIndex == 1) {
                                listView.setAdapter(circleAdapter);
                            }
                            circleAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }

                });
    }


    private void getDataCircle(final String cateID) {
        // Loads a page of the viewed user's circle dynamics (code 72, ten per page) into
        // circleList and attaches dynamicAdapter on page 1. page holds the page sent, for the
        // rollback in onError.
        final int page = pageIndex;
        AndroidNetworking
                .post("https://xb.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "72")
                .addBodyParameter("userGuid", userID)
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("cateID", cateID)
                .addBodyParameter("token", MD5_16_32.MD5("72" + userID + Connector.Public_key))
                .setTag("72")
                .setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            // A code other than "1" only shows a toast; parsing still continues.
                            // If GroupNewsList is then missing, getString throws, and the
                            // catch-all leaves the lists as page 1 cleared them.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            Type listType = new TypeToken<List<CircleDynamic>>() {
                            }.getType();
                            if (pageIndex == 1) {
                                mLlist.clear();
                                news.clear();
                                newsComment.clear();
                                circleList.clear();
                            }
                            circleAdapter.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            adapterComment.notifyDataSetChanged();
                            List<CircleDynamic> list = new Gson().fromJson(response.getString("GroupNewsList"), listType);
                            circleList.addAll(list);
                            if (pageIndex == 1) {
                                listView.setAdapter(dynamicAdapter);
                            }
                            dynamicAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // Same rollback rule as in getPersonInfoResponse: only a failed later page
                        // whose number pageIndex still holds is stepped back by one.
                        if (page > 1 && pageIndex == page) pageIndex = page - 1;
                    }
                });
    }

}
