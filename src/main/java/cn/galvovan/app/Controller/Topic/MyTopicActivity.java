/*
 * Shows a paged topic list fetched with the same request as the main topic screen, with the
 * userGuid from Parameter added to the body. initView runs before initData, so the list and
 * refresh layout exist when the first reply arrives. mIndex names the next page: refresh sets it
 * back to 1, and each parsed reply moves it forward. Tapping a row opens TopictDetailsActivity
 * with the clicked TopicBean.
 */
package cn.galvovan.app.Controller.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Topic.view.TopicmyView;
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

public class MyTopicActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopicmyView listView;
    private int mIndex = 1;
    /**
     * Replaced by each parsed page rather than accumulated; the list view keeps what it has been
     * given.
     */
    private List<TopicBean> mData = new ArrayList<TopicBean>();
    private NavView navView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getHuaTiData();
    }
    public void getHuaTiData() {
        // The captured page is compared with mIndex when the reply arrives, so a reply overtaken
        // by a refresh or by another load-more is ignored.
        final int page = mIndex;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("orderType", "1")
                .addBodyParameter("token", Parameter.getToken("55"))
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A stale reply only closes the load-more footer; the refresh spinner is
                        // left for the current request's reply to stop.
                        if (page != mIndex) {
                            listView.stopLoadMore();
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        LogUtil.output("response-ht", response.toString());
                        try {
                            // The message is shown as a toast, but execution continues into the
                            // parse, which ends in the catch when ResultMessage is not a JSON
                            // array of topics.
                            if (!(response.getString("ResultCode").equals("1"))) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));

                            }
                            Type type = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            mData = new Gson().fromJson(response.getString("ResultMessage"), type);
                            // Evaluates mIndex == 1 before incrementing, so updateView receives
                            // true only for the first page; for example, page 1 yields true and
                            // leaves mIndex at 2.
                            listView.updateView(mData, mIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // No page check here, and mIndex is not advanced, so a retry asks for the
                        // same page.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");

                    }
                });
    }

    @Override
    protected void initView() {
        listView = (TopicmyView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon)
                    finish();
            }
        });
        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // 跳转到话题详情
                Intent intent = new Intent(mContext, TopictDetailsActivity.class);
                intent.putExtra("topic", ((TopicBean) object));
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum action, int position, Object object, Object value) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 turns any reply for a later page still in flight into a stale
        // one.
        mIndex = 1;
        getHuaTiData();

    }

    @Override
    public void onLoadMore() {
        // Requests the page mIndex currently holds, which was set by the last accepted reply.
        getHuaTiData();

    }
}
