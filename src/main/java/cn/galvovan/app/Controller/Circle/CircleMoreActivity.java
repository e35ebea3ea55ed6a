/*
 * Shows circle groups in two linked panes: a left list of groups and a right pinned-header list
 * with one section per group. getMoreCircle (code 106) fetches the groups, marks the first one
 * selected, and builds both adapters over the same groupsBeanList, so the select flags on its
 * items drive the left highlight. Clicking a left item scrolls the right list to that section's
 * header. Scrolling the right list moves the selection on the left. The isScroll flag skips one
 * scroll sync after a click, so the jump started by the click does not re-select a group. The
 * right nav button opens circle creation only for logged-in users whose stored UserLevel is at
 * least 3.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.galvovan.app.Adapter.LeftListAdapter;
import cn.galvovan.app.Adapter.MainSectionedAdapter;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleGroupsBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;
import cn.galvovan.app.view_utils.PinnedHeaderListView;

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
 * 更多圈子
 */
public class CircleMoreActivity extends BaseActivity {
    ListView leftListview;
    PinnedHeaderListView pinnedListView;
    private LeftListAdapter adapter;
    private MainSectionedAdapter sectionedAdapter;
    /**
     * This flag is false only between a left-list click and the next onScroll call, which resets
     * it to true.
     */
    private boolean isScroll = true;

    /**
     * Starts empty, so an onScroll before loading loops over nothing and leaves currentSection
     * equal to lastSection; the still-null adapters are then never touched.
     */
    private List<CircleGroupsBean> groupsBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_circle);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getMoreCircle();
    }

    public void getMoreCircle(){
        mDialog.show();
        // This request takes userGuid from SharePreUtil rather than from Parameter.getUserGuid.
        AndroidNetworking.post("https://circle-api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "106")
                .addBodyParameter("userGuid", SharePreUtil.get("userGuid"))
                .addBodyParameter("token", Parameter.getTokenuserguid("106", mContext))
                .setTag("106")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("dev_response",response.toString());
                        mDialog.dismiss();
                        try {
                            if(!response.getString("ResultCode").equals("1")){
                                ToastUtil.toast(mContext,response.getString("ResultMessage"));
                                return;
                            }
                            Type type = new TypeToken<List<CircleGroupsBean>>() {}.getType();
                            // The group array is read from the ResultMessage field, the same key
                            // that holds the error text when the result code is not "1".
                            groupsBeanList = new Gson().fromJson(response.getString("ResultMessage"), type);
                            // An empty array makes get(0) throw into the catch, so neither adapter
                            // is installed.
                            groupsBeanList.get(0).setSelect(true);

                        // Both adapters receive the same list reference, so select flags set in
                        // the listeners below show up on the left after notifyDataSetChanged.
                        sectionedAdapter = new MainSectionedAdapter(mContext, groupsBeanList);
                        pinnedListView.setAdapter(sectionedAdapter);
                        sectionedAdapter.notifyDataSetChanged();

                        adapter = new LeftListAdapter(mContext,groupsBeanList);
                        leftListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }
    @Override
    protected void initView() {
        NavView navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if(btnType == NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }else {
                    if(!RequestUtil.checkLogin(mContext)){
                        return;
                    }
                    // The level is read as a string from the "user_info" preferences, defaulting
                    // to "0". For example, a level of 2 shows the toast, and a level of 3 opens
                    // CreatCircleActivity.
                    if(Integer.parseInt(mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE).
                            getString("UserLevel","0"))<3){
                        ToastUtil.toast(mContext,"用户等级达到3级(班长),才可以创建圈子");
                        return ;
                    }

                    startActivity(new Intent(mContext, CreatCircleActivity.class));
                }
            }
        });
        leftListview = (ListView) findViewById(R.id.left_listview);
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);

        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Clearing the flag makes the next onScroll, triggered by setSelection below, skip
                // syncing the left list.
                isScroll = false ;
                // Exactly one group ends up selected: the one whose index matches the clicked row.
                for(int j =0 ; j < groupsBeanList.size() ; j++){
                    if(j == i){
                        groupsBeanList.get(j).setSelect(true);
                    }else {
                        groupsBeanList.get(j).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Each earlier section takes its item count plus one header row. For example, if
                // sections 0 and 1 hold 3 and 2 items, clicking group 2 gives (3+1)+(2+1)=7, the
                // row of section 2's header.
                int position = 0 ;
                for(int j = 0 ; j < i ; j++){
                    position += sectionedAdapter.getCountForSection(j) +1 ;
                }
                pinnedListView.setSelection(position);
            }
        });
        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // lastSection lets onScroll rebind the left list only when the section changes.
            int  lastSection= 0 , currentSection = 0 ;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops, reaching the last row moves the left list to position 130,
                // and being back at row 0 moves it to its top.
                if(scrollState == SCROLL_STATE_IDLE){
                    if(pinnedListView.getLastVisiblePosition() == pinnedListView.getCount()-1){
                        leftListview.setSelection(130);
                    }
                    if(pinnedListView.getFirstVisiblePosition() == 0){
                        leftListview.setSelection(0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(isScroll) {
                    for (int i = 0; i < groupsBeanList.size(); i++) {
                        // The section containing the first visible row becomes the selected group,
                        // and currentSection records its index.
                        if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
                            groupsBeanList.get(i).setSelect(true);
                            currentSection = i;
                        } else {
                            groupsBeanList.get(i).setSelect(false);
                        }
                    }
                    // The left adapter is rebound only when the section actually changes, not on
                    // every scroll frame.
                    if (currentSection != lastSection) {
                        adapter.notifyDataSetChanged();
                        lastSection = currentSection;
                        // The left list is scrolled only when the new section sits at its first or
                        // last visible row, so the highlight stays in view.
                        if (lastSection == leftListview.getLastVisiblePosition()) {
                            leftListview.setSelection(currentSection);
                        }
                        if (currentSection == leftListview.getFirstVisiblePosition()) {
                            leftListview.setSelection(currentSection);
                        }
                        // When the right list's last row is visible, the left list is moved to
                        // position 130, the same as in onScrollStateChanged.
                        if(firstVisibleItem+visibleItemCount == totalItemCount){
                            leftListview.setSelection(130);
                        }
                    }
                }else {
                    // This resets the flag after the one skipped call that followed a left-list
                    // click.
                    isScroll = true ;
                }
            }
        });
    }

}
