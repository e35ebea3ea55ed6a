/*
 * Shows a paged list of topics loaded from the app's interface endpoint, plus buttons that open
 * TopicSearchActivity, TheNewTopicActivity and MyTopicActivity. onCreate wires the views before
 * the first request, so the response callbacks find listView and swipeRefreshLayout already set.
 * Pull-to-refresh resets mIndex to 1 and reloads. Load-more requests whatever page mIndex names,
 * and each accepted response advances mIndex by one. Each request records its page number so that
 * stale replies are dropped and cannot overwrite newer results.
 */
package cn.galvovan.app.Controller.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Topic.view.TopicView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.NavView;
import cn.galvovan.app.view_utils.VpSwipeRefreshLayout;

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

public class MoreTopicActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private TopicView listView;
    /**
     * Holds only the most recently parsed page; earlier pages are not kept here, because each page
     * is handed to the list view through updateView.
     */
    private List<TopicBean> mData = new ArrayList<TopicBean>();
    private NavView navView;
    /**
     * The next page to request, starting at 1; onRefresh resets it, and it advances only after a
     * page has been parsed and passed to the list.
     */
    private int mIndex = 1;
    private View search, zxTopicView, wdTopicView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topic);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getHuaTiData();
    }

    @Override
    protected void initView() {
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TopicSearchActivity.class));
            }
        });
        zxTopicView = findViewById(R.id.zxTopicView);
        wdTopicView = findViewById(R.id.wdTopicView);
        zxTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, TheNewTopicActivity.class));
            }
        });
        wdTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyTopicActivity.class));
            }
        });
        listView = (TopicView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeList);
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
                // Sends the whole clicked TopicBean to the detail screen; the cast relies on the
                // list view reporting TopicBean items.
                intent.putExtra("topic", ((TopicBean) object));
                startActivity(intent);

            }

            @Override
            public void onActionClick(ActionTypeEnum action, int position, Object object, Object value) {

            }
        });
    }
    public void getHuaTiData() {
        // Records the page this request asks for, so onResponse can tell whether mIndex moved on
        // while the request was in flight.
        final int page = mIndex;
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("orderType", "1")
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply is stale when mIndex has changed since sending. For example, two
                        // load-more calls both send page 2; the first reply moves mIndex to 3, so
                        // the second (2 != 3) is discarded. An old page-2 reply arriving after a
                        // refresh has reset mIndex to 1 is discarded the same way.
                        if (page != mIndex) {
                            listView.stopLoadMore();
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        LogUtil.output("response-ht", response.toString());
                        try {
                            // A code other than "1" only shows the message; parsing below still
                            // runs, and if ResultMessage is not a topic array, Gson throws into
                            // the catch.
                            if (!(response.getString("ResultCode").equals("1"))) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));

                            }
                            Type type = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            mData = new Gson().fromJson(response.getString("ResultMessage"), type);
                            // The comparison happens before the increment, so the flag is true
                            // only for page 1, and mIndex then becomes 2; if parsing threw, this
                            // line never runs and the same page is requested again.
                            listView.updateView(mData, mIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure leaves mIndex unchanged, so the next refresh or load-more
                        // retries the same page.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");

                    }
                });
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes any reply still pending for a later page stale, and makes the next
        // accepted reply pass true to updateView.
        mIndex = 1;
        getHuaTiData();
    }

    @Override
    public void onLoadMore() {
        getHuaTiData();
    }
}
