/*
 * Lists a circle member's posts page by page and lets the user like or unlike them. initData reads
 * the member from the "circleMembers" argument, and getData posts request code 72 for ten items
 * per page. Results go both into mData and into the DyDataView in the same order, so a row
 * position indexes mData. Pull-to-refresh resets pageIndex to 1 and reloads, load-more fetches the
 * next page, and the like area sends request code 66 through DZCircle.
 */
package cn.galvovan.app.Controller.Circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子成员动态
 */

public class DynamicFragment extends BaseFragment implements LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener {

    private DyDataView listView;
    private List<CircleDynamic> mData;
    private CircleMembers circleMembers;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of the next page to request; it is reset to 1 by onRefresh and advances only when a
     * matching response is applied.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_dynamic,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first so the list, the refresh layout and their listeners exist before
        // getData's callbacks touch them; it also turns the refresh spinner on for the first load.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            circleMembers = (CircleMembers) args.getSerializable("circleMembers");
        }
        mData = new ArrayList<>();
        getData();
    }

    @Override
    protected void initView() {
        listView = (DyDataView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);

        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {

                Intent intent1 = new Intent(mContext, LSYNewsDetailsActivity.class);
                // The detail URL combines the user guid from Parameter with the post id; the share
                // URL falls back to that same address when the post's ShareHref is empty.
                intent1.putExtra("url","https://app.example/Second/group.html?userGuid="+Parameter.getUserGuid(mContext)+"&id="+mData.get(position).getID());
                intent1.putExtra("shareurl",mData.get(position).getShareHref().equals("")?"https://app.example/Second/group.html?userGuid="+Parameter.getUserGuid(mContext)+"&id="+mData.get(position).getID():mData.get(position).getShareHref());
                intent1.putExtra("remark",mData.get(position).getRemark());
                intent1.putExtra("id",mData.get(position).getID());
                // Only the first image URL is passed, and only when the post has images.
                if(mData.get(position).getImgs()!=null && mData.get(position).getImgs().size()>0)
                    intent1.putExtra("imgs",mData.get(position).getImgs().get(0).getImgURL());
                intent1.putExtra("title",mData.get(position).getTitle());
                startActivity(intent1);

            }

            @Override
            public void onActionClick(ItemViewActionListener.ActionTypeEnum type, int position, Object data, Object extraData) {
                if (type == ItemViewActionListener.ActionTypeEnum.Like) {

                    // Nothing is sent when RequestUtil.checkLogin returns false. Otherwise a post
                    // already liked ("1") sends action "4" to undo the like, and any other flag
                    // sends action "1".
                    if (!RequestUtil.checkLogin(mContext)) {
                        return;
                    }
                    CircleDynamic mb = (CircleDynamic) data;
                    if (mb.getIsZan().equals("1")) {
                        DZCircle(mb, "4",position);
                    } else {
                        DZCircle(mb, "1",position);
                    }
                }
            }
        });
    }

    /**
     * Sends the like or unlike for one post and, on success, updates that post's flag and count in
     * mData at index il, then refills the list view from mData so the row redraws. The loading
     * dialog stays up until either callback dismisses it.
     */
    public void DZCircle(CircleDynamic mb, String action,int il) {
        mLoadigDialog.show();
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx").addBodyParameter("code", "66")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", mb.getID())
                .addBodyParameter("cateID", action)
                .addBodyParameter("token", Parameter.getTokenuserguid("66", mContext))
                .setTag("66")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response",response.toString());
                        mLoadigDialog.dismiss();
                        try {
                            // The server's message is shown whatever the result; ResultCode "1"
                            // and "2" both count as applied.
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            if (response.getString("ResultCode").equals("1") || response.getString("ResultCode").equals("2")) {
                                // Action "1" marks the post liked and adds one to its count, e.g.
                                // 5 becomes 6; any other action clears the flag and subtracts one.
                                if (action.equals("1")) {
                                    mData.get(il).setIsZan("1");
                                    mData.get(il).setZanCount(mData.get(il).getZanCount() + 1);
                                } else {
                                    mData.get(il).setIsZan("0");
                                    mData.get(il).setZanCount(mData.get(il).getZanCount() - 1);
                                }
                                // Passing true clears the view's list and refills it from mData,
                                // which now carries the changed item.
                                listView.updateView(mData,true);
                            }
                        }catch(Exception s){
                            s.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mLoadigDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    /**
     * 获取信息列表
     */
    public void getData() {
        // The requested page is captured so the callback applies a reply only if pageIndex still
        // equals it, e.g. a page-2 reply that returns while a refresh has set pageIndex back to 1
        // is dropped.
        final int page = pageIndex;
        // The token is the MD5 of the request code, the member's guid and Connector.Public_key
        // joined in that order.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "72")
                .addBodyParameter("userGuid", circleMembers.getUserGuid())
                .addBodyParameter("groupID", circleMembers.getGroupID())
                .addBodyParameter("pageIndex", pageIndex+"")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("cateID", "2")
                .addBodyParameter("token", MD5_16_32.MD5("72" + circleMembers.getUserGuid() + Connector.Public_key))
                .setTag("72")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response",response.toString());
                        // Both indicators stop before the page check, so even a dropped reply ends
                        // the refresh or load-more animation.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            // A response for a page that is no longer the next one is dropped.
                            if (page != pageIndex) {
                                return;
                            }
                            // A ResultCode other than "1" shows the message but still goes on to
                            // parse GroupNewsList; if that field is missing, getString throws and
                            // the catch below prints it.
                            if (!response.getString("ResultCode").equals("1")){
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            Type listType = new TypeToken<List<CircleDynamic>>(){}.getType();
                            // mData keeps every loaded page so positions match the list view
                            List<CircleDynamic> list = new Gson().fromJson(response.getString("GroupNewsList"), listType);
                            // Page 1 replaces mData; later pages append to it.
                            if(page==1) mData.clear();
                            mData.addAll(list);
                            // The view receives only the new items. pageIndex++==1 tests the value
                            // before the increment, so page 1 clears the view while later pages
                            // append, and pageIndex moves on either way, e.g. from 1 to 2 after
                            // the first load and from 2 to 3 after a load-more.
                            listView.updateView(list,pageIndex++==1);
                        }catch(Exception s){
                            s.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure pageIndex stays where it was, so the next load-more
                        // asks for the same page again.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply clear both mData and the view before the first page is
        // added.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }
}
