/*
 * Shows a paged topic list requested with orderType "2" and opens TopictDetailsActivity when a row
 * is tapped. When started with a "name" extra equal to "topic", a tap instead returns the chosen
 * topic's title to the caller and closes the screen. Paging follows the same scheme as the other
 * topic lists: mIndex is the next page, refresh resets it to 1, and each request records its page
 * so that overtaken replies are skipped.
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

public class TheNewTopicActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopicmyView listView;
    private int mIndex = 1;
    private List<TopicBean> mData = new ArrayList<TopicBean>();
    private NavView navView;
    /**
     * Defaults to an empty string so that key.equals in the click handler works when no "name"
     * extra was supplied.
     */
    private String key = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_new_topic);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Read in initData, after initView has installed the click handler; the handler reads key
        // only at click time, so it sees this value.
        if (getIntent().hasExtra("name"))
            key = getIntent().getStringExtra("name");
        getHuaTiData();
    }

    public void getHuaTiData() {
        final int page = mIndex;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("orderType", "2")
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If mIndex changed after sending, for example a refresh reset it from 3
                        // to 1 while page 3 was pending, the reply (3 != 1) is skipped and only
                        // the footer is closed.
                        if (page != mIndex) {
                            listView.stopLoadMore();
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        LogUtil.output("response-ht", response.toString());
                        try {
                            // A failing code is reported with a toast, but parsing still follows;
                            // a ResultMessage that is not a topic array makes Gson throw into the
                            // catch, and mIndex then stays put.
                            if (!(response.getString("ResultCode").equals("1"))) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));

                            }
                            Type type = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            mData = new Gson().fromJson(response.getString("ResultMessage"), type);
                            // The flag is true only when the reply is for page 1, because the
                            // comparison happens before mIndex is incremented.
                            listView.updateView(mData, mIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Both indicators stop, and mIndex keeps its value, so the next attempt
                        // re-requests the failed page.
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
                // Picker mode: the title is placed under "topicTitle" and delivered with RESULT_OK
                // to the activity that started this one for a result. The return skips opening the
                // detail screen.
                if (key.equals("topic")) {
                    Intent intent = new Intent();
                    intent.putExtra("topicTitle", ((TopicBean) object).getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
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
        // Going back to page 1 makes pending replies for later pages stale, and makes the next
        // accepted reply pass true to updateView.
        mIndex = 1;
        getHuaTiData();

    }

    @Override
    public void onLoadMore() {
        // Uses the current mIndex, so repeated load-more calls before a reply all request the same
        // page, and all but the first reply are discarded.
        getHuaTiData();
    }
}
