/*
 * Shows circle categories and, for the selected category, a paged list of circles that the user
 * can open or join. Loading starts with a category request (code 57); its first category becomes
 * cateID and triggers the first circle-page request (code 60). mIndex holds the paging state.
 * Pull-to-refresh and a category change reset it to 1, and each successful page advances it, so
 * load-more asks for the next page. Joining (code 69) marks the bean as joined and redraws the
 * list on success. Creating a circle from the nav bar's non-back button requires login and a
 * stored UserLevel of at least 3.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CateBean;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.view.CateView;
import cn.galvovan.app.Controller.Circle.view.CircleView;
import cn.galvovan.app.Controller.Mine.RequestUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCircleActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private View search;

    private CateView cateView;
    private CircleView circleView;

    /**
     * ID of the selected category, sent as classID. It stays null until the category request
     * succeeds.
     */
    private String cateID;
    /**
     * Filled once by getCateCircle. It is indexed by the same positions that the category view
     * reports on click.
     */
    private List<CateBean> cateDate;
    private List<CircleBean> circleDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        initView();
        // initView runs first so that the request callbacks in initData find their views already
        // bound.
        initData();
    }

    @Override
    protected void initData() {

        cateDate = new ArrayList<>();
        circleDate = new ArrayList<>();

        getCateCircle();
    }

    /**
     * Posts request code 57 with a token and shows the modal dialog until any response or error
     * arrives.
     */
    public void getCateCircle() {
        mDialog.show();
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "57")
                .addBodyParameter("token", Parameter.getToken("57"))
                .setTag("57")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing so the dialog closes on every response path,
                        // including exceptions.
                        mDialog.dismiss();

                        try {
                            String ResultCode = response.getString("ResultCode");
                            // Only "1" counts as success; any other code shows ResultMessage as
                            // the error text.
                            if (ResultCode.equals("1")) {
                                // ResultMessage is itself a JSON string holding an array, so it is
                                // parsed a second time. The Title and ID of each item become a
                                // CateBean.
                                JSONArray Message = new JSONArray(response.getString("ResultMessage"));
                                for (int i = 0; i < Message.length(); i++) {
                                    JSONObject item = Message.getJSONObject(i);

                                    CateBean cateBean = new CateBean();
                                    cateBean.setTitle(item.getString("Title"));
                                    cateBean.setID(item.getString("ID"));
                                    cateDate.add(cateBean);
                                }
                                // The categories are drawn before the first one is chosen as the
                                // initial cateID.
                                cateView.updateView(cateDate);
                                // An empty category list throws here. The catch below stops the
                                // spinner and shows a toast; no circle list is requested.
                                cateID = cateDate.get(0).getID();
                                getCircleList();
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures also stop the pull-to-refresh spinner, since no
                            // circle request will follow to stop it.
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.toast(mContext, "网络错误请重试！");
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }


    @Override
    protected void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays until the first circle list response or error, or a failed category
        // load, turns it off.
        swipeRefreshLayout.setRefreshing(true);

        search = findViewById(R.id.search);

        ((NavView) findViewById(R.id.NavView)).setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {

                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                } else {
                    // Without a login the click does nothing more; checkLogin decides and handles
                    // the prompt.
                    if (!RequestUtil.checkLogin(mContext)) {
                        return;
                    }
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("user_info", MODE_PRIVATE);
                    // UserLevel is read from the "user_info" prefs with a default of "0". For
                    // example, "2" parses to 2, which is below 3, so a toast is shown and nothing
                    // opens; "3" opens CreatCircleActivity. A non-numeric value makes parseInt
                    // throw.
                    String userLevel = sharedPreferences.getString("UserLevel", "0");
                    if (Integer.parseInt(userLevel)<3) {
                        ToastUtil.toast(mContext, "用户等级达到3级(班长),才可以创建圈子");
                        return;
                    }
                    startActivity(new Intent(mContext, CreatCircleActivity.class));

                }
            }
        });
        cateView = (CateView) findViewById(R.id.cateView);
        circleView = (CircleView) findViewById(R.id.circlrView);

        // Load-more is enabled, and its callbacks arrive in onLoadMore through this listener.
        circleView.setPullLoadEnable(true);
        circleView.setXListViewListener(this);

        cateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves on every tap. Paging restarts at page 1 and reloads only
                // when the tapped category's ID differs from cateID.
                cateView.changeSelected(position);
                if (cateID != cateDate.get(position).getID()) {
                    mIndex = 1;
                    cateID = cateDate.get(position).getID();
                    getCircleList();
                }


            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        // A row tap opens CircleHomeActivity with the circle's ID. An action tap joins the circle
        // once login is confirmed.
        circleView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object model) {
                CircleBean circleBean = (CircleBean) model;
                Intent intent = new Intent(mContext, CircleHomeActivity.class);
                intent.putExtra("Circle_ID", circleBean.getID());
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object model, Object orignModel) {
                if (!RequestUtil.checkLogin(mContext)) {
                    return;
                }
                AddCircle((CircleBean) model);

            }
        });
    }

    /**
     * The next page number to request, counted from 1. It is shared by refresh, load-more and
     * category changes.
     */
    private int mIndex = 1;

    /**
     * Requests page mIndex of ten circles in category cateID for the current user, signed with a
     * token for code 60.
     */
    public void getCircleList() {
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "60")
                .addBodyParameter("pageIndex", "" + mIndex)
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("classID", cateID)
                .addBodyParameter("token", Parameter.getTokenuserguid("60", mContext))
                .setTag("60")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.output("response", response.toString());

                        // The spinner and the load-more footer are stopped on every response
                        // before parsing, so neither stays stuck on failure.
                        swipeRefreshLayout.setRefreshing(false);
                        circleView.stopLoadMore();


                        try {
                            String ResultCode = response.getString("ResultCode");
                            if (ResultCode.equals("1")) {

                                // A first-page response empties the cached list before the new
                                // rows arrive.
                                if (mIndex == 1) {
                                    circleDate.clear();
                                }
                                LogUtil.output("mIndexmIndex", "" + mIndex);

                                Type type = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                // Gson reads ResultMessage as a list of CircleBean. For example,
                                // with mIndex 1 the view gets true and mIndex becomes 2; the next
                                // load-more then sends pageIndex 2 and gets false.
                                List<CircleBean> farmArrLists = new Gson().fromJson(response.getString("ResultMessage"), type);
                                circleDate = farmArrLists;
                                // first page replaces the list, later pages are appended; then move to the next page
                                circleView.updateView(circleDate, mIndex++ == 1 ? true : false);

                            } else {
                                // A non-success code leaves mIndex unchanged, so the next
                                // load-more asks for the same page again.
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }


                        } catch (Exception e) {
                            // Parse errors are only printed; mIndex is not advanced.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {

                        swipeRefreshLayout.setRefreshing(false);
                        circleView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });

    }

    /**
     * Sends a join request (code 69) for the circle's ID, with cateID always "1", and shows the
     * dialog until it answers.
     */
    public void AddCircle(final CircleBean circleBean) {

        mDialog.show();

        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", circleBean.getID())
                .addBodyParameter("cateID", "1")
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
                            // The server's message is shown whatever the result code is.
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));

                            String ResultCode = response.getString("ResultCode");
                            if (ResultCode.equals("1")) {

                                // On success the bean is flagged as joined in place, and the list
                                // is redrawn without being fetched again.
                                circleBean.setJoinIn(1);
                                circleView.Refresh();

                            }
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

    @Override
    public void onRefresh() {
        // Restarting at page 1 means a successful response replaces the whole list.
        mIndex = 1;
        getCircleList();
    }

    @Override
    public void onLoadMore() {
        // Uses the current mIndex, which the last successful page has already advanced to the next
        // page number.
        LogUtil.output("mIndex0", "" + mIndex);
        getCircleList();
    }
}
