/*
 * Shows one category of notifications as a paged list with pull-to-refresh and load-more.
 * onCreateView builds the views and requests page 1. onRefresh resets pageIndex to 1 and
 * onLoadMore advances it; both then call getClassListResponse, which posts endpoint code 18 with
 * the current page. Each response either replaces or extends the news list that backs the adapter,
 * and a failed request rolls pageIndex back using shownPage. Tapping a row opens
 * LSYNewsDetailsActivity on a URL chosen by the item's turn type.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNotificationAdapter;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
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

public class MyNotificationFragement extends Fragment implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 1-based page that the next request will ask for; onRefresh and onLoadMore change it before
     * sending, and onError moves it back.
     */
    private int pageIndex=1;
    private int shownPage=0;// 已显示的最后一页，第1页刷新失败时页码退回到这里
    /**
     * Sent to the server as cateID; the "1" default is replaced by the "tags" argument in
     * onCreateView.
     */
    private String tags="1";
    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list handed to the adapter at construction; the callbacks change it in place and
     * then call notifyDataSetChanged.
     */
    private ArrayList<News> news;
    private LSYMyNotificationAdapter adapter;
    /**
     * Made visible after a parsed response whenever news is empty, and hidden otherwise.
     */
    private RelativeLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_notification_fragement,null);
        // Must run before the request below, because the response callbacks use
        // swipeRefreshLayout, listView, adapter and news, which are all created in initUI.
        initUI(view);
        // Requires a "tags" argument; MyNotificationFragmentMangerAdapter sets it to the 1-based
        // tab position. Without arguments, getArguments() returns null and this line throws.
        tags=(String)getArguments().get("tags");
        getClassListResponse(tags);
        return view;
    }

    private void initUI(View view) {
        news=new ArrayList<>();
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView=(LoadListView) view.findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        emptyView=(RelativeLayout) view.findViewById(R.id.emptyView);

        adapter=new LSYMyNotificationAdapter(getActivity(),news);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The click position is used directly as an index into news. A bad index or a
                    // null turn type throws, and the catch below only logs it.
                    News news=MyNotificationFragement.this.news.get(position);
                    // userGuid is read at click time from the "user_info" preferences and becomes
                    // an empty string when absent; it is appended to the page URL.
                    String userGuid=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
                    // Turn types "1", "2" and "3" all open the news page with getTurnParamID().
                    // Any other value, for example "9", opens the group page with the same id.
                    if(news.getTurnType().equals("1")){
                        Intent intent=new Intent(getActivity(),LSYNewsDetailsActivity.class);
                        intent.putExtra("url","https://app.example/Second/news.html?id="+news.getTurnParamID()+"&userGuid="+userGuid);
                        startActivity(intent);
                    } else if(news.getTurnType().equals("2")){
                        Intent intent=new Intent(getActivity(),LSYNewsDetailsActivity.class);
                        intent.putExtra("url","https://app.example/Second/news.html?id="+news.getTurnParamID()+"&userGuid="+userGuid);
                        startActivity(intent);
                    } else if(news.getTurnType().equals("3")){
                        Intent intent=new Intent(getActivity(),LSYNewsDetailsActivity.class);
                        intent.putExtra("url","https://app.example/Second/news.html?id="+news.getTurnParamID()+"&userGuid="+userGuid);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(getActivity(),LSYNewsDetailsActivity.class);
                        intent.putExtra("url","https://app.example/Second/group.html?id="+news.getTurnParamID()+"&userGuid="+userGuid);
                        startActivity(intent);
                    }
                }catch(Exception e){
                    Log.e("interface","打开通知失败",e);
                }
            }
        });
    }

    /**
     * Posts a paged list request with pageSize 10 and token MD5("18" + userGuid +
     * Connector.Public_key). The two branches differ only in the typeID parameter.
     */
    private void getClassListResponse(String cateId){
        String userGuid=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
        // Captures the page this request is for, so the callback can still tell a page-1 reply
        // from a later page after pageIndex has moved on.
        final int requestPage=pageIndex;
        // typeID is sent only when the host activity was started with a "typeID" extra.
        if(getActivity().getIntent().hasExtra("typeID")){
            AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                    .addBodyParameter("code","18")
                    .addBodyParameter("pageIndex",pageIndex+"")
                    .addBodyParameter("pageSize","10")
                    .addBodyParameter("userGuid",""+userGuid)
                    .addBodyParameter("typeID",getActivity().getIntent().getStringExtra("typeID"))
                    .addBodyParameter("cateID",""+cateId)
                    .addBodyParameter("token", MD5_16_32.MD5("18"+userGuid+ Connector.Public_key))
                    .setTag("18")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener(){
                        @Override
                        public void onResponse(JSONObject response) {
                            // Both spinners are stopped first, so they clear on every reply,
                            // including error codes and bad JSON.
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            Log.i("interface","获取通知getData"+response);
                            try {
                                // ResultCode "1" means ResultList holds this page's items.
                                if(response.getString("ResultCode").equals("1")){  //加载消息
                                    JSONArray jsonArray = response.getJSONArray("ResultList");
                                    List<News> list=new Gson().fromJson(jsonArray.toString(),new TypeToken<ArrayList<News>>(){}.getType());
                                    // A page-1 reply replaces the list and later pages append. For
                                    // example, a refresh shows items 1 to 10, then load-more (page
                                    // 2) brings the total to 20.
                                    if(requestPage==1) news.clear();
                                    news.addAll(list);
                                    // Remembers the last page that actually reached the screen;
                                    // onError uses it to restore pageIndex after a failed refresh.
                                    shownPage=requestPage;
                                    adapter.notifyDataSetChanged();
                                }
                                else if(response.getString("ResultCode").equals("2")){
                                    if(getActivity()!=null) Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();

                                }
                                // Runs for every parsed reply, not only for successful ones, so a
                                // first-load error code leaves the empty view showing.
                                if(news.size()==0){
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            // A failed load-more undoes its increment. For example, page 3 fails,
                            // pageIndex goes back to 2, and the next load-more asks for page 3
                            // again. A failed refresh falls back to shownPage: after two pages are
                            // shown it becomes 2, so load-more continues with page 3. If nothing
                            // was ever shown it becomes 0, and load-more asks for page 1.
                            if(pageIndex>1) pageIndex--;
                            else if(requestPage==1) pageIndex=shownPage;
                            Log.i("name", "getMessage==" + anError.getMessage());
                        }
                    });
        }
        else{
            // Same request and callbacks as the branch above, without typeID.
            AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                    .addBodyParameter("code","18")
                    .addBodyParameter("pageIndex",pageIndex+"")
                    .addBodyParameter("pageSize","10")
                    .addBodyParameter("userGuid",""+userGuid)
                    .addBodyParameter("cateID",""+cateId)
                    .addBodyParameter("token", MD5_16_32.MD5("18"+userGuid+ Connector.Public_key))
                    .setTag("18")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener(){
                        @Override
                        public void onResponse(JSONObject response) {
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            Log.i("interface","获取通知getData"+response);
                            try {
                                if(response.getString("ResultCode").equals("1")){  //加载消息
                                    JSONArray jsonArray = response.getJSONArray("ResultList");
                                    List<News> list=new Gson().fromJson(jsonArray.toString(),new TypeToken<ArrayList<News>>(){}.getType());
                                    // Same replace-on-page-1, append-otherwise rule as the first
                                    // branch.
                                    if(requestPage==1) news.clear();
                                    news.addAll(list);
                                    shownPage=requestPage;
                                    adapter.notifyDataSetChanged();
                                }
                                else if(response.getString("ResultCode").equals("2")){
                                    if(getActivity()!=null) Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();

                                }
                                if(news.size()==0){
                                    emptyView.setVisibility(View.VISIBLE);
                                }else{
                                    emptyView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                            // Same page rollback as the first branch.
                            if(pageIndex>1) pageIndex--;
                            else if(requestPage==1) pageIndex=shownPage;
                            Log.i("name", "getMessage==" + anError.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // The page-1 reply clears the list, so old rows stay on screen until new data arrives.
        pageIndex=1;
        getClassListResponse(tags);
    }

    @Override
    public void onLoadMore() {
        // Advanced before sending; onError undoes it if the request fails.
        pageIndex=pageIndex+1;
        getClassListResponse(tags);
    }
}
