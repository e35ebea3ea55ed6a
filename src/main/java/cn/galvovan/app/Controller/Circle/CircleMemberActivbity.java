/*
 * Shows the paginated member list of the circle passed in the intent extra "circleBean", and lets
 * the circle's owner remove members. Pull-to-refresh and load-more both go through getData, which
 * posts request code 67 for page mIndex. getData appends each accepted page to mData, clears mData
 * first on page 1, and then advances mIndex. A confirmed removal in DelNum (code 71) calls
 * onRefresh, so the list reloads from page 1. initView must run before initData, because initData
 * writes the title into navView and starts the first request, whose callbacks use the views.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.view.MemberView;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.NavView;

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

public class CircleMemberActivbity extends BaseActivity implements LoadListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener {

    private NavView navView;
    private CircleBean circleBean;
    /**
     * Number of the next page to request. It starts at 1, rises by one only when a response for
     * that page is accepted, and goes back to 1 in onRefresh.
     */
    private int mIndex = 1;
    private MemberView listView;
    /**
     * Members in the order the list shows them, so a click position indexes straight into this
     * list.
     */
    private List<CircleMembers> mData;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member_activbity);
        initView();
        initData();

    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand so that it shows during the first getData call; both
        // getData callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        listView = (MemberView) findViewById(R.id.listView);
        // Enables the load-more footer, which calls onLoadMore through the listener set on the
        // next line.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                //判断导航栏左右按钮的点击结果
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    CircleMemberActivbity.this.finish();
                } else {
                    // The right nav button only shows a toast here.
                    ToastUtil.toast(mContext, "黑名单");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UserDataActivity.class);
                CircleMembers data = mData.get(position);
                // The group ID is written onto the list item itself before it is passed, so
                // UserDataActivity receives the member together with this circle's ID.
                data.setGroupID(circleBean.getID());
                intent.putExtra("mData", data);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Removal is offered only when the circle's IsOwner flag is 1. A long press on the
                // current user's own entry returns false, so the owner cannot remove themselves
                // here.
                if (circleBean.getIsOwner() == 1) {
                    final String toid = mData.get(position).getUserGuid();
                    if (Parameter.getUserGuid(mContext).equals(toid)) {
                        return false;
                    }
                    new AlertDialog.Builder(mContext).setTitle("确定删除该成员?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            DelNum(toid);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    return true;
                }
                // The long press is reported as not consumed when no dialog is shown.
                return false;
            }
        });
    }

    @Override
    protected void initData() {

        // getSerializableExtra returns null when the extra is absent, and the next line would then
        // throw.
        circleBean = (CircleBean) getIntent().getSerializableExtra("circleBean");
        mData = new ArrayList<>();
        // The count comes from the passed bean and is not updated after a removal.
        navView.setNavTitle("成员(" + circleBean.getUserCount() + ")");
        getData();
    }

    // 删除成员
    public void DelNum(String toUserGuid) {
        // The progress dialog is dismissed in both callbacks.
        mDialog.show();
        AndroidNetworking.post("https://circle-api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "71")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("toUserGuid", toUserGuid)
                .addBodyParameter("groupID", circleBean.getID())
                .addBodyParameter("token", Parameter.getTokenuserguid("71", mContext))
                .setTag("71")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            // Any response leads to a reload; the server's message tells a
                            // removal from a refusal.
                            onRefresh();
                            // If ResultMessage is missing, getString throws into the catch, but
                            // the refresh has already started.
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    // 分页获取圈子成员列表
    public void getData() {
        // The page number is captured at send time so that the response can check whether it is
        // still the page that mIndex expects.
        final int page = mIndex;
        AndroidNetworking.post("https://circle-api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "67")
                .addBodyParameter("id", circleBean.getID())
                .addBodyParameter("pageIndex", "" + page)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token", MD5_16_32.MD5("67" + circleBean.getID() + Connector.Public_key))
                .setTag("67")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        // Both spinners stop on every response, including one that is later
                        // dropped.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            // A response for a page that is no longer the next one is dropped.
                            if (page != mIndex) {
                                return;
                            }
                            // A result code other than "1" only shows the message and still goes
                            // on to parse GroupUsersList; if that key is missing, getString throws
                            // into the catch.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            Type type2 = new TypeToken<List<CircleMembers>>() {
                            }.getType();
                            List<CircleMembers> mmData = new Gson().fromJson(response.getString("GroupUsersList"), type2);
                            // 第一页时先清空旧数据，保证点击位置与列表一致
                            if (page == 1) {
                                mData.clear();
                            }
                            // `mIndex++ == 1` passes true only for page 1, so the view replaces
                            // its rows rather than appending, and it moves mIndex on. For example,
                            // after page 1 mIndex becomes 2, and the next load-more asks for page
                            // 2 and passes false.
                            listView.updateView(mmData, mIndex++ == 1);
                            // mData is extended in the same order as the view, which keeps click
                            // positions aligned.
                            mData.addAll(mmData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes getData request the first page and causes any older in-flight page
        // response to be dropped.
        mIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // mIndex already points at the next page, so load-more needs no arithmetic of its own.
        getData();
    }
}
