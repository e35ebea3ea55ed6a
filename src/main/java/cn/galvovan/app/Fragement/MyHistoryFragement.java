/*
 * Shows a paged news list for one of three tabs, with the request chosen from the "tags" argument.
 * "0" sends code "24" with an empty cateID, "1" sends code "25" with cateID "1", and any other
 * value sends code "25" with cateID "4". onCreateView builds the UI and loads page 1. onRefresh
 * and onLoadMore change pageIndex and repeat the same tag-to-request choice. Results fill the news
 * list shared with the adapter. Tapping a row opens the details activity with a URL chosen by the
 * item's TurnType.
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
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNewsAdapter;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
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

public class MyHistoryFragement extends Fragment implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int pageIndex = 1;
    private int shownPage = 0;// 已显示的最后一页，第1页刷新失败时页码退回到这里
    private LSYMyNewsAdapter adapter;

    /**
     * Shared by reference with the adapter; replaced or extended only in the success branch of the
     * request.
     */
    private ArrayList<News> news;
    private String tags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_notification_fragement, null);

        initUI(view);

        // Must be a non-null String: get() is cast, and equals below would throw on null. Only
        // requests use it, so reading it after initUI is fine.
        tags = (String) this.getArguments().get("tags");

        // The same three-way choice is repeated in onRefresh and onLoadMore, so a new tab value
        // has to be added in all three places.
        if (tags.equals("0")) {


            getClassListResponse("24", "");

        } else if (tags.equals("1")) {

            getClassListResponse("25", "1");

        } else {

            getClassListResponse("25", "4");

        }

        return view;
    }

    private void initUI(View view) {
        news = new ArrayList();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);

        swipeRefreshLayout.setOnRefreshListener(this);

        listView = (LoadListView) view.findViewById(R.id.listView);

        listView.setPullLoadEnable(true);

        listView.setXListViewListener(this);

        adapter = new LSYMyNewsAdapter(getActivity(), news);
        listView.setAdapter(adapter);
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int Position, Object data) {
                // The qualified this reaches the field, because the local variable news shadows
                // it.
                News news = MyHistoryFragement.this.news.get(Position);
                String id = news.getID();
                SharedPreferences preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userGuid = preferences.getString("userGuid", "");

                Intent intent = new Intent(getActivity(), LSYNewsDetailsActivity.class);
                intent.putExtra("id", id);
                // TurnType "2", "3" and any unlisted value open the news page with id and
                // userGuid. "9" opens the group page, and only "2" adds backtop. "4" uses the
                // item's remark as the URL. A null TurnType would throw here.
                if (news.getTurnType().equals("2")) {
                    intent.putExtra("url", "https://app.example/Second/news.html?id=" + id
                            + "&userGuid=" + userGuid);
                    intent.putExtra("backtop", true);
                } else if (news.getTurnType().equals("9")) {
                    intent.putExtra("url", "https://app.example/Second/group.html?id=" + id
                            + "&userGuid=" + userGuid);
                } else if (news.getTurnType().equals("3")) {

                    intent.putExtra("url", "https://app.example/Second/news.html?id=" + id
                            + "&userGuid=" + userGuid);
                } else if (news.getTurnType().equals("4")) {
                    intent.putExtra("url", news.getRemark());
                } else {
                    intent.putExtra("url", "https://app.example/Second/news.html?id=" + id
                            + "&userGuid=" + userGuid);
                }
                intent.putExtra("shareurl", news.getShareHref());
                intent.putExtra("remark", news.getAboutRemark());
                intent.putExtra("title", news.getTitle());
                startActivity(intent);

            }

            // Action clicks are ignored; only whole-row taps navigate.
            @Override
            public void onActionClick(ActionTypeEnum actionType, int Position, Object data, Object mark) {

            }
        });

    }

    /**
     * 请求接口获取新闻列表数据
     */
    private void getClassListResponse(String code, String cateID) {
        SharedPreferences preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        // Kept for the callbacks because pageIndex can change before the response arrives.
        final int requestPage = pageIndex;
        // Besides the paging fields, this sends the stored latitude and longitude. The token
        // hashes the given code, so it matches whichever of "24"/"25" is sent.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", code)
                .addBodyParameter("pageIndex", "" + pageIndex)
                .addBodyParameter("cateID", cateID)
                .addBodyParameter("latCode", SharePreUtil.get("latitude"))
                .addBodyParameter("lonCode", SharePreUtil.get("longitude"))
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("userGuid", userGuid + "")
                .addBodyParameter("token", MD5_16_32.MD5(code + userGuid + Connector.Public_key))
                .setTag(code)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Indicators are stopped before parsing, so the JSONException path needs
                        // no cleanup of its own.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData" + response);
                        try {

                            if (response.getString("ResultCode").equals("1")) {
                                // This list comes under "ResultList"; any code other than "1" or
                                // "2" leaves the list untouched.
                                JSONArray array = response.getJSONArray("ResultList");
                                Gson gson = new Gson();
                                List<News> newsList = gson.fromJson(array.toString(), new TypeToken<ArrayList<News>>() {
                                }.getType());
                                // Page 1 replaces the list, later pages append. A failed refresh
                                // therefore keeps the old rows.
                                if (requestPage == 1) {
                                    news.clear();
                                }
                                news.addAll(newsList);
                                shownPage = requestPage;
                                adapter.notifyDataSetChanged();
                            } else if (response.getString("ResultCode").equals("2")) {
                                // Guarded because the fragment may be detached by the time the
                                // response comes back.
                                if (getActivity() != null) Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        // Same rollback as in the fans list: a failed page 3 sets pageIndex back
                        // to 2, and a failed page 1 sets it to the last shown page (0 if none).
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else if (requestPage == 1) {
                            pageIndex = shownPage;
                        }

                        Log.i("name", "getMessage==" + anError.getMessage());

                    }
                });

    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; the old rows are cleared only once page 1 arrives.
        pageIndex = 1;
        if (tags.equals("0")) {


            getClassListResponse("24", "");

        } else if (tags.equals("1")) {

            getClassListResponse("25", "1");

        } else {

            getClassListResponse("25", "4");

        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before sending; onError steps it back if the request fails.
        pageIndex++;
        if (tags.equals("0")) {


            getClassListResponse("24", "");

        } else if (tags.equals("1")) {

            getClassListResponse("25", "1");

        } else {

            getClassListResponse("25", "4");

        }
    }
}
