/*
 * Report screen for one item, whose id comes in through the "new_id" intent extra. The user picks
 * one of five categories in a radio group and types a remark. The navigation bar's right-hand
 * action checks both and posts the report through AndroidNetworking. A progress dialog stays up
 * until either callback runs. Only a "ResultCode" of "1" counts as success, which shows a toast
 * and closes the screen.
 */
package cn.galvovan.app.Controller.Mine;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */

public class JuBaoActivity extends BaseActivity {


    private NavView navView;
    private RadioGroup radioGroup;
    private EditText remarkEdit;
    private RadioButton rb1 ,rb2 ,rb3 ,rb4 ,rb5;
    /**
     * "0" means no category is picked yet. The radio listener changes it to "1" through "5".
     */
    private String cateID = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ju_bao);
        initView();
        initData();
    }

    /**
     * Read in initData, which onCreate calls after initView. It is sent as the "id" of the
     * reported item and is null if the extra is missing.
     */
    private String new_id;
    @Override
    protected void initData() {
        new_id = getIntent().getStringExtra("new_id");
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rb5 = (RadioButton) findViewById(R.id.rb5);
        remarkEdit= (EditText) findViewById(R.id.remarkEdit);

        navView=(NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                // The left icon closes the screen; any other navigation button tries to submit.
                if (type== NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }else {
                    // Submission stops with a toast until a category is picked.
                    if (cateID.equals("0")){
                        ToastUtil.toast(mContext,"请选择分类");
                        return;
                    }
                    // The remark is trimmed, so input made only of whitespace counts as empty.
                    if (remarkEdit.getText().toString().trim().equals("")){
                        ToastUtil.toast(mContext,"请填写内容");
                        return;
                    }
                    JPQRequest();
                }
            }
        });
        // Maps the checked radio id to a category; an id matching none of the five leaves the
        // previous value in place.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //checkedId是你选中的那个radioButton的id
                if (R.id.rb1 == checkedId) {
                    cateID = "1";
                }
                if (R.id.rb2 == checkedId) {
                    cateID = "2";
                }
                if (R.id.rb3 == checkedId) {
                    cateID = "3";
                }
                if (R.id.rb4 == checkedId) {
                    cateID = "4";
                }
                if (R.id.rb5 == checkedId) {
                    cateID = "5";
                }
            }
        });

    }
    public void JPQRequest() {
        // The same code value is sent as a body parameter, used as the request tag, and passed in
        // to build the token.
        final int code = 73;
        // mDialog comes from BaseActivity; both the success and the error callbacks dismiss it.
        mDialog.show();
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", code+"")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", new_id)
                .addBodyParameter("remark", remarkEdit.getText().toString().trim())
                .addBodyParameter("typeID", 8+"")
                .addBodyParameter("cateID", cateID)
                .addBodyParameter("token", Parameter.getTokenuserguid(code+"", mContext))
                .setTag(code+"")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        Log.i("interface", "getData" + response);
                        try {
                            // Any other result code leaves the screen open with no message. A
                            // missing "ResultCode" field throws JSONException, which is only
                            // printed.
                            if (response.getString("ResultCode").equals("1")) {
                                // Uses the application context because the activity finishes right
                                // after showing the toast.
                                Toast.makeText(MyApplication.applicationContext, "举报成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network error the message is only logged; the user gets no notice
                        // and can try again.
                        mDialog.dismiss();
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }
}
