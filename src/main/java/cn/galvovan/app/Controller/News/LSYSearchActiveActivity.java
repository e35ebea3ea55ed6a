/*
 * Searches activities by the keyword in the edit field and shows the hits as a paged list. The
 * right-hand button and pull-to-refresh start a new search from page 1, and reaching the list's
 * end asks for the next page. Every fetch goes through getActivityResponse, which posts the query
 * and appends the decoded rows to the activitys list the adapter reads. The async callbacks share
 * mIndex and mRefreshGen with the activity, so they can drop stale replies and retry a failed
 * page. Tapping a row opens a details screen or a web view, chosen by the row's category ID.
 */
package cn.galvovan.app.Controller.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.NetworkUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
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

public class LSYSearchActiveActivity extends AppCompatActivity implements LoadListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Page number sent with the next request. It starts at 1, onLoadMore raises it before
     * fetching, and onError lowers it again when a later page fails.
     */
    private int mIndex=1;
    /**
     * Raised on every new search or refresh. Each request captures the value when it is sent, and
     * its callbacks do nothing once this has moved on, so a slow reply to an old query is never
     * appended to the new list.
     */
    private int mRefreshGen=0;
    private LinearLayout back;
    private LinearLayout right;
    /**
     * The adapter is handed this list by reference, so every add or clear here must be followed by
     * a notify call to show on screen.
     */
    private ArrayList<LSYActivity> activitys = new ArrayList<>();

    private EditText editText;
    private RelativeLayout empty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView listView;
    private LSYActivityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsysearch_active);
        initView();
    }


    private void initView(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right = (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as onRefresh: restart paging at 1, make in-flight requests stale,
                // empty the list, then search with the current text.
                mIndex=1;
                mRefreshGen++;
                activitys.clear();
                adapter.notifyDataSetInvalidated();
                getActivityResponse();
            }
        });
        editText = (EditText) findViewById(R.id.editText);
        empty = (RelativeLayout) findViewById(R.id.empty);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        // Enables the list footer that calls onLoadMore when the user scrolls to the end.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYActivityAdapter(this,activitys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked before the row is read, so an offline tap only shows a toast.
                if (!NetworkUtil.IsNetWorkEnable(LSYSearchActiveActivity.this)) {
                    ToastUtil.toast(LSYSearchActiveActivity.this,"请检查网络");
                    return;
                }
                LSYActivity activity = activitys.get(position);
                // Category "0" opens nothing, and any category other than 1, 3, 4 or 5 is ignored
                // as well.
                if (activity.getCategoryID().equals("0")) {

                } else if (activity.getCategoryID().equals("1")) {
                    // Category 1 passes the item's own ID as act_id, together with the host user's
                    // guid, name and image.
                    Intent intent = new Intent(LSYSearchActiveActivity.this,LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id",activity.getID());
                    intent.putExtra("sh_id",activity.getUserGuid());
                    intent.putExtra("sh_name",activity.getUserName());
                    intent.putExtra("sh_img",activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("3")) {

                    // The saved userGuid, or an empty string when none is saved, is joined to
                    // TurnHref with "&". The result only reads as an extra parameter when TurnHref
                    // already has a query part.
                    String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
                    Intent intent = new Intent(LSYSearchActiveActivity.this, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref() + "&userGuid=" + userGuid);
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("4")) {
                    // Category 4 opens the same details screen but takes act_id from TurnHref
                    // instead of the item's ID.
                    Intent intent = new Intent(LSYSearchActiveActivity.this,LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id",activity.getTurnHref());
                    intent.putExtra("sh_id",activity.getUserGuid());
                    intent.putExtra("sh_name",activity.getUserName());
                    intent.putExtra("sh_img",activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("5")) {
                    // Category 5 opens TurnHref unchanged and adds no userGuid.
                    Intent intent = new Intent(LSYSearchActiveActivity.this, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref());
                    startActivity(intent);
                }
            }
        });
    }

    //请求活动列表
    private void getActivityResponse(){

        // A missing coordinate is sent as an empty latCode or lonCode value, not left out of the
        // request.
        String latitude = SharePreUtil.get("latitude");
        if (SharePreUtil.get("latitude").isEmpty()){
            latitude = "";
        }
        String longitude = SharePreUtil.get("longitude");
        // A stored longitude of "4.9E-324" is handled the same way as a missing one and sent
        // blank.
        if (SharePreUtil.get("longitude").isEmpty() || SharePreUtil.get("longitude").equals("4.9E-324")){
            longitude = "";
        }
        Log.i("interface12111", "getData"+longitude);
        // Snapshots taken now, so the callbacks can tell whether the list they would change still
        // belongs to this request.
        final int pageIndex = mIndex;
        final int gen = mRefreshGen;

        // Request code 28 is sent as the code field. It is also combined with Connector.Public_key
        // and MD5-hashed to form the token. Results come 10 per page.
        AndroidNetworking.post("https://news.host.example/ajax/appInterface.ashx")
                .addBodyParameter("code" ,"28")
                .addBodyParameter("searchWord",editText.getText().toString().trim())
                .addBodyParameter("pageIndex",""+mIndex)
                .addBodyParameter("pageSize","10")
                .addBodyParameter("isCommend" , "1")
                .addBodyParameter("latCode",latitude)
                .addBodyParameter("lonCode",longitude)
                .addBodyParameter("token", MD5_16_32.MD5(28+ Connector.Public_key))
                .setTag("28")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops the reply if a refresh or new search began after this request was
                        // sent, and leaves the spinners to the newer request.
                        if (gen != mRefreshGen) return;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData"+response);
                        try {
                            // Only ResultCode "1" appends rows. Any other code stops the spinners
                            // but leaves the list unchanged.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray array = response.getJSONArray("ActivityList");
                                List<LSYActivity> rowsList = new Gson().fromJson(
                                        array.toString(),
                                        new TypeToken<ArrayList<LSYActivity>>() {
                                        }.getType());
                                // Rows are appended, not swapped in. Page N follows pages 1 to N-1
                                // because a refresh clears the list before it asks for page 1.
                                activitys.addAll(rowsList);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if (gen != mRefreshGen) return;
                        // Undoes the page bump so the next load-more asks for the same page again.
                        // For example, a failed page 3 resets mIndex to 2, and the next onLoadMore
                        // requests 3 again. Page 1 is never rolled back, and nothing changes if
                        // another load-more has already moved mIndex.
                        if (pageIndex > 1 && mIndex == pageIndex) mIndex = pageIndex - 1;
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        mIndex=1;
        mRefreshGen++;
        activitys.clear();
        adapter.notifyDataSetInvalidated();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that getActivityResponse sends the next page number.
        mIndex+=1;
        getActivityResponse();
    }
}
