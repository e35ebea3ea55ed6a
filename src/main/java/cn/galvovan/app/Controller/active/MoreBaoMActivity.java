/*
 * Shows every user signed up for one activity, whose ID comes from the launching intent's "act_id"
 * extra. Pages of 20 are posted for with request code 41; a pull-down refresh resets to page 1 and
 * the list footer asks for the next page. Each accepted page advances mIndex and is added both to
 * bmData, which row taps index into, and to the MoreBaoMView that draws the rows. A tap opens that
 * user's personal page, flagged as the viewer's own when the stored user GUID matches.
 */
package cn.galvovan.app.Controller.active;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.BaomPBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.NavView;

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

/** 搜索更多报名
 *
 */
public class MoreBaoMActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Page number the next request will ask for; it starts at 1 and moves on only when a page is
     * accepted.
     */
    private int mIndex=1;// 报名页数
    /**
     * Mirror of the rows shown in morebaomView, kept in the same order so a tapped position picks
     * the right user.
     */
    private List<BaomPBean> bmData = new ArrayList<>();
    private MoreBaoMView morebaomView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NavView navView;
    private String act_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_bao_m);
        act_id = getIntent().getStringExtra("act_id");
        initView();
        // initView must run first, since getPNum's callbacks use swipeRefreshLayout and
        // morebaomView.
        initData();
    }

    @Override
    protected void initData() {
        getPNum();
    }

    @Override
    protected void initView() {
        morebaomView = (MoreBaoMView) findViewById(R.id.listView);
        morebaomView.setPullLoadEnable(true);
        morebaomView.setXListViewListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner shows at once for the first load that initData starts; both response
        // callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btn) {
                if (btn == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        morebaomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击查看个人页面
                SharedPreferences share = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // Stored GUID of the signed-in user, compared with the tapped user's GUID to set
                // isSelf.
                String userGuid = share.getString("userGuid", "");
                Intent aIntent = new Intent(mContext, LSYPersonalPageActivity.class);
                aIntent.putExtra("userID", bmData.get(position).getUserGuid());
                aIntent.putExtra("isSelf", userGuid.equals(bmData.get(position).getUserGuid()));
                startActivity(aIntent);
            }
        });
    }

    /** 搜索更多报名
     */
    public void getPNum() {
        // Page number pinned at send time so the reply can tell whether it still matches mIndex.
        final int reqIndex = mIndex;
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "41")// 请求码
                .addBodyParameter("id", act_id)// 活动id
                .addBodyParameter("cateID", "-1")// 栏目id
                .addBodyParameter("pageIndex", ""+reqIndex)// 查询参数：查询第几页
                .addBodyParameter("pageSize", "20")// 查询参数：每页显示多少条
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))//用户guid
                .addBodyParameter("token", Parameter.getTokenuserguid("41",mContext))//token
                .setTag("41")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("rcRequest","getData"+response);
                        // Both loading indicators stop on any reply, including failures reported
                        // through ResultCode.
                        swipeRefreshLayout.setRefreshing(false);
                        morebaomView.stopLoadMore();
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                //成功
                                JSONArray final_jsonArray = response.getJSONArray("ActivityUserList");
                                //使用Gson 解析
                                Gson gson = new Gson();
                                List<BaomPBean> page = gson.fromJson(final_jsonArray.toString(), new TypeToken<ArrayList<BaomPBean>>() {
                                }.getType());
                                // A page that no longer matches mIndex was superseded by a later
                                // refresh or load and is dropped.
                                if (reqIndex != mIndex) {
                                    return;
                                }
                                // Reads the old value, then advances: page 1 gives isFirst true
                                // and leaves mIndex at 2. If two load-more requests were sent for
                                // page 2, the first reply moves mIndex to 3 and the second is
                                // dropped by the check above.
                                boolean isFirst = mIndex++==1;
                                // 保留所有已加载页的数据，供点击时按位置取用
                                if (isFirst) {
                                    // A first page replaces everything kept so far, matching
                                    // updateView's clearing of the view's list.
                                    bmData.clear();
                                }
                                bmData.addAll(page);
                                // bmData was updated just before, so it and the view's list stay
                                // the same length and order.
                                morebaomView.updateView(page,isFirst);
                            } else {
                                // A failure message is toasted only when it is not empty.
                                if (!response.getString("ResultMessage").equals("")) {
                                    // 其他错误
                                    ToastUtil.toast(mContext, response.getString("ResultMessage"));
                                }
                            }
                        } catch (JSONException e) {
                            // Every JSON call comes before mIndex++, so a JSONException leaves
                            // bmData, the view and mIndex unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        Log.i("name","getMessage=="+anError.getMessage());
                        // No page is accepted on error, so mIndex stays where it was and the next
                        // load-more asks for the same page.
                        swipeRefreshLayout.setRefreshing(false);
                        morebaomView.stopLoadMore();
                    }
                });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting mIndex first also makes any reply still in flight for a later page be
        // discarded.
        mIndex=1;
        getPNum();
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Asks for page mIndex, which the last accepted page already advanced.
        getPNum();
    }
}
