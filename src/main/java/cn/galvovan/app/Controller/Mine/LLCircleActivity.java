/*
 * Shows a paged list of circles fetched by POST with request code 75, and lets the user join one
 * with request code 69. Creation wires the views and then starts the page-1 load. Swipe-to-refresh
 * resets mIndex to 1 and reloads, while load-more reuses mIndex, which already names the next
 * page. mIndex is advanced only inside an accepted list response, so a failed load is retried on
 * the same page. Tapping a row opens CircleHomeActivity for that circle's ID, and the row's action
 * button runs AddCircle, which on success marks the circle joined and redraws the list.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Circle.view.CircleView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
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

public class LLCircleActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private NavView navView;
    private CircleView circleView;
    /**
     * Replaced wholesale by each parsed list response instead of being accumulated; each page goes
     * straight to the view.
     */
    private List<CircleBean> circleDate;
    /**
     * Page number for the next list request, starting at 1; onRefresh sets it back to 1 and it is
     * incremented after each accepted page.
     */
    private int mIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llcircle);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        circleDate = new ArrayList<>();
        getCircleList();
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner for the first load started by initData; both callbacks of
        // getCircleList turn it off.
        swipeRefreshLayout.setRefreshing(true);
        circleView = findViewById(R.id.circlrView);
        circleView.setPullLoadEnable(true);
        circleView.setXListViewListener(this);
        navView =  findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                if (navBtnType == NavView.NavBtnType.LeftBtnIcon) {
                    LLCircleActivity.this.finish();
                }
            }
        });
        circleView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int i, Object o) {
                // The listener hands back the row's object, which this screen expects to be a
                // CircleBean.
                CircleBean circleBean = (CircleBean) o;
                Intent intent = new Intent(mContext, CircleHomeActivity.class);
                intent.putExtra("Circle_ID",circleBean.getID());
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum actionTypeEnum, int i, Object o, Object o1) {
                CircleBean circleBean = (CircleBean) o;
                AddCircle(circleBean);
            }
        });
    }
    /**
     * Posts the join request for one circle under category "1" and keeps the progress dialog up
     * until either callback runs. The server's ResultMessage is toasted whatever the result code.
     * Only code "1" sets the bean's joinIn to 1 and asks the view to redraw. A response missing
     * either key throws inside the try and is only printed, after the dialog has already been
     * dismissed.
     */
    public void AddCircle(final CircleBean data){
        mDialog.show();
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id",data.getID() )
                .addBodyParameter("cateID","1" )
                .addBodyParameter("token", Parameter.getTokenuserguid("69", mContext))
                .setTag("69")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            ToastUtil.toast(mContext,response.getString("ResultMessage"));
                            if (response.getString("ResultCode").equals("1")) {
                                data.setJoinIn(1);
                                circleView.Refresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext,"网络错误请重试！");
                    }});
    }
    public void getCircleList(){
        // Captures the page this request asks for, so the response can tell whether a refresh
        // changed mIndex while the request was in flight.
        final int reqIndex = mIndex;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "75")
                .addBodyParameter("pageIndex",mIndex+"" )
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("pageSize","10")
                .addBodyParameter("token", Parameter.getTokenuserguid("75", mContext))
                .setTag("75")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        // Both indicators are stopped before parsing, so they clear even when the
                        // result code is an error or parsing throws.
                        swipeRefreshLayout.setRefreshing(false);
                        circleView.stopLoadMore();
                        try {
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                                return;
                            }
                            LogUtil.output("mIndexmIndex",mIndex+"");
                            Type type = new TypeToken<List<CircleBean>>(){}.getType();
                            Gson gson = new Gson();
                            // On success ResultMessage carries the JSON array of circles rather
                            // than a text message.
                            circleDate= gson.fromJson(response.getString("ResultMessage"), type);
                            // Drops a stale page. For example, load-more sends page 3 (reqIndex
                            // 3), and the user then refreshes so mIndex is 1. When the page-3
                            // response arrives, 3 != 1, so it is ignored and the refresh's
                            // response is the one shown.
                            if (reqIndex != mIndex) return;
                            // The post-increment compares the old value: page 1 passes true and
                            // leaves mIndex at 2, page 2 passes false and leaves 3, so the flag is
                            // true only for the first page.
                            circleView.updateView(circleDate,mIndex++==1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // mIndex is not changed on error, so the next load-more asks for the same
                        // page again.
                        swipeRefreshLayout.setRefreshing(false);
                        circleView.stopLoadMore();
                        ToastUtil.toast(mContext,"网络错误请重试！");
                    }});
    }

    @Override
    public void onRefresh() {
        // Resetting before the request makes any later page still in flight stale, because its
        // reqIndex no longer matches.
        mIndex = 1;
        getCircleList();
    }

    @Override
    public void onLoadMore() {
        getCircleList();
    }
}
