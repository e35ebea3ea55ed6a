/*
 * Shows a paged list of activities for the merchant named by the "fromUser" intent extra. Each
 * page holds 10 items from interface code 28 and is appended to the list the adapter displays.
 * Pull-to-refresh goes back to page 1 and empties the list, and reaching the list end asks for the
 * next page. Each request keeps its generation and page number, so late replies from before a
 * refresh are ignored and a failed page request steps mIndex back. Tapping a row opens a detail
 * screen or a web view, chosen by the row's category ID.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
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

public class ActiveMerchantActivity extends BaseActivity implements LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener{
    private LSYActivityAdapter adapter;
    private ImageView backImg;
    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * One-based page number sent as pageIndex; reset to 1 on refresh and raised by one before each
     * load-more request, and lowered again when that request fails.
     */
    private int mIndex=1;
    /**
     * Raised on each refresh so that responses to requests sent before it are dropped.
     */
    private int mRefreshGen=0;
    /**
     * The list given to the adapter when it is built; the code only clears it or adds to it in
     * place and never assigns a new list, so the adapter notifications reflect these changes.
     */
    private ArrayList<LSYActivity> activitys=new ArrayList<LSYActivity>();
    /**
     * Sent as the fromUser body parameter of every request; it is null if the starting intent
     * carries no such extra.
     */
    private String fromUser;//商家



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_merchant);
        // Read before initData, because the first request sends this value.
        fromUser=getIntent().getStringExtra("fromUser");
        // Views and the adapter must exist before initData, since the response callbacks touch
        // swipeRefreshLayout, listView and adapter.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getActivityResponse();
    }
    @Override
    protected void initView() {
        backImg= (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActiveMerchantActivity.this.finish();
            }
        });
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView=(LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter=new LSYActivityAdapter(mContext,activitys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LSYActivity activity = activitys.get(i);

                // The category ID picks the target: "1" and "4" open the detail screen, "3" and
                // "5" open a web view, and "0" or any other value starts nothing.
                if (activity.getCategoryID().equals("0")) {//普通活动（免费）
                } else if (activity.getCategoryID().equals("1")) {//普通活动
                    Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id", activity.getID());
                    intent.putExtra("sh_id", activity.getUserGuid());
                    intent.putExtra("sh_name", activity.getUserName());
                    intent.putExtra("sh_img", activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("3")) {//商家H5专题活动
                    // Read from the "user_info" preferences at tap time and joined to the href
                    // with '&'; when no guid is stored an empty value is added.
                    String userGuid=mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref()+"&userGuid="+userGuid);
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("4")) {//挑战赛
                    Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                    // Unlike category "1", the detail screen gets TurnHref as its act_id here, not
                    // the item ID.
                    intent.putExtra("act_id", activity.getTurnHref());
                    intent.putExtra("sh_id", activity.getUserGuid());
                    intent.putExtra("sh_name", activity.getUserName());
                    intent.putExtra("sh_img", activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("5")) {//H5活动
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref());
                    startActivity(intent);
                }
            }
        });
    }

    private void getActivityResponse() {
        // Both values are copied when the request is sent, so the callbacks compare against the
        // state at send time rather than whatever mIndex and mRefreshGen hold when the reply
        // arrives.
        final int gen=mRefreshGen;
        final int page=mIndex;
        String lonCode = SharePreUtil.get("lonCode");
        // A stored lonCode that is empty or equals the literal "4.9E-324" is sent as an empty
        // string, while latCode is always sent as stored.
        if(SharePreUtil.get("lonCode").isEmpty() ||  SharePreUtil.get("lonCode").equals("4.9E-324")){
            lonCode = "";
        }
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code","28")
                .addBodyParameter("pageIndex",mIndex+"")
                .addBodyParameter("fromUser",fromUser)
                .addBodyParameter("pageSize","10")
                .addBodyParameter("latCode",SharePreUtil.get("latCode"))
                .addBodyParameter("lonCode",lonCode)
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token",MD5_16_32.MD5("28" + Connector.Public_key))
                .setTag("28")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A refresh since sending has raised mRefreshGen, so this reply
                                // belongs to a list that was already cleared and is ignored.
                                if (gen != mRefreshGen) return;
                                // For a current reply, both indicators stop before the result is
                                // checked, so they end even when ResultCode is not "1" or parsing
                                // fails.
                                swipeRefreshLayout.setRefreshing(false);
                                listView.stopLoadMore();
                                Log.i("interface", "getData" + response);
                                try {
                                    if (response.getString("ResultCode").equals("1")) {
                                        JSONArray jsonArray = response.getJSONArray("ActivityList");
                                        Gson gson = new Gson();
                                        List<LSYActivity> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYActivity>>() {
                                        }.getType());
                                        // Items are appended, so page 1 after a refresh fills the
                                        // emptied list and later pages extend it.
                                        activitys.addAll(temp);
                                        adapter.notifyDataSetInvalidated();
                                        adapter.notifyDataSetChanged();
                                    } else if (page > 1) {
                                        // A non-success reply for a later page steps the counter
                                        // back: if page 3 fails, mIndex becomes 2 and the next
                                        // onLoadMore asks for page 3 again.
                                        mIndex = page - 1;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (page > 1) mIndex = page - 1;
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (gen != mRefreshGen) return;
                                // Same rollback as a bad result code; a failed page 1 leaves
                                // mIndex at 1.
                                if (page > 1) mIndex = page - 1;
                                swipeRefreshLayout.setRefreshing(false);
                                listView.stopLoadMore();
                                Log.i("name", "getMessage==" + anError.getMessage());
                            }
                        }

                );
    }
    @Override
    public void onRefresh() {
        mIndex = 1;
        // The generation is raised before the list is cleared and the new request goes out, so
        // replies still in flight for the old list are dropped instead of appended.
        mRefreshGen++;
        activitys.clear();
        adapter.notifyDataSetInvalidated();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        // getActivityResponse reads mIndex when it sends, so the increment has to come first.
        mIndex++;
        getActivityResponse();
    }
}
