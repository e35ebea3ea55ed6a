/*
 * Lets the user search circle posts by keyword. It keeps a comma-joined search history in the
 * "user_info" preferences and shows that history, plus a server-provided hot-word list, as tag
 * clouds. A search can start from the keyboard, a history tag or a hot-word tag; each one resets
 * mIndex to 1 and calls getSearchList, which pages results into TzData and the SearchView.
 * onLoadMore repeats the term stored in string_search with the next page. Like taps go through
 * DZCircle, which updates the matching TzData entry by position and redraws the list. All network
 * calls are asynchronous POSTs to one endpoint, told apart by their code parameter.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.ReCiBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.view.SearchView;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the SearchView's load-more listener in initView, so reaching the end of the list
 * calls onLoadMore.
 */
public class SearchActivity extends BaseActivity implements LoadListView.IXListViewListener{

    private TagFlowLayout tfLayout1,tfLayout2;
    private ImageView clearImg;
    private View clearView,seeView;
    private TextView finish;
    private EditText searchEdit;
    private SearchView searchView;
    /**
     * Page to request next; getSearchList sends it and increments it after a successful response,
     * and every new search term resets it to 1 first.
     */
    private int mIndex = 1;
    InputMethodManager imm;
    /**
     * History terms shown in tfLayout1; initData replaces this with a fixed-size list split from
     * the stored string.
     */
    private List<String> mVals = new ArrayList<>();
    /**
     * Titles of the hot words shown in tfLayout2, in the order the server returned them.
     */
    private List<String> rcData = new ArrayList<>();
    private List<ReCiBean> mData=new ArrayList<>();
    /**
     * All posts loaded so far for the current term; positions from SearchView index into it for
     * opening details and liking.
     */
    private List<CircleDynamic> TzData=new ArrayList<>();
    private SharedPreferences.Editor editor ;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The "search" key in this file holds the history as one comma-joined string, read by
        // initData and written by searchData and the clear button.
        sharedPreferences = this.getSharedPreferences("user_info",MODE_PRIVATE);
        editor= sharedPreferences.edit();
        imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // initView must run first because initData and every listener use the views it looks up.
        initData();
        getreci();
    }

    @Override
    protected void initData() {
        // An empty or missing history leaves mVals empty, so the cloud shows no tags; a stored
        // "b,c" becomes the two tags b and c.
        if (sharedPreferences.getString("search","")!=null&&!sharedPreferences.getString("search","").equals("")){
            mVals= Arrays.asList(sharedPreferences.getString("search","").split(","));
        }
        // The adapter is built once from the history as read here; terms that searchData saves
        // later are stored but not added to this cloud.
        tfLayout1.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv,
                        tfLayout1, false);
                tv.setText(s);
                return tv;
            }
        });
        tfLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Resets paging so a history tag starts a fresh result list; it is not saved again
                // because it already comes from the history.
                mIndex = 1;

                getSearchList(mVals.get(position));
                return true;
            }
        });
    }

    @Override
    protected void initView() {
        tfLayout1=(TagFlowLayout)findViewById(R.id.flowlayout1);
        tfLayout2=(TagFlowLayout)findViewById(R.id.flowlayout2);
        clearView=findViewById(R.id.clearView);
        seeView=findViewById(R.id.seeView);
        searchView=(SearchView)findViewById(R.id.listView);
        searchView.setPullLoadEnable(true);
        searchView.setXListViewListener(SearchActivity.this);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the stored string and hides the cloud; mVals keeps its
                // entries while this activity lives.
                editor.putString("search","");
                editor.commit();
                tfLayout1.setVisibility(View.GONE);
            }
        });
        searchEdit=(EditText)findViewById(R.id.editText);
        clearImg=(ImageView)findViewById(R.id.clearImg);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                //搜索结果为空，隐藏
                searchView.setVisibility(View.GONE);
                // Shows seeView again, reversing what getSearchList does when results arrive.
                seeView.setVisibility(View.VISIBLE);
            }
        });
        finish=(TextView)findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // default handling runs.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){//搜索
                    if (!searchEdit.getText().toString().trim().equals("")) {
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//关闭键盘
                    }
                    // searchData only toasts on empty input; the list request below is sent only
                    // for non-empty input.
                    searchData(searchEdit.getText().toString().trim());
                    if (searchEdit.getText().toString().trim().equals(""))
                        return true;
                    mIndex = 1;
                    getSearchList(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // Row clicks pass a String tag as item; only "item" opens the post, and position
                // indexes TzData.
                String viewType = (String)item;
                if (viewType.equals("item")){
                    Intent intent=new Intent(mContext, LSYNewsDetailsActivity.class);
                    intent.putExtra("url", "https://app.example/Second/group.html?userGuid=" + Parameter.getUserGuid(mContext) + "&id=" + TzData.get(position).getID());
                    // When the post's ShareHref is empty, the share link falls back to the same
                    // detail address built for "url".
                    intent.putExtra("shareurl", TzData.get(position).getShareHref().equals("") ? "https://app.example/Second/group.html?userGuid=" + Parameter.getUserGuid(mContext) + "&id=" + TzData.get(position).getID() : TzData.get(position).getShareHref());//分享链接
                    intent.putExtra("remark", TzData.get(position).getRemark());//摘要
                    // The first image's URL is sent only when the post has at least one image.
                    if (TzData.get(position).getImgs() != null && TzData.get(position).getImgs().size()>0)
                        intent.putExtra("imgs", TzData.get(position).getImgs().get(0).getImgURL());//分享图片
                    intent.putExtra("title",TzData.get(position).getTitle());//标题
                    startActivity(intent);
                }
            }

            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object item, Object other) {
                if(actionType == ActionTypeEnum.Like) {
                    //点赞
                    if (!RequestUtil.checkLogin(mContext))//未登录时跳转到登录界面
                        return;
                    // Like clicks pass the post itself as item; IsZan "1" means already liked, so
                    // it sends type "4" to cancel, otherwise "1" to like.
                    CircleDynamic now=(CircleDynamic)item;
                    Log.i("ddzan",now.getIsZan());
                    if (now.getIsZan().equals("1"))
                        DZCircle(now,"4",position);
                    else
                        DZCircle(now,"1",position);
                }
            }
        });
    }

    /**
     * 点赞或取消点赞这条动态消息
     * 1=赞,4=取消赞
     */
    public void DZCircle(final CircleDynamic tz,final String type,final int position){
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        mDialog.show();
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code","66")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", tz.getID())
                .addBodyParameter("cateID", type)
                .addBodyParameter("token", Parameter.getTokenuserguid("66",mContext))
                .setTag("66")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response",response.toString());
                        mDialog.dismiss();
                        try {
                            // The server message is toasted for every parsed response, whether or
                            // not it reports success.
                            ToastUtil.toast(mContext,response.getString("ResultMessage"));
                            // Result codes "1" and "2" both count as success; the local state and
                            // count then change by one without reloading, e.g. a count of 5
                            // becomes 6 on like or 4 on cancel.
                            if (response.getString("ResultCode").equals("1") || response.getString("ResultCode").equals("2")) {
                                if (type.equals("1")) {
                                    TzData.get(position).setIsZan("1");
                                    TzData.get(position).setZanCount(TzData.get(position).getZanCount()+1);
                                }else{
                                    TzData.get(position).setIsZan("0");
                                    TzData.get(position).setZanCount(TzData.get(position).getZanCount()-1);
                                }
                                // Redraws from the full TzData so the row at position shows the
                                // updated entry.
                                searchView.updateView(TzData,true);
                            }
                        }catch (Exception e){
                            // A missing key ends here and leaves the list unchanged.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext,"网络错误请重试！");
                    }
                });
    }

    /**
     * Saves a term to the history; an empty term only shows a prompt and writes nothing.
     */
    private void searchData(String searchData) {
        if (searchData.equals("")){
            ToastUtil.toast(mContext,"请输入内容");
        }else {
            if (sharedPreferences.getString("search","")==null){
                editor.putString("search",searchData);
            }else {
                // History is one comma-joined string; a term is skipped when it already appears
                // as a whole entry in that string.
                if (!sharedPreferences.getString("search","").equals("")){
                    // With history "ab,c" and term "a", the split gives [ab, c], so "a" is
                    // appended to give "ab,c,a"; the term "c" would be skipped.
                    if (!Arrays.asList(sharedPreferences.getString("search","").split(",")).contains(searchData))
                        editor.putString("search",sharedPreferences.getString("search","")+","+searchData);
                }else{
                    editor.putString("search",searchData);
                }
            }
            // commit writes synchronously, so later reads of "search" see the new value.
            editor.commit();
        }
    }

    /**
     * Fetches the hot words once at startup; only ResultCode "1" fills the second tag cloud, and
     * failures are only logged.
     */
    public void getreci(){
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "74")
                .addBodyParameter("token",Parameter.getToken("74"))
                .setTag("74")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("rcRequest", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                Type listType1 = new TypeToken<List<ReCiBean>>() {
                                }.getType();
                                // HotWordList holds a JSON array string, which Gson parses into
                                // ReCiBean items.
                                mData= new Gson().fromJson(response.getString("HotWordList"), listType1);
                                setRCView(mData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Appends each hot word's title to rcData and binds the cloud; tapping a tag saves it to the
     * history and starts a new search from page 1.
     */
    private void setRCView(List<ReCiBean> mData) {
        for (ReCiBean bean:mData) {
            String aFor=bean.getTitle();
            rcData.add(aFor);
        }
        tfLayout2.setAdapter(new TagAdapter<String>(rcData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv1,
                        tfLayout2, false);
                tv.setText(s);
                return tv;
            }
        });
        tfLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchData(rcData.get(position));
                mIndex = 1;
                getSearchList(rcData.get(position));
                return true;
            }
        });
    }


    /**
     * Last term searched, kept so onLoadMore can request the next page of the same term.
     */
    private String string_search="";
    /**
     * Requests page mIndex, 10 posts per page, for the term; callers set mIndex to 1 before a new
     * term, and onLoadMore calls it with the stored term.
     */
    public void getSearchList(String string_search) {
        this.string_search = string_search;
        mDialog.show();
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "60")
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("cateID", "1")
                .addBodyParameter("groupName",string_search)
                .addBodyParameter("token", Parameter.getTokenuserguid("60", mContext))
                .setTag("60")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        // Ends the load-more state in both callbacks so the list can ask for
                        // another page.
                        searchView.stopLoadMore();
                        LogUtil.output("response", response.toString());
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                               Type listType = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                // ResultMessage carries a CircleBean list used for the header, and
                                // GroupNewsList carries this page's posts.
                                List<CircleBean> mData= new Gson().fromJson(response.getString("ResultMessage"), listType);
                                List<CircleDynamic> data =new Gson().fromJson(response.getString("GroupNewsList"),new TypeToken<List<CircleDynamic>>(){}.getType());
                                searchView.updateHeader(mData);//更新表头
                                // A first page replaces earlier results and later pages append, so
                                // TzData positions keep matching the rows.
                                if (mIndex == 1)
                                    TzData.clear();
                                TzData.addAll(data);
                                // mIndex++ == 1 compares before incrementing: on page 1 it passes
                                // true and mIndex becomes 2, so the next onLoadMore asks for page
                                // 2 and passes false.
                                searchView.updateView(data,(mIndex++ == 1));
                                // The results replace seeView only when either list is non-empty;
                                // an empty result leaves the views as they were.
                                if (TzData.size()>0||mData.size()>0){
                                    searchView.setVisibility(View.VISIBLE);
                                    seeView.setVisibility(View.GONE);
                                }
                            } else
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                        } catch (Exception e) {
                            // Parse failures are only printed; the dialog has already been
                            // dismissed above.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        searchView.stopLoadMore();
                        ToastUtil.toast(mContext,"网络错误请重试！");
                    }
                });
    }
    @Override
    public void onLoadMore() {
        // Uses the current mIndex, which the last successful response already advanced.
        getSearchList(string_search);
    }
}
