/*
 * Searches topics by title and shows the results in a list. Pressing the keyboard's search action
 * resets the page counter and posts a form request. The reply's ResultMessage is parsed into
 * TopicBean items, which are handed to the list view with a flag saying whether they are the first
 * page. initView must run before initData, because the search listener reads searchEdit and the
 * response callback writes to listView. Tapping a result opens a detail screen that carries that
 * TopicBean.
 */
package cn.galvovan.app.Controller.Topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Topic.view.TopicmyView;
import cn.galvovan.app.R;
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

public class TopicSearchActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView finish;
    private EditText searchEdit;
    private ImageView clearImg;
    private TopicmyView listView;
    /**
     * One-based page number sent as pageIndex. It is reset to 1 by a new search and by onRefresh,
     * and advanced only after a reply parses.
     */
    private int mIndex = 1;
    private List<TopicBean> mData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        // Fetched before initData so the search listener can hide the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden only for non-blank text, but the request below is
                    // still sent with an empty title.
                    if (!searchEdit.getText().toString().trim().equals("")) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // A new search restarts at page 1, so its reply is treated as a first page.
                    mIndex = 1;
                    getHuaTiData(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    public void getHuaTiData(String title) {
        // Page size is fixed at 10. The token is computed from the same code "55" that is used as
        // the request tag.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", "" + mIndex)
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("title", title)
                .addBodyParameter("orderType", "2")
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response-ht", response.toString());
                        try {
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));

                            }
                            Type listType = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            // On success ResultMessage holds a JSON array string. mData is
                            // replaced by this page rather than accumulated.
                            mData = new Gson().fromJson(response.getString("ResultMessage"), listType);
                            // Post-increment compares the old value, then advances it. For
                            // example, mIndex 1 gives true and becomes 2; the next reply with 2
                            // gives false and becomes 3.
                            listView.updateView(mData, mIndex++ == 1 ? true : false);//true = 下拉刷新,false 上拉加载更多
                        } catch (Exception e) {
                            // If parsing throws, the update above is skipped and mIndex keeps its
                            // value.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed request only shows a toast. mIndex is unchanged, so a retry
                        // asks for the same page.
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    @Override
    protected void initView() {
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.editText);
        clearImg = (ImageView) findViewById(R.id.clearImg);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text leaves the list and mIndex as they are.
                searchEdit.setText("");
            }
        });
        listView = (TopicmyView) findViewById(R.id.listView);
        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intent = new Intent(mContext, TopictDetailsActivity.class);
                // This putExtra overload compiles only because TopicBean is Serializable or
                // Parcelable.
                intent.putExtra("topic", (TopicBean) data);
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object parentItemData, Object data) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only the counter is reset, so the next search request asks for page 1.
        mIndex = 1;
    }

    @Override
    public void onLoadMore() {

    }
}
