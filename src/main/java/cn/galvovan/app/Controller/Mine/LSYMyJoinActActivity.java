/*
 * Shows a paged list in one of two modes, fixed in onCreate by the optional "tags" extra. In the
 * default mode it lists the user's activity orders with request code 37 and opens a share page,
 * the order screen or join details on tap. When the extra equals "tags" it retitles the screen,
 * lists messages with request code 25 and the stored location, and taps route by CategoryID. Both
 * modes share the activitys list, the page counter mIndex and the requestSeq guard that makes
 * superseded callbacks do nothing. An empty view is shown whenever a successful reply leaves the
 * list empty.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Adapter.LSYMyJoinActivityAdapter;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Activity.LSYJoinActivityDetailsActivity;
import cn.galvovan.app.Controller.Activity.LSYOrderActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.LoadListView;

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

public class LSYMyJoinActActivity extends AppCompatActivity implements LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener {
    private LoadListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<LSYActivity> activitys;
    /**
     * Only one of adapter and adapter1 is ever created, adapter1 in tags mode and adapter
     * otherwise; every later call checks tags the same way so it reaches the one that exists.
     */
    private LSYMyJoinActivityAdapter adapter;
    private LSYActivityAdapter adapter1;
    private int mIndex = 1;
    /**
     * Each request records the incremented value; a callback whose value no longer matches belongs
     * to a superseded request and returns at once.
     */
    private int requestSeq;
    private View emptyView;
    private TextView top_title;
    /**
     * Stays "" when the extra is absent, and any value other than exactly "tags" also selects the
     * default mode.
     */
    private String tags = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsymy_join_act);
        Intent intent = getIntent();
        // tags must be read before initUI, because initUI picks the title, click routing and
        // adapter from it.
        if (intent.hasExtra("tags")){
            tags = intent.getStringExtra("tags");
        }
        initUI();
        getActivityResponse();
    }
    private void initUI() {
        emptyView = (RelativeLayout)findViewById(R.id.emptyView);
        TextView top_title = (TextView)findViewById(R.id.top_title);
        if (tags.equals("tags")){
            top_title.setText("活动消息");
        }
        LinearLayout back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        activitys = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView)findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes activitys directly, so the adapter and the list must hold
                // the rows in the same order.
                if (tags.equals("tags")){
                    LSYActivity activity = activitys.get(i);
                    // CategoryID "0" rows do nothing on tap, as does any value other than "1",
                    // "3", "4" and "5".
                    if(activity.getCategoryID().equals("0")){
                        return;
                    }
                    // Category "1" opens the details screen with the row's own ID, whereas
                    // category "4" opens the same screen using TurnHref as the activity id.
                    if (activity.getCategoryID().equals("1")){//活动详情
                        Intent intent = new Intent(LSYMyJoinActActivity.this, LSYActivityDetailsActivity.class);
                        intent.putExtra("act_id", activity.getID());
                        intent.putExtra("sh_id", activity.getUserGuid());
                        intent.putExtra("sh_name", activity.getUserName());
                        intent.putExtra("sh_img", activity.getUserImgURL());
                        startActivity(intent);
                    } else if (activity.getCategoryID().equals("3")){
                        String userGuid = LSYMyJoinActActivity.this.getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
                        Intent intent = new Intent(LSYMyJoinActActivity.this, LSYWebViewActivity.class);
                        // The user guid is appended with "&", so this relies on TurnHref already
                        // carrying a query string.
                        intent.putExtra("url", activity.getTurnHref() + "&userGuid=" + userGuid);
                        startActivity(intent);
                    } else if (activity.getCategoryID().equals("4")){
                        Intent intent = new Intent(LSYMyJoinActActivity.this, LSYActivityDetailsActivity.class);
                        intent.putExtra("act_id", activity.getTurnHref());
                        intent.putExtra("sh_id", activity.getUserGuid());
                        intent.putExtra("sh_name", activity.getUserName());
                        intent.putExtra("sh_img", activity.getUserImgURL());
                        startActivity(intent);
                    } else if (activity.getCategoryID().equals("5")){
                        Intent intent = new Intent(LSYMyJoinActActivity.this, LSYWebViewActivity.class);
                        intent.putExtra("url", activity.getTurnHref());
                        startActivity(intent);
                    }
                }else {
                    LSYActivity activity = activitys.get(i);
                    SharedPreferences sharedPreferences = LSYMyJoinActActivity.this.getSharedPreferences("user_info", MODE_PRIVATE); //私有数据
                    String userGuid = sharedPreferences.getString("userGuid", "");
                // In the default mode IsState picks the target: 5 opens a news-style page with a
                // view URL and a share URL, 6 opens the order screen, and any other value opens
                // join details.
                if(activity.getIsState()==5){
                    // Both URLs carry ActivityID rather than ID, plus the current userGuid as
                    // fromUser.
                    String encodeurl="https://app.example/share/myactivity.html?id="+activity.getActivityID()+"&fromUser="+userGuid;
                    String shareurl="https://app.example/share/newindex_new.html?id="+activity.getActivityID()+"&fromUser="+userGuid;
                    Intent intent = new Intent(LSYMyJoinActActivity.this, cn.galvovan.app.Controller.News.LSYNewsDetailsActivity.class);
                    intent.putExtra("url",encodeurl);//活动详细信息
                    intent.putExtra("title",activity.getTitle());
                    intent.putExtra("imgs",activity.getImgURL());
                    intent.putExtra("remark",activity.getRemark());
                    intent.putExtra("shareurl", shareurl);//分享时的网页链接
                    LSYMyJoinActActivity.this.startActivity(intent);
                }else if(activity.getIsState() == 6){//跳转至订单页面
                    Intent intent = new Intent(LSYMyJoinActActivity.this, LSYOrderActivity.class);
                    intent.putExtra("OrderNum", activity.getOrderNumber());
                    intent.putExtra("AllPrice", activity.getPrice()); // read by the order screen, with count
                    intent.putExtra("count", "1");
                    // The whole row object goes into the Intent, which compiles only because
                    // LSYActivity is Serializable or Parcelable.
                    intent.putExtra("activity",activity);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LSYMyJoinActActivity.this, LSYJoinActivityDetailsActivity.class);
                    // Join details are keyed by the row's ID, not ActivityID.
                    intent.putExtra("id",activity.getID());//活动id
                    LSYMyJoinActActivity.this.startActivity(intent);
                }
            }
        }
        });
        if (tags.equals("tags")){
            adapter1 = new LSYActivityAdapter(this,activitys);
            listView.setAdapter(adapter1);
        }else{
            adapter = new LSYMyJoinActivityAdapter(this,activitys);
            listView.setAdapter(adapter);
        }


    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list before fetching, so page 1 replaces the old rows
        // instead of being appended.
        mIndex = 1;
        activitys.clear();
        // The same tags test as in initUI selects the adapter that was actually created.
        if (tags.equals("tags")) adapter1.notifyDataSetChanged(); else adapter.notifyDataSetChanged();
        getActivityResponse();

    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; onError rolls it back on failure.
        mIndex++;
        getActivityResponse();
    }


    private void getActivityResponse() {
        // For example, a load-more sent as seq 3 followed by a refresh sent as seq 4: the late
        // reply for seq 3 is dropped, so it neither appends rows nor changes mIndex.
        final int seq = ++requestSeq;
        if (tags.equals("tags")){
            SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE); //私有数据
            String userGuid = sharedPreferences.getString("userGuid", "");
            // Code 25 with cateID 3 fetches messages near the stored latitude and longitude, 10
            // per page; the token is MD5_16_32.MD5 of the code, userGuid and Connector.Public_key.
            AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                    .addBodyParameter("code", "25")
                    .addBodyParameter("pageIndex",mIndex+"")
                    .addBodyParameter("cateID","3")
                    .addBodyParameter("latCode", SharePreUtil.get("latitude"))//纬度
                    .addBodyParameter("lonCode", SharePreUtil.get("longitude"))//经度
                    .addBodyParameter("pageSize","10")
                    .addBodyParameter("userGuid", ""+userGuid)//登录用户标识
                    .addBodyParameter("token", MD5_16_32.MD5("25" + userGuid + Connector.Public_key))//登录标识码
                    .setTag("25")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != requestSeq) return;
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            Log.i("interface", "getData" + response);
                            try {
                                // Rows from this endpoint are read from ResultList, while the
                                // default mode reads ActivityOrderList.
                                if(response.getString("ResultCode").equals("1")){
                                    JSONArray myLeaveList = response.getJSONArray("ResultList");
                                    Gson gson = new Gson();
                                    List<LSYActivity> lables = gson.fromJson(myLeaveList.toString(), new TypeToken<ArrayList<LSYActivity>>(){}.getType());
                                    activitys.addAll(lables);
                                    adapter1.notifyDataSetChanged();
                                    // The check is on the accumulated list, so a load-more that
                                    // returns no rows keeps the empty view hidden if earlier pages
                                    // had rows.
                                    if (activitys.size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request leaves the empty view as it was; only the
                            // indicators stop and the page rolls back.
                            if (seq != requestSeq) return;
                            // handle error
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            // Keeps mIndex at 1 or above, so a failed page-1 request still retries
                            // page 1.
                            if (mIndex > 1) mIndex--;
                        }
                    });
        }else {
            SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE); //私有数据
            String userGuid = sharedPreferences.getString("userGuid", "");
            // Code 37 lists the user's activity orders, 10 per page, with the same token scheme
            // keyed by this code.
            AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                    .addBodyParameter("code", "37")
                    .addBodyParameter("pageIndex",mIndex+"")
                    .addBodyParameter("pageSize","10")
                    .addBodyParameter("userGuid",userGuid)
                    .addBodyParameter("token", MD5_16_32.MD5("37"+userGuid+ Connector.Public_key))
                    .setTag("37")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != requestSeq) return;
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            Log.i("interface", "getData  getActivityResponse" + response);
                            try {
                                // Any ResultCode other than "1" leaves the list and empty view
                                // unchanged while mIndex keeps its advanced value.
                                if(response.getString("ResultCode").equals("1")){
                                    JSONArray myLeaveList = response.getJSONArray("ActivityOrderList");
                                    Gson gson = new Gson();
                                    List<LSYActivity> lables = gson.fromJson(myLeaveList.toString(), new TypeToken<ArrayList<LSYActivity>>(){}.getType());
                                    activitys.addAll(lables);
                                    adapter.notifyDataSetChanged();
                                    if (activitys.size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (seq != requestSeq) return;
                            // handle error
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            Log.i("name", "getMessage==" + anError.getMessage());
                            // For example, a failed load-more to page 4 sets mIndex back to 3, so
                            // the next load-more asks for page 4 again.
                            if (mIndex > 1) mIndex--;
                        }
                    });
        }
    }

}
