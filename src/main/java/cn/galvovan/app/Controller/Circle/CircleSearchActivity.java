/*
 * Searches circles by name and lets the user join one from the results. Pressing the keyboard's
 * search action calls getCircleList (code 60) with the text in searchEdit, and the parsed
 * CircleBean list replaces what listView shows. Tapping a row opens CircleHomeActivity with the
 * circle's ID. The row's action button needs a login and then calls AddCircle (code 69). When
 * AddCircle succeeds, it marks that bean as joined and redraws the list without searching again.
 */
package cn.galvovan.app.Controller.Circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.Fragement.views.Tab05my2ListView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;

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

public class CircleSearchActivity extends BaseActivity {
    private Tab05my2ListView listView;
    private List<CircleBean> circleDate;
    /**
     * Nothing in this class changes mIndex, so every search asks for page 1 with a page size of
     * 10.
     */
    private int mIndex = 1;
    private EditText searchEdit;
    private ImageView clearImg ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);
        initView();
        initData();
        // imm is assigned after initView, but it is read only in the search-action listener, which
        // cannot fire before onCreate returns.
        imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility when the screen opens.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

    }
    @Override
    protected void initData() {
        circleDate = new ArrayList<>();
    }

    private TextView finish;
    @Override
    protected void initView() {

        listView = (Tab05my2ListView) findViewById(R.id.listView);
        searchEdit = (EditText) findViewById(R.id.editText);
        clearImg = (ImageView)findViewById(R.id.clearImg);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field leaves the previous results in the list.
                searchEdit.setText("");
            }
        });
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    getCircleList();
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onItemClick(int index, Object value) {
                // The list is filled from circleDate, so each value is a CircleBean.
                CircleBean data = (CircleBean) value;
                Intent intent = new Intent(mContext,CircleHomeActivity.class);
                // Only the circle's ID is passed, under the key "Circle_ID".
                intent.putExtra("Circle_ID",data.getID());
                startActivity(intent);
            }

            @Override
            public void onActionClick(ActionTypeEnum actionName, int index, Object data, Object extraData) {
                // Joining is blocked before any request when RequestUtil.checkLogin returns false.
                if(!RequestUtil.checkLogin(mContext)){
                    return;
                }
                AddCircle((CircleBean) data);
            }
        });
    }

    // 按圈子名称搜索圈子列表
    public void getCircleList() {
        mDialog.show();
        AndroidNetworking.post("https://circle-api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "60")
                .addBodyParameter("pageIndex", "" + mIndex)
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("groupName", searchEdit.getText().toString())
                .addBodyParameter("token", Parameter.getTokenuserguid("60", mContext))
                .setTag("60")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        LogUtil.output("response", response.toString());
                        try {
                            // On a result code other than "1", the message is shown and the
                            // previous results stay on screen.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                                return;
                            }
                            LogUtil.output("mIndexmIndex", mIndex + "");
                            Type type = new TypeToken<List<CircleBean>>() {
                            }.getType();
                            // The result array is read from ResultMessage and replaces circleDate
                            // as a whole, not appended to it.
                            circleDate = new Gson().fromJson(response.getString("ResultMessage"), type);
                            listView.updateView(circleDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    /**
     * Set in onCreate and used to hide the keyboard after a search.
     */
    InputMethodManager imm;


    public void AddCircle(final CircleBean data) {
        mDialog.show();
        // 加入圈子
        AndroidNetworking.post("https://circle-api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", data.getID())
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", Parameter.getTokenuserguid("69", mContext))
                .setTag("69")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            // The server's message is shown for both success and refusal.
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            if (response.getString("ResultCode").equals("1")) {
                                // The joined flag is written onto the bean that the list already
                                // holds, so Refresh can redraw that row as joined.
                                data.setJoinIn(1);
                                listView.Refresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    //弹出软键盘
    public void showSoftInputFromWindow(Activity act, EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        // Focus in touch mode, together with the always-visible soft input mode, makes the
        // keyboard show for editText.
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //显示软键盘
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
