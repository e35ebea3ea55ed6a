/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more. Both
 * gestures end in getUserYuE, which posts request code 19 with the current pageIndex, a page size
 * of 10 and the intent's code as cateID. It then appends the parsed Order objects to orders and
 * notifies the adapter. onRefresh clears the list and resets to page 1, while onLoadMore advances
 * the page first. A request counter lets only the newest request's reply or failure change the
 * list, the page number and the two loading indicators.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Adapter.LSYMyOrderAdapter;
import cn.galvovan.app.Bean.Order;
import cn.galvovan.app.Config.Connector;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSYMyOrderActivity extends AppCompatActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page number starting at 1 that is sent with each request; onLoadMore raises it before the
     * call, and a failed load-more lowers it back.
     */
    private int pageIndex = 1;
    /**
     * Raised once per request; a reply whose captured number no longer matches was overtaken by a
     * later request and is ignored. For example, a refresh started while page 3 is loading drops
     * the page 3 result, so it cannot be appended to the cleared list.
     */
    private int requestSeq;
    private int code = 0;
    private LSYMyOrderAdapter adapter;
    private TextView top_title;
    private LoadListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<Order> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsymy_order);
        // Defaults to 2 without the extra; the value is sent to the server as cateID and handed to
        // the adapter, and 3 makes the reply be read from CashOrderList instead of UserOrderList.
        code = getIntent().getIntExtra("code", 2);
        initUI();
        getUserYuE();
    }

    private void initUI() {
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orders = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(getIntent().getStringExtra("title"));
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYMyOrderAdapter(this, orders, code);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request so page 1 is not appended after stale rows, and
        // the adapter is told at once so it stops showing rows that are gone.
        orders.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getUserYuE();
    }

    @Override
    public void onLoadMore() {
        pageIndex = pageIndex + 1;
        getUserYuE();
    }

    private void getUserYuE() {
        // Taken before sending, so both callbacks compare against whichever request was started
        // last.
        final int seq = ++requestSeq;
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // With no stored userGuid an empty string is sent, and the same empty string goes into the
        // token.
        final String userGuid = preferences.getString("userGuid", "");
        // Kept so onError can tell whether the page it asked for is still the current one.
        final int requestedPage = pageIndex;

        // The token is MD5_16_32.MD5 over the request code 19, the userGuid and
        // Connector.Public_key; pageIndex is read here, so it equals requestedPage.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "19")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("pageIndex", pageIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("cateID", code + "")
                .addBodyParameter("token", MD5_16_32.MD5("19" + userGuid + Connector.Public_key))
                .setTag("19")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (seq != requestSeq) return;
                        Log.i("interface", "getData" + response);
                        try {
                            // Only ResultCode 1 adds rows; any other reply adds nothing but still
                            // stops both indicators below.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray jsonArray = null;
                                if (code == 3) {
                                    jsonArray = response.getJSONArray("CashOrderList");
                                } else {
                                    jsonArray = response.getJSONArray("UserOrderList");
                                }

                                // Gson maps each array element to an Order; the anonymous
                                // TypeToken subclass keeps the ArrayList<Order> element type at
                                // runtime.
                                ArrayList<Order> or = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<Order>>() {
                                }.getType());
                                orders.addAll(or);
                                adapter.notifyDataSetChanged();
                            }
                            // Both indicators are stopped whichever gesture started the call,
                            // since which one did is not recorded.
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                        } catch (JSONException e) {
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (seq != requestSeq) return;
                        // Only a failed load-more that is still the latest page is rolled back.
                        // For example, a failed load from page 2 to 3 sets 2 again, so the next
                        // load-more asks for 3 again; page 1 is never lowered to 0.
                        if (requestedPage > 1 && pageIndex == requestedPage) {
                            pageIndex = requestedPage - 1;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("name", "getMessage==" + anError.getErrorCode());
                    }
                });
    }
}
