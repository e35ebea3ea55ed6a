/*
 * Shows the user's collected activities as a paged list with pull-to-refresh and load-more. Each
 * fetch posts request code 42 for one page of 10 items, sending the stored latitude and longitude,
 * the userGuid, and an MD5 token, and appends the returned "ActivityList" to the list the adapter
 * shows. A refresh restarts at page 1 and increments a generation counter, so answers to requests
 * sent before it are dropped. Tapping an item opens the plain activity details for category "1"
 * and the voting details for any other category.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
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

public class LSYMyCollectionActActivity extends AppCompatActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    /**
     * The same list instance is handed to the adapter, so it is changed in place (clear, addAll)
     * and then notifyDataSetChanged is called, never replaced.
     */
    private ArrayList<LSYActivity> activitys = new ArrayList<>();
    private LSYActivityAdapter adapter;
    /**
     * One-based page number sent as pageIndex.
     */
    private int mIndex = 1;
    /**
     * Incremented on each refresh; every request captures it so answers to earlier requests can be
     * recognised and ignored.
     */
    private int mRefreshGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsymy_collection_act);
        this.initUI();
        this.getActivityResponse();
    }

    private void initUI() {
        ((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYActivityAdapter(LSYMyCollectionActActivity.this, activitys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LSYActivity activity = activitys.get(position);
                // Category "1" opens LSYActivityDetailsActivity with the owner's guid, name and
                // image; every other category value opens LSYTouPiaoDetailsActivity with only the
                // id.
                if (activity.getCategoryID().equals("1")) {
                    Intent intent = new Intent(LSYMyCollectionActActivity.this, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id", activity.getID());
                    intent.putExtra("sh_id", activity.getUserGuid());
                    intent.putExtra("sh_name", activity.getUserName());
                    intent.putExtra("sh_img", activity.getUserImgURL());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LSYMyCollectionActActivity.this, LSYTouPiaoDetailsActivity.class);
                    intent.putExtra("act_id", activity.getID());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list is cleared and redrawn before the page-1 request, so the old items disappear at
        // once instead of when the answer arrives.
        this.mIndex = 1;
        mRefreshGen++;
        activitys.clear();
        adapter.notifyDataSetChanged();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onError steps it back if that request fails.
        this.mIndex++;
        getActivityResponse();
    }

    //*****************************************接口调用部分****************************************************************
    private void getActivityResponse() {

        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        // The page number and generation are captured here for the callbacks, since the fields may
        // change before the answer arrives.
        final int requestedIndex = mIndex;
        final int gen = mRefreshGen;
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "42")
                .addBodyParameter("pageIndex", "" + mIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("latCode", SharePreUtil.get("latitude"))
                .addBodyParameter("lonCode", SharePreUtil.get("longitude"))
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("token", MD5_16_32.MD5("42" + userGuid + Connector.Public_key))
                .setTag("42")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops answers to requests from before the latest refresh. For example, a
                        // load-more for page 3 is sent at generation 0, then the user refreshes
                        // (generation 1); when page 3 arrives, 0 != 1, so it is not appended to
                        // the fresh list.
                        if (gen != mRefreshGen) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData" + response);
                        try {
                            // On any other ResultCode the indicators are still stopped but nothing
                            // is appended, and mIndex keeps its advanced value.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray array = response.getJSONArray("ActivityList");
                                List<LSYActivity> newActivitys = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<LSYActivity>>() {
                                }.getType());
                                // New items are appended after the existing ones; an empty page
                                // adds nothing.
                                activitys.addAll(newActivitys);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (gen != mRefreshGen) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // Steps the page back only if no later load-more has moved it and it is
                        // above 1. For example, a failed fetch of page 3 returns mIndex to 2, so
                        // the next load-more asks for page 3 again; a failed page 1 stays at 1.
                        if (mIndex == requestedIndex && mIndex > 1) {
                            mIndex--;
                        }
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

}
