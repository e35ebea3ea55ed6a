/*
 * Lists the users signed up for one activity, ten per page, and lets the organiser check a user's
 * ticket. The activity id and a category tag come from the launching intent; the tag picks the
 * title and is sent as cateID with request code 41, together with an optional phone filter taken
 * from editText. Pages are appended to users for the adapter, and refresh, a new phone filter and
 * load-more all go through getClassListResponse, where requestSeq lets only the latest request
 * touch the list. Tapping an unchecked user opens a confirm dialog that posts request code 82,
 * plays a sound and marks the row checked.
 */
package cn.galvovan.app.Controller.Mine;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Adapter.LSYBaoMingUserAdapter;
import cn.galvovan.app.Bean.LSYUser;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.TextUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomDialog;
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

public class LSYBaoMingUserActivity extends AppCompatActivity implements LoadListView.IXListViewListener, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    private LSYBaoMingUserAdapter adapter;
    /**
     * Cleared and appended in place and never reassigned; the adapter is notified after each
     * change.
     */
    private ArrayList<LSYUser> users;
    private LoadListView listView;
    private String id;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Category from the intent, 1 when absent. Values 0, 1 and 2 set the title to registered,
     * ticket-checked and unchecked users; any other value leaves the title as laid out. It is also
     * sent as cateID.
     */
    private int tag;
    private TextView top_title;
    private EditText editText;
    /**
     * Page the next list request asks for; load-more raises it before sending, and a failed
     * request lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Bumped by every list request; a callback whose captured number no longer matches belongs to
     * a superseded request and returns early.
     */
    private int requestSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsybao_ming_user);
        initUI();
        id = getIntent().getStringExtra("id");
        tag = getIntent().getIntExtra("tag", 1);
        switch (tag) {
            case 0:
                top_title.setText("报名用户");
                break;
            case 1:
                top_title.setText("已验票用户");
                break;
            case 2:
                top_title.setText("未验票用户");
                break;
        }
        getClassListResponse();
    }
	/**
	 * Releases any earlier player before creating a new one, so repeated successful checks leave
	 * only one MediaPlayer alive; onDestroy releases the last one.
	 */
	private void getMp3() {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer=MediaPlayer.create(this, R.raw.hx);           
	    mPlayer.start();
		}
		private MediaPlayer mPlayer;
	    @Override  
	    protected void onDestroy() {  
	        super.onDestroy();  
	        if (mPlayer != null) {  
	            mPlayer.release();  
	        }  
	    }
	
	
    private void initUI() {
        users=new ArrayList<>();
        editText = (EditText) findViewById(R.id.editText);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers a search. An invalid number is rejected with a toast
                // and the current list stays; a valid one restarts from page 1 with an empty list
                // filtered by that number.
                if (!hasFocus) {
                    if (!TextUtil.isPhone(editText.getText().toString().trim())) {
                        ToastUtil.toast(LSYBaoMingUserActivity.this, "请输入正确的手机号");
                        return;
                    }
                    pageIndex = 1;
                    users.clear();
                    adapter.notifyDataSetChanged();
                    getClassListResponse();
                }
            }
        });
        top_title = (TextView) findViewById(R.id.top_title);
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new LSYBaoMingUserAdapter(this, users);
        listView.setAdapter(adapter);
        adapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(final int i, final Object object) {
                final LSYUser user = (LSYUser) object;
                // Only users with isChk 0 get the dialog; taps on already checked rows do nothing.
                if (user.getIsChk() == 0) {
						new CustomDialog(R.layout.hexiao, LSYBaoMingUserActivity.this,
								new CustomDialog.OnCloseListener() {
									@Override
									public void onClick(Dialog dialog,
														int which) {
										switch (which) {
											// text1 only closes the dialog. text2 sends the check
											// request for this user and closes the dialog without
											// waiting for the reply.
											case R.id.text1:
												dialog.dismiss();
												break;
											case R.id.text2:
												// The tapped position i is later used as an index
												// into users, so this relies on adapter rows
												// matching users one to one.
												getHeXiao(user.getID() + "", i);
												dialog.dismiss();
												break;
											default:
												break;
										}
									}
								}).show();

                }
            }

            @Override
            public void onActionClick(ActionTypeEnum actionTypeEnum, int i, Object object, Object o1) {

            }
        });
    }

    /**
     * Posts request code 82 for this user within the current activity id. The token is the MD5 of
     * the code, the stored userGuid and Connector.Public_key, the same scheme the list request
     * uses. Code "1" plays the sound and marks the row checked locally, code "2" toasts the server
     * message, and other codes do nothing visible.
     */
    private void getHeXiao(String userId,final int position) {
        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "82")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("activityID", id)
                .addBodyParameter("id", userId)
                .addBodyParameter("token", MD5_16_32.MD5("82" + userGuid + Connector.Public_key))
                .setTag("82")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface_hexiao", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                            	getMp3();
                                users.get(position).setIsChk(1);
                                adapter.OnDataNoChang(users);
                            } else if (response.getString("ResultCode").equals("2")) {
                            	Toast.makeText(LSYBaoMingUserActivity.this, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(LSYBaoMingUserActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Clearing editText drops the phone filter, so pull-to-refresh always reloads the unfiltered
     * first page.
     */
    public void onRefresh() {
        users.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        editText.setText("");
        getClassListResponse();
    }

    /**
     * Advances the page before the request; onError steps it back so the same page is retried.
     */
    public void onLoadMore() {
        pageIndex++;
        getClassListResponse();
    }

    private void getClassListResponse() {
        // The pre-increment gives each call a fresh number. For example, a load-more gets 4, then
        // a refresh gets 5 and clears the list; when the load-more's page arrives, 4 != 5, so it
        // is not appended to the refreshed list.
        final int seq = ++requestSeq;
        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "41")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("userTel", editText.getText().toString().trim())
                .addBodyParameter("cateID", tag + "")
                .addBodyParameter("Id", id)
                .addBodyParameter("pageIndex", pageIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token", MD5_16_32.MD5("41" + userGuid + Connector.Public_key))
                .setTag("41")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            // Code "1" appends this page to the list; code "2" toasts the server
                            // message and adds nothing.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray jsonArray = response.getJSONArray("ActivityUserList");
                                List<LSYUser> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYUser>>() {
                                }.getType());
                                users.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else if (response.getString("ResultCode").equals("2")) {
                                Toast.makeText(LSYBaoMingUserActivity.this, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                            // The indicators are stopped for every result code and also when
                            // parsing throws. A stale response returns before reaching this point,
                            // leaving the indicators to the newer request.
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                            listView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Rolls back only above page 1, so pageIndex never drops below 1. For
                        // example, a failed page 3 leaves 2, and the next load-more asks for 3
                        // again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }
}
