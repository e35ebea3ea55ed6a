/*
 * Shows a paged list of users fetched by a POST with request code "23", filtered by a category
 * taken from the fragment arguments. onCreateView reads that argument and builds the UI. initUI
 * wires the swipe refresh, the load-more list and row clicks, then sends the first request.
 * onRefresh and onLoadMore only change pageIndex and call the same request method, whose callbacks
 * fill the users list shared with the adapter. On failure pageIndex is moved back, using
 * shownPage, so the next load-more asks for the right page.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyFansAdapter;
import cn.galvovan.app.Bean.LSYUser;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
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

public class MyFansFragement extends Fragment implements LoadListView.IXListViewListener , SwipeRefreshLayout.OnRefreshListener {

    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number the next request sends: onRefresh resets it to 1 and onLoadMore raises it before
     * sending.
     */
    private int pageIndex = 1;
    private int shownPage = 0;// 已显示的最后一页，第1页刷新失败时页码退回到这里
    private int cateID;
    private ArrayList<LSYUser> users;
    private LSYMyFansAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fans_fragement, null);

        // The pager passes the zero-based tab position, so incrementing makes it one-based: tab 0
        // requests cateID 1. getArguments must be non-null, which holds when the fragment is built
        // by the pager adapter.
        cateID = this.getArguments().getInt("cateID");
        cateID++;
        Log.i("aaa", "cateID=====>" + cateID);
        initUI(view);
        return view;
    }

    private void initUI(final View view) {
        users = new ArrayList<>();


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);

        swipeRefreshLayout.setOnRefreshListener(this);

        listView = (LoadListView) view.findViewById(R.id.listView);

        listView.setPullLoadEnable(true);

        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into users, the same list the adapter
                // renders.
                LSYUser user = users.get(position);
                Intent intent = new Intent(getActivity(), LSYPersonalPageActivity.class);
                intent.putExtra("userID", user.getUserGuid());
                startActivity(intent);
            }
        });

        // The adapter holds the users list by reference, so the later clear/addAll plus
        // notifyDataSetChanged is what updates the rows.
        adapter = new LSYMyFansAdapter(getActivity(), users, "" + cateID);
        listView.setAdapter(adapter);
        getClassListResponse();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getClassListResponse();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getClassListResponse();

    }

    /**
     * 请求接口获取用户列表数据
     */
    private void getClassListResponse() {
        SharedPreferences preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        // Captured at send time because a refresh or load-more can change pageIndex before this
        // asynchronous response arrives; the callbacks use it to decide whether to clear the list
        // and which page is now shown.
        final int requestPage = pageIndex;
        // userGuid is empty when none is stored; the token is the MD5 of the code, userGuid and
        // the public key joined in that order.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "23")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("cateID", "" + cateID)
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token", MD5_16_32.MD5("23" + userGuid + Connector.Public_key))
                .setTag("23")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {

                            // "1" means data, "2" shows the server's message, and any other code
                            // only stops the loading indicators below.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray array = response.getJSONArray("UserInfoList");
                                Gson gson = new Gson();
                                List<LSYUser> userList = gson.fromJson(array.toString(), new TypeToken<ArrayList<LSYUser>>() {
                                }.getType());
                                // Page 1 replaces the list (refresh), later pages append.
                                if (requestPage == 1) {
                                    users.clear();
                                }
                                users.addAll(userList);
                                shownPage = requestPage;


                                adapter.notifyDataSetChanged();

                            } else if (response.getString("ResultCode").equals("2")) {

                                // The fragment may already be detached when the response arrives,
                                // and Toast needs a context.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Both indicators are stopped for every parsed response, whatever the
                            // ResultCode.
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

                        // Takes back the failed step. After load-more of page 3 fails, pageIndex
                        // goes 3→2, so the next load-more asks for 3 again. If a page 1 request
                        // fails, pageIndex returns to shownPage: with page 2 shown, the next
                        // load-more asks for 3; with nothing shown (0), it asks for 1. The test
                        // reads the current pageIndex, not requestPage.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else if (requestPage == 1) {
                            pageIndex = shownPage;
                        }
                        Log.i("name", "getMessage==" + anError.getMessage());

                    }
                });

    }


}
