/*
 * Shows a paged, pull-to-refresh list of browsed activities fetched from the server and opens each
 * entry according to its category. Pages of ten are requested by the page number mIndex; a pull
 * refresh resets to page 1 and clears the list, while load-more advances the page and appends.
 * Every request takes a sequence number from requestSeq, and its response is applied only if no
 * newer request has started, so a late answer cannot mix into a list refreshed in the meantime.
 * Failed pages roll mIndex back so the same page is asked for again.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.NavView;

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

/**
 * 浏览记录
 */
public class BrowseActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener{


    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    private LSYActivityAdapter adapter;
    /**
     * Page number of the most recent request, starting at 1; it is advanced before loading and
     * moved back on failure.
     */
    private int mIndex = 1;
    /**
     * Incremented for each request; only the callback whose captured number still equals it may
     * touch the list and the loading indicators.
     */
    private int requestSeq;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter is notified after
     * each change.
     */
    private ArrayList<LSYActivity> activitys = new ArrayList<>();
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        // initView must come first because the first request's callback uses swipeRefreshLayout,
        // listView and adapter.
        initView();
        initData();
    }


    @Override
    protected void initData() {
        getActivityResponse();
    }

    @Override
    protected void initView() {

        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon)
                    finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        // Enables the load-more footer; LoadListView reports it through onLoadMore on this
        // activity.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        adapter = new LSYActivityAdapter(mContext, activitys);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LSYActivity activity = activitys.get(position);
                // Dispatch is on the CategoryID string: "0" and any unlisted value do nothing, "1"
                // and "4" open the details screen, "3" and "5" open a web page.
                if (activity.getCategoryID().equals("0")){
                }else if (activity.getCategoryID().equals("1")){
                    Intent intent = new Intent(mContext,LSYActivityDetailsActivity.class);
                    // For category 1 the activity ID goes into act_id, whereas category 4 below
                    // puts TurnHref into the same extra.
                    intent.putExtra("act_id",activity.getID());
                    intent.putExtra("sh_id",activity.getUserGuid());
                    intent.putExtra("sh_name",activity.getUserName());
                    intent.putExtra("sh_img",activity.getUserImgURL());
                    startActivity(intent);
                }else if (activity.getCategoryID().equals("3")){
                    SharedPreferences userSettings = mContext.getSharedPreferences("user_info", MODE_PRIVATE);
                    String userGuid = userSettings.getString("userGuid", "");
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    // Appends "&userGuid=" and the stored userGuid to TurnHref before opening it.
                    intent.putExtra("url", activity.getTurnHref()+"&userGuid="+userGuid);
                    startActivity(intent);
                }else if (activity.getCategoryID().equals("4")){
                    Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id",activity.getTurnHref());
                    intent.putExtra("sh_id",activity.getUserGuid());
                    intent.putExtra("sh_name",activity.getUserName());
                    intent.putExtra("sh_img",activity.getUserImgURL());
                    startActivity(intent);
                }else if (activity.getCategoryID().equals("5")){
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 and clearing before the request makes the response the whole list
        // rather than an appended page.
        mIndex = 1;
        activitys.clear();
        adapter.notifyDataSetInvalidated();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        // Advances first so the request asks for the next page, e.g. from 2 to 3; a failed answer
        // moves it back to 2.
        mIndex++;
        getActivityResponse();
    }


    private void getActivityResponse() {
        // Captured per request; the increment also marks any still-pending older request as stale.
        final int seq = ++requestSeq;
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "75")
                .addBodyParameter("pageIndex", mIndex+"")
                .addBodyParameter("cateID", "2")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("75",mContext))
                .setTag("75")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stale answers return before touching the indicators, since the newer
                        // request's callback stops them. Example: load-more takes seq 3, then a
                        // refresh takes seq 4; when page 2 arrives for seq 3 it is dropped instead
                        // of being added to the cleared list.
                        if (seq != requestSeq) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")){

                                JSONArray jsonArray = response.getJSONArray("ResultMessage");
                                // Gson turns the ResultMessage array into LSYActivity objects,
                                // which are appended to the list for any page number.
                                List<LSYActivity> activitysData = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYActivity>>(){}.getType());

                                activitys.addAll(activitysData);

                                adapter.notifyDataSetInvalidated();
                                adapter.notifyDataSetChanged();

                            }else {
                                // A refused page undoes the advance so the next load-more retries
                                // it; page 1 is never lowered further.
                                if (mIndex > 1) mIndex--;
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (seq != requestSeq) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // Network errors roll the page back the same way, after stopping both
                        // indicators.
                        if (mIndex > 1) mIndex--;
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }



}
