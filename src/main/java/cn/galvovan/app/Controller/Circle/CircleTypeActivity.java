/*
 * Loads the circle categories from the server and lets the user pick one, handing the choice back
 * to the screen that started it. initData creates an empty mData and calls getCateCircle. That
 * request (code 57) parses the returned array into CateBean items and hands the list to the
 * TypeView. Tapping a row puts that item's title under "data" and its ID under "classID" in the
 * result Intent, then finishes. CreatCircleActivity opens this screen with request code 1 and
 * reads those two extras.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CateBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.view.TypeView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建群组---类型
 */
public class CircleTypeActivity extends BaseActivity {

    private TypeView listView;
    /**
     * Backing list for the rows; each entry holds only a title and an ID, and it is filled only by
     * a successful category response.
     */
    private List<CateBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_type);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        listView =  (TypeView) findViewById(R.id.listView);

        ((NavView) findViewById(R.id.NavView)).setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes mData directly, so it relies on TypeView showing mData in
                // the order passed to updateView. Only the extras reach the caller through
                // setResult.
                Intent intent = new Intent(mContext,CreatCircleActivity.class);
                intent.putExtra("data",mData.get(i).getTitle());
                intent.putExtra("classID",mData.get(i).getID());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    //---接口部分---//
    @Override
    protected void initData() {
        // Must exist before getCateCircle runs, because the response callback appends to it.
        mData = new ArrayList<>();
        //分类信息
        getCateCircle();
    }

    public void getCateCircle() {

        mDialog.show();
        // Form POST carrying the request code 57 and a token derived from that same code; the
        // progress dialog is dismissed on both the success and error paths.
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "57")
                .addBodyParameter("token", Parameter.getToken("57"))
                .setTag("57")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        try {
                            // Only "1" counts as success; on success ResultMessage holds the
                            // category array as a JSON string, otherwise it holds text to show the
                            // user.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONArray jarr  =   new JSONArray(response.getString("ResultMessage"));
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jobj =   jarr.getJSONObject(i);
                                    CateBean  bean  =   new CateBean();
                                    bean.setTitle(jobj.getString("Title"));
                                    bean.setID(jobj.getString("ID"));


                                    mData.add(bean);
                                }

                                // The list view is refreshed once, after every item has been
                                // parsed.
                                listView.updateView(mData);
                            }else{
                                ToastUtil.toast(mContext,response.getString("ResultMessage"));
                            }
                        }catch (Exception e){
                            // A missing key or malformed array only prints a stack trace: the user
                            // sees no message, and the list is not refreshed.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext,"网络错误请重试！");


                    }
                });

    }

}
