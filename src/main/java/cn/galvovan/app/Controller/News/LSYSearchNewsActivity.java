/*
 * Searches headline news by the typed keyword and shows the hits as a paged list. The right-hand
 * button and pull-to-refresh restart from page 1, and the list footer loads the next page.
 * getClassListResponse posts the query and, depending on the result code, does one of three
 * things: appends rows to the news list the adapter shares, shows the server's message, or reveals
 * the empty view. pageIndex is the only paging state, and the error callback reads it again to
 * roll back a failed later page. Tapping a row marks it read and opens the details screen with a
 * URL chosen by the row's turn type.
 */
package cn.galvovan.app.Controller.News;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYMyNewsAdapter;
import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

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

public class LSYSearchNewsActivity extends AppCompatActivity implements LoadListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Page number sent with the next request. onLoadMore raises it before fetching, and onRefresh
     * and the search button reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * The adapter is handed this list by reference, so changes here need a notify call to show on
     * screen.
     */
    private List<News> news = new ArrayList<>();

    private LinearLayout back;
    private LinearLayout right;
    private EditText editText;
    private RelativeLayout empty;

    private  LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LSYMyNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsysearch_news);
        initView();
    }


    private void initView(){
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right = (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh search the same way onRefresh does, using the current text in the
                // edit field.
                pageIndex = 1;
                news.clear();
                adapter.notifyDataSetInvalidated();
                getClassListResponse();
            }
        });

        editText = (EditText) findViewById(R.id.editText);
        empty = (RelativeLayout) findViewById(R.id.empty);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYMyNewsAdapter(this,news);
        listView.setAdapter(adapter);
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int i, Object data) {
                // Marks the tapped item as read with "2" and redraws the list before leaving, so
                // the row already looks read on return.
                News n = news.get(i);
                n.setIsRead("2");
                news.set(i,n);
                adapter.notifyDataSetChanged();
                // Falls back to an empty string when no userGuid is saved, and that value is still
                // placed in the page URL.
                String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
                String url = "";
                Intent intent = new Intent(LSYSearchNewsActivity.this,LSYNewsDetailsActivity.class);
                // Turn types 2, 3 and any unknown type all open the news page for the item's ID,
                // and only type 2 also sets backtop. Type 4 uses Remark unchanged as the URL, and
                // type 5 opens the group page.
                if (n.getTurnType().equals("2")) {
                    url = "https://news.host.example/Second/news.html?id=" + n.getID() + "&userGuid=" + userGuid;
                    intent.putExtra("url",url);
                    intent.putExtra("backtop",true);

                } else if (n.getTurnType().equals("3")) {
                    //活动
                    url = "https://news.host.example/Second/news.html?id=" + n.getID() + "&userGuid=" + userGuid;
                    intent.putExtra("url",url);

                } else if (n.getTurnType().equals("4")) {
                    //网页
                    intent.putExtra("url",n.getRemark());

                } else if (n.getTurnType().equals("5")) {
                    //社群
                    url = "https://news.host.example/Second/group.html?id=" + n.getID() + "&userGuid=" + userGuid;
                    intent.putExtra("url",url);

                } else {
                    //普通的
                    url = "https://news.host.example/Second/news.html?id=" + n.getID() + "&userGuid=" + userGuid;
                    intent.putExtra("url",url);
                }
                // The share URL, remark and title are sent for every turn type.
                intent.putExtra("shareurl",n.getShareHref());
                intent.putExtra("remark",n.getAboutRemark());
                intent.putExtra("title",n.getTitle());
                startActivity(intent);
            }
            @Override
            public void onActionClick(ActionTypeEnum actionTypeEnum, int i, Object o, Object o1) {

            }
        });
    }
    //请求头条列表
    private void getClassListResponse(){
        // Hidden at the start of each request, so it only appears when the reply is neither
        // success nor a server message.
        empty.setVisibility(View.GONE);
        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        // The page this request asked for, kept so that onError rolls back only if no later
        // load-more has changed pageIndex.
        final int requested = pageIndex;
        // 8*10 is evaluated to 80 before it is combined with Connector.Public_key and MD5-hashed.
        // So the token is built from 80 while the code field sends 8.
        AndroidNetworking.post("https://news.host.example/ajax/appInterface.ashx")
                .addBodyParameter("code" ,"8")
                .addBodyParameter("classType" ,"1")
                .addBodyParameter("searchWord",editText.getText().toString().trim())
                .addBodyParameter("pageIndex",""+pageIndex)
                .addBodyParameter("pageSize","10")
                .addBodyParameter("userGuid",""+userGuid)
                .addBodyParameter("token", MD5_16_32.MD5(8*10+ Connector.Public_key))
                .setTag("8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both the refresh spinner and the load-more footer stop whatever the
                        // result code is.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("interface", "getData"+response);
                        try {
                            // "1" appends this page's rows. "2" shows the server's ResultMessage
                            // as a toast and keeps the list. Any other code shows the empty view.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray array = response.getJSONArray("ResultList");
                                List<News> rowsList = new Gson().fromJson(
                                        array.toString(),
                                        new TypeToken<ArrayList<News>>() {
                                        }.getType());
                                // Rows are appended after earlier pages. A refresh clears the list
                                // before it requests page 1, so the list keeps the order of the
                                // requests.
                                news.addAll(rowsList);
                                adapter.notifyDataSetChanged();

                            }else if (response.getString("ResultCode").equals("2")){

                                Toast.makeText(LSYSearchNewsActivity.this,response.getString("ResultMessage"),Toast.LENGTH_SHORT).show();
                            }else {
                                empty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("name", "getMessage==" + error.getMessage());
                        // For example, a failed page 4 sets pageIndex back to 3, so the next
                        // load-more asks for 4 again. Page 1 is never rolled back.
                        if (requested > 1 && pageIndex == requested) pageIndex = requested - 1;
                    }
                });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        news.clear();
        adapter.notifyDataSetInvalidated();
        getClassListResponse();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that getClassListResponse sends the next page number.
        pageIndex += 1;
        getClassListResponse();
    }
}
