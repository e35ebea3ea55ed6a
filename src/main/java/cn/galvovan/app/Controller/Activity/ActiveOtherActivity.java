/*
 * Shows a paged list of activities for the class given by the "classID" intent extra. The list can
 * be narrowed by a trimmed search word and by three filters: tag, sort order and free. The filter
 * menu is built from interface code 52, and pages of 10 come from code 28 and are appended to the
 * list the adapter displays. Choosing a filter, leaving the search box and pull-to-refresh each go
 * back to page 1, raise the generation and empty the list; reaching the list end asks for the next
 * page. A failed page request steps mIndex back only if no later page has been requested since.
 * When the screen is destroyed, the shared FilterUrl instance is cleared.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvovan.app.Adapter.LSYActivityAdapter;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.ActiveBean;
import cn.galvovan.app.Bean.FilterUrl;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Controller.active.DropMenuAdapter;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.LoadListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveOtherActivity extends BaseActivity implements OnFilterDoneListener,LoadListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener{
    private LSYActivityAdapter adapter;
    private ImageView backImg;
    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText editText;
    private DropDownMenu dropDownMenu;//筛选条件view


    /**
     * Filter options from the code 52 reply; null until that reply succeeds, then passed to
     * DropMenuAdapter.
     */
    private List<ActiveBean> temp;//筛选数据
    /**
     * One-based page number sent as pageIndex; set to 1 on each reset, raised by one per
     * load-more, and lowered when that page fails and is still the newest one requested.
     */
    private int mIndex=1;
    /**
     * Raised on each reset to page 1 so that responses to requests sent before it are dropped.
     */
    private int mRefreshGen=0;
    /**
     * The list given to the adapter; it is only cleared or appended in place, never replaced.
     */
    private ArrayList<LSYActivity> activitys=new ArrayList<LSYActivity>();
    /**
     * Read from the intent in initData and sent with both the code 52 and the code 28 requests.
     */
    private String classID;
    //筛选条件
    private String isFree="0";//是否免费
    private String orderType="0";//排序类型
    private String tagsID="0";//类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_other);
        initView();
        // initData sets classID first, so getActChannel must run after it to send the class.
        initData();
        getActChannel();
    }

    /**筛选条件数据*/
    private void initFilterDropDownView() {
        // The three headers are menu positions 0, 1 and 2, which onFilterDone maps to tagsID,
        // orderType and isFree.
        String headers[] = {"默认","默认排序","是否免费"};
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(temp, this, headers,this));
    }
    @Override
    protected void initData() {
        classID=getIntent().getStringExtra("classID");
        getActivityResponse();

    }
    /**
     * The menu gets an adapter only on a "1" result; on a failed request or other result codes it
     * is left without one and the filters keep their defaults.
     */
    private void getActChannel(){
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code","52")
                .addBodyParameter("classID",classID)
                .addBodyParameter("token",MD5_16_32.MD5("52" + Connector.Public_key))
                .setTag("52")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("lalala",""+response);
                                try {
                                    if (response.getString("ResultCode").equals("1")){
                                        JSONArray jsonArray=response.getJSONArray("ResultMessage");
                                        Gson gson = new Gson();
                                        // temp must be set before initFilterDropDownView, which
                                        // passes it to the menu adapter.
                                        temp=gson.fromJson(jsonArray.toString(),new TypeToken<ArrayList<ActiveBean>>(){}.getType());
                                        initFilterDropDownView();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        }

                );
    }

    @Override
    protected void initView() {
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        backImg= (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActiveOtherActivity.this.finish();
            }
        });
        //发布活动入口
        LinearLayout right= (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                    String userGuid = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid","");
                    // A null or empty stored guid counts as logged out and opens the login screen
                    // instead of the publishing screen.
                    if(userGuid == null || userGuid.equals("")){//没登入
                        Intent intent=new Intent(mContext, LSYLoginActivity.class);
                        startActivity(intent);
                    }else{//已登入
                        Intent intent=new Intent(mContext,LSYReleaseActActivity.class);
                        startActivity(intent);

                }
            }
        });
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView=(LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        editText = (EditText)findViewById(R.id.editText);
        adapter=new LSYActivityAdapter(mContext,activitys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LSYActivity activity = activitys.get(i);

                if (activity.getCategoryID().equals("0")) {//普通活动（免费）
                } else if (activity.getCategoryID().equals("1")) {//普通活动
                    Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id", activity.getID());
                    intent.putExtra("sh_id", activity.getUserGuid());
                    intent.putExtra("sh_name", activity.getUserName());
                    intent.putExtra("sh_img", activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("3")) {//商家H5专题活动
                    String userGuid=mContext.getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("userGuid","");
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref()+"&userGuid="+userGuid);
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("4")) {//挑战赛
                    Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id", activity.getTurnHref());
                    intent.putExtra("sh_id", activity.getUserGuid());
                    intent.putExtra("sh_name", activity.getUserName());
                    intent.putExtra("sh_img", activity.getUserImgURL());
                    startActivity(intent);
                } else if (activity.getCategoryID().equals("5")) {//H5活动
                    Intent intent = new Intent(mContext, LSYWebViewActivity.class);
                    intent.putExtra("url", activity.getTurnHref());
                    startActivity(intent);
                }
            }
        });

        // Losing focus reruns the search from page 1 with the trimmed text. The list is cleared
        // here and the adapter is notified right away.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if(!isFocus) {
                    mIndex = 1;
                    mRefreshGen++;
                    activitys.clear();
                    adapter.notifyDataSetInvalidated();
                    getActivityResponse();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mIndex = 1;
        mRefreshGen++;
        activitys.clear();
        // Refresh empties the search word but keeps the three filters, so the new request carries
        // only the filters.
        editText.setText("");
        adapter.notifyDataSetInvalidated();
        getActivityResponse();
    }

    @Override
    public void onLoadMore() {
        mIndex++;
        getActivityResponse();
    }
    private void getActivityResponse() {
        // Copied when the request is sent, so the callbacks can tell whether a reset or a later
        // page has happened since.
        final int gen = mRefreshGen;
        final int page = mIndex;

        String lonCode = SharePreUtil.get("lonCode");
        if(SharePreUtil.get("lonCode").isEmpty() ||  SharePreUtil.get("lonCode").equals("4.9E-324")){
            lonCode = "";
        }
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code","28")
                .addBodyParameter("searchWord",editText.getText().toString().trim())
                .addBodyParameter("pageIndex",mIndex+"")
                .addBodyParameter("classID",classID)
                .addBodyParameter("pageSize","10")
                .addBodyParameter("isFree",isFree)
                .addBodyParameter("orderType",orderType)
                .addBodyParameter("latCode",SharePreUtil.get("latCode"))
                .addBodyParameter("lonCode",lonCode)
                .addBodyParameter("tagsID",tagsID)
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token",MD5_16_32.MD5("28"+Connector.Public_key))
                .setTag("28")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A reset since sending has raised mRefreshGen, so this reply
                                // belongs to a cleared list and is dropped.
                                if (gen != mRefreshGen) return;
                                swipeRefreshLayout.setRefreshing(false);
                                listView.stopLoadMore();
                                Log.i("interface", "getData" + response);
                                try {
                                    if (response.getString("ResultCode").equals("1")) {
                                        JSONArray jsonArray = response.getJSONArray("ActivityList");
                                        Gson gson = new Gson();
                                        List<LSYActivity> temp = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYActivity>>() {
                                        }.getType());
                                        // Appends after the current items; after a reset the list
                                        // was emptied first, so page 1 fills it from the start.
                                        activitys.addAll(temp);
                                        adapter.notifyDataSetInvalidated();
                                        adapter.notifyDataSetChanged();
                                    } else if (page > 1 && page == mIndex) {
                                        mIndex = page - 1;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (page > 1 && page == mIndex) mIndex = page - 1;
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (gen != mRefreshGen) return;
                                swipeRefreshLayout.setRefreshing(false);
                                listView.stopLoadMore();
                                // Same guarded rollback as for a bad result code; the indicators
                                // stop first whatever happens to mIndex.
                                if (page > 1 && page == mIndex) mIndex = page - 1;
                                Log.i("name", "getMessage==" + anError.getMessage());
                            }
                        }

                );
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // The indicator text comes from the shared FilterUrl instance, while the positionTitle
        // argument becomes the filter value below.
        dropDownMenu.setPositionIndicatorText(position, FilterUrl.instance().positionTitle);
        dropDownMenu.close();
        // Positions outside 0 to 2 change no filter but still reload page 1.
        if (position==0){
            tagsID=positionTitle;
        }else if (position==1){
            orderType=positionTitle;
        }else if(position==2){
            isFree=positionTitle;
        }
        mIndex=1;
        mRefreshGen++;
        activitys.clear();
        // Choosing a filter also empties the search word, so the reload uses only the filters.
        editText.setText("");
        adapter.notifyDataSetInvalidated();
        getActivityResponse();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the filter state kept in the shared FilterUrl instance so it does not outlive
        // this screen.
        FilterUrl.instance().clear();
    }
}
