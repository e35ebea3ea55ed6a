/*
 * Lets the user reorder a list of circles by dragging and then saves that order. On creation it
 * posts a request with code "59" and parses the returned list into myData, which the list view
 * shows. Each drag moves one entry within myData and redraws the list. The nav bar's non-back
 * button sends the IDs, joined by commas, in a request with code "77". When that request succeeds,
 * the activity posts MessageEvent 31 on the default EventBus and closes.
 */
package cn.galvovan.app.Fragement;

import android.os.Bundle;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Fragement.views.DragListView;
import cn.galvovan.app.Fragement.views.Tab05myListSortView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CircleSortActivity extends BaseActivity {


    private Tab05myListSortView myListView;
    /**
     * Stays null until a load response with ResultCode "1" arrives, and setSort does nothing while
     * it is null.
     */
    private List<CircleBean> myData;
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_sort);
        // initView must run first because the load response calls myListView.updateView.
        initView();
        initData();
    }


    @Override
    protected void initData() {
        getCateCircle();
    }

    @Override
    protected void initView() {
        myListView = (Tab05myListSortView) findViewById(R.id.mylistView);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                // Only the left icon goes back; every other nav button type saves the order.
                if (navBtnType == NavView.NavBtnType.LeftBtnIcon) {//后退
                    finish();
                } else {
                    setSort();
                }
            }
        });

        myListView.setExchangeDataListener(new DragListView.ExchangeDataListener() {


            @Override
            public void setExchangeData(int source, int target) {
                /*替换数据*/
                CircleBean data = myData.get(source);
                // The item is removed before it is inserted, so target counts positions in the
                // shortened list. For example, [A,B,C,D] with source 0 and target 2 becomes
                // [B,C,D] and then [B,C,A,D].
                myData.remove(data);
                myData.add(target, data);
                myListView.updateView(myData);
            }

        });
    }

    public void getCateCircle() {
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "59")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("59", mContext))
                .setTag("59")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        try {
                            // Only ResultCode "1" counts as success; any other code shows the
                            // server's ResultMessage. JSON errors are only printed and leave
                            // myData unchanged.
                            if (response.getString("ResultCode").equals("1")) {
                                Type listType = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                // Replaces myData with a new list parsed by Gson from the
                                // UserGroupList string, so earlier drags are discarded.
                                myData = new Gson().fromJson(response.getString("UserGroupList"), listType);
                                myListView.updateView(myData);
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    public void setSort() {
        // Saving before the list has loaded is a silent no-op.
        if (myData == null) {
            return;
        }
        String sort = "";
        for (CircleBean info : myData) {
            // Each ID is followed by a comma, so IDs 3 and 7 give "3,7,". An empty list sends an
            // empty string.
            sort+=info.getID()+",";
        }
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "77")
                .addBodyParameter("groupList", sort)
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("77", mContext))
                .setTag("77")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response_sort", response.toString());
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The event is posted, and the activity closes, only on success.
                                // After a failure the screen and the reordered list stay open for
                                // another try.
                                EventBus.getDefault().post(new MessageEvent(31, ""));
                                finish();
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A network failure only shows a toast; myData keeps the user's order, so
                        // pressing save again resends it.
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });

    }

}
