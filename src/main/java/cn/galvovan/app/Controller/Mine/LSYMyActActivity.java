/*
 * Shows a paged list of the user's own activities, with pull-to-refresh and load-more, and a
 * header action that opens a web page for publishing a new activity. onCreate builds the views and
 * fetches page 1. onRefresh and onLoadMore change the shared page counter mIndex and call
 * getActivityResponse, which posts request code 39 and appends the returned page to the list the
 * adapter shows. A request sequence number makes callbacks from superseded requests do nothing, so
 * only the newest request updates the list and page counter.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Adapter.LSYMyActivityAdapter;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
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

public class LSYMyActActivity extends AppCompatActivity implements LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener {

    private LoadListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<LSYActivity> activitys;
    private LSYMyActivityAdapter adapter;
    /**
     * One-based page number sent as pageIndex; only the newest request's error callback rolls it
     * back.
     */
    private int mIndex = 1;
    /**
     * Counts requests. Each request records its own value, and a callback whose value no longer
     * matches knows a newer request was sent after it.
     */
    private int requestSeq;
    private TextView tv_right;
    /**
     * initUI must run before the first fetch, because the callbacks use the list view, the swipe
     * layout and the adapter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsymy_act);
        initUI();
        getActivityResponse();
    }

    private void initUI() {
        LinearLayout back = (LinearLayout)findViewById(R.id.back);
        tv_right = (TextView)findViewById(R.id.tv_right);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSYMyActActivity.this, WebOtherActivity.class);
                // The user guid in this URL comes from Parameter.getUserGuid, not from the
                // user_info preference that the list request reads.
                intent.putExtra("url","https://app.example/Second/activityEdit.html?userGuid="+ Parameter.getUserGuid(LSYMyActActivity.this));
                intent.putExtra("title","发布活动");
                startActivity(intent);
            }
        });
        activitys = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView)findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // The adapter is given the same activitys list that the callbacks append to and onRefresh
        // clears, so every change is followed by notifyDataSetChanged.
        adapter = new LSYMyActivityAdapter(this,activitys);
        listView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list first, so the fresh page 1 replaces the old rows
        // instead of being appended after them.
        mIndex = 1;
        activitys.clear();
        adapter.notifyDataSetChanged();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request so it asks for the next page; onError undoes this
        // when the request fails.
        mIndex++;
        getActivityResponse();
    }
    private void getActivityResponse() {
        // For example, a load-more sent as seq 4 followed by a refresh sent as seq 5: the late
        // reply for seq 4 sees requestSeq 5 and is ignored, so page 2 rows never land in the
        // refreshed list.
        final int seq = ++requestSeq;
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE); //私有数据
        String userGuid = sharedPreferences.getString("userGuid", "");
        // Posts code 39 with the current page, a page size of 10 and the stored userGuid, or an
        // empty string if none is stored; the token is MD5_16_32.MD5 of the code, userGuid and
        // Connector.Public_key.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "39")
                .addBodyParameter("pageIndex",mIndex+"")
                .addBodyParameter("pageSize","10")
                .addBodyParameter("userGuid",userGuid)
                .addBodyParameter("token", MD5_16_32.MD5("39"+userGuid+ Connector.Public_key))
                .setTag("39")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A stale reply returns before touching the indicators; the newer
                        // request's callback stops them instead.
                        if (seq != requestSeq) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData  getActivityResponse" + response);
                        try {
                            // When ResultCode is anything but "1", the list is left as it was and
                            // mIndex keeps its advanced value.
                            if(response.getString("ResultCode").equals("1")){
                                JSONArray myLeaveList = response.getJSONArray("MyActivityList");
                                Gson gson = new Gson();
                                // A TypeToken keeps the generic element type, so Gson builds
                                // LSYActivity objects instead of untyped maps.
                                List<LSYActivity> lables = gson.fromJson(myLeaveList.toString(), new TypeToken<ArrayList<LSYActivity>>(){}.getType());
                                activitys.addAll(lables);
                                adapter.notifyDataSetChanged();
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
                        // For example, a load-more to page 3 that fails sets mIndex back to 2, so
                        // the next load-more asks for page 3 again; the guard keeps it at 1 or
                        // above.
                        if (mIndex > 1) {
                            mIndex--;
                        }
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }
}
