/*
 * Shows a paged news or circle list whose source is chosen by the "tags" argument. "0" requests
 * code 24 with no category, "1" requests code 25 with cateID 1, "*1" requests code 107, and any
 * other value requests code 25 with cateID 4. onCreateView, onRefresh and onLoadMore each repeat
 * this mapping, so a change must be made in all three. Replies replace or extend the news list
 * behind the adapter, and failures roll pageIndex back unless a newer request has moved it. Taps
 * open a web page whose target depends on tags and on the item's turn type.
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
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNewsAdapter;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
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

public class MySccircleFragement extends Fragment implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * 1-based page for the next request; only onRefresh and onLoadMore move it forward.
     */
    private int pageIndex=1;
    private int shownPage=0;// 已显示的最后一页，第1页刷新失败时页码退回到这里
    /**
     * No default, so it stays null until onCreateView reads the argument; refresh, load-more and
     * click handling all call tags.equals.
     */
    private String tags;
    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<News> news;
    private LSYMyNewsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the notification fragment's layout, but only its swipe and list views are used
        // here.
        View view=inflater.inflate(R.layout.my_notification_fragement,null);
        initUI(view);
        tags=(String)getArguments().get("tags");
        // A "tags" value outside the three named cases, including an unexpected one, falls through
        // to code 25 with cateID 4.
        if(tags.equals("0")){
            getClassListResponse("24","");
        }else if(tags.equals("1")){
            getClassListResponse("25","1");
        }
        else if(tags.equals("*1")){
            getClassListResponse("107","");
        }
        else{
            getClassListResponse("25","4");
        }

        return view;
    }

    private void initUI(View view) {
        news=new ArrayList<>();
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView=(LoadListView) view.findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        adapter=new LSYMyNewsAdapter(getActivity(),news);
        listView.setAdapter(adapter);
        // Clicks come through the adapter's own listener rather than the ListView, and postion
        // indexes straight into news.
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int postion, Object data) {
                // The "*1" list opens WebCurrencyActivity on the group page. The same URL is used
                // for sharing, the title doubles as the remark, and userGuid comes from
                // SharePreUtil rather than from "user_info".
                if(tags.equals("*1")){
                    News news=MySccircleFragement.this.news.get(postion);
                    Intent intent=new Intent(getActivity(),WebCurrencyActivity.class);
                    intent.putExtra("remark",news.getTitle());
                    intent.putExtra("title",news.getTitle());
                    intent.putExtra("imgs","");
                    intent.putExtra("shareurl","https://app.example/Second/group.html?id="+news.getID()+"&userGuid="+ SharePreUtil.get("userGuid"));
                    intent.putExtra("url","https://app.example/Second/group.html?id="+news.getID()+"&userGuid="+SharePreUtil.get("userGuid"));
                    startActivity(intent);
                }else{
                    News news=MySccircleFragement.this.news.get(postion);
                    String id=news.getID();
                    String userGuid=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
                    Intent intent=new Intent(getActivity(),LSYNewsDetailsActivity.class);
                    // The raw id is passed alongside the URL.
                    intent.putExtra("id",id);
                    // Type "2" opens the news page with backtop set, "9" opens the group page, "4"
                    // uses the item's remark as an external URL as-is, and "3" or any other type
                    // opens the news page.
                    if(news.getTurnType().equals("2")){   //新闻url
                        intent.putExtra("url","https://app.example/Second/news.html?id="+id+"&userGuid="+userGuid);
                        intent.putExtra("backtop",true);
                    } else if(news.getTurnType().equals("9")){  //圈子url
                        intent.putExtra("url","https://app.example/Second/group.html?id="+id+"&userGuid="+userGuid);
                    }else if(news.getTurnType().equals("3")){
                        intent.putExtra("url","https://app.example/Second/news.html?id="+id+"&userGuid="+userGuid);
                    }
                    else if(news.getTurnType().equals("4")){  //外链
                        intent.putExtra("url",news.getRemark());
                    }
                    else{
                        intent.putExtra("url","https://app.example/Second/news.html?id="+id+"&userGuid="+userGuid);
                    }
                    // The share link and remark come from getShareHref() and getAboutRemark()
                    // whatever the turn type is.
                    intent.putExtra("shareurl",news.getShareHref());

                    intent.putExtra("remark",news.getAboutRemark());
                    intent.putExtra("title",news.getTitle());
                    startActivity(intent);
                }


            }

            @Override
            public void onActionClick(ActionTypeEnum type, int postion, Object data, Object params) {

            }
        });
    }

    /**
     * code selects the endpoint and is also the request tag and the first part of the token,
     * MD5(code + userGuid + Connector.Public_key). Latitude and longitude from SharePreUtil are
     * sent with every request.
     */
    private void getClassListResponse(String code,String cateId){
        String userGuid=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
        // The page number at send time, compared against pageIndex in onError.
        final int requestPage=pageIndex;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code",code)
                .addBodyParameter("pageIndex",pageIndex+"")
                .addBodyParameter("cateID",cateId)
                .addBodyParameter("latCode",SharePreUtil.get("latitude"))
                .addBodyParameter("lonCode",SharePreUtil.get("longitude"))
                .addBodyParameter("pageSize","10")
                .addBodyParameter("userGuid",""+userGuid)
                .addBodyParameter("token", MD5_16_32.MD5(code+userGuid+ Connector.Public_key))
                .setTag(code)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener(){
                    @Override
                    public void onResponse(JSONObject response) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface","getData"+response);
                        try {
                            if(response.getString("ResultCode").equals("1")){
                                JSONArray jsonArray = response.getJSONArray("ResultList");
                                List<News> list=new Gson().fromJson(jsonArray.toString(),new TypeToken<ArrayList<News>>(){}.getType());
                                // Page 1 replaces the list and later pages append. For example,
                                // after pages 1 and 2 the list holds up to 20 items.
                                if(requestPage==1) news.clear();
                                news.addAll(list);
                                // Last page that reached the screen; it becomes the target
                                // pageIndex when a refresh fails.
                                shownPage=requestPage;
                                adapter.notifyDataSetChanged();
                            }
                            else if(response.getString("ResultCode").equals("2")){
                                if(getActivity()!=null){
                                    Toast.makeText(getActivity(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("name", "getMessage==" + anError.getMessage());
                        // The rollback runs only if no newer request has changed pageIndex. For
                        // example, load-more sends page 3 and the user then refreshes (pageIndex
                        // 1); when page 3 fails, 1 ≠ 3 and the refresh's page is kept. Otherwise a
                        // failed page 3 returns pageIndex to 2.
                        if(requestPage>1&&pageIndex==requestPage){
                            pageIndex=requestPage-1;
                        }
                        else if(requestPage==1&&pageIndex==1){
                            pageIndex=shownPage;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Must be set before the call, because getClassListResponse reads pageIndex when it builds
        // the request.
        pageIndex=1;
        if(tags.equals("0")){
            getClassListResponse("24","");
        }

        else if(tags.equals("*1")){
            getClassListResponse("107","");
        }
        else if(tags.equals("1")){
            getClassListResponse("25","1");
        }
        else{
            getClassListResponse("25","4");
        }

    }

    @Override
    public void onLoadMore() {
        // Incremented before sending; onError returns it to the previous page if this request
        // fails and pageIndex is still unchanged.
        pageIndex=pageIndex+1;
        if(tags.equals("0")){
            getClassListResponse("24","");
        }
        else if(tags.equals("*1")){
            getClassListResponse("107","");
        }
        else if(tags.equals("1")){
            getClassListResponse("25","1");
        }
        else{
            getClassListResponse("25","4");
        }
    }
}
