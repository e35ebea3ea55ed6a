/*
 * Edits one profile text field chosen by the tag extra and saves it through request code 15.
 * initUI uses tag to set the title and the input length limit, and fills the box with the content
 * extra. Pressing the right-hand button posts the trimmed text under the body parameter named by
 * the Key extra. When the server replies with ResultCode 1, the same trimmed text is written to
 * the matching user_info preference and the screen closes. The server's message, or a fixed
 * network-failure message, is shown as a toast in every outcome.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.EmojiUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYUpdateUserInfoActivity extends AppCompatActivity {

    /**
     * 1 is the nickname, 4 the introduction, 11 the occupation and 6 the hobby. The value picks
     * the title, the length limit and the saved preference key, and it is sent as cateID.
     */
    private int tag;
    /**
     * Names the body parameter that carries the edited text, so the calling screen decides which
     * server field is set.
     */
    private String Key;
    private String content;
    private TextView top_title;
    private LinearLayout right;
    private EditText update_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyupdate_user_info);
        initUI();
    }

    private void initUI() {
        top_title = (TextView) findViewById(R.id.top_title);
        update_tv = (EditText) findViewById(R.id.update_tv);
        right = (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpdateUserInfoResponse();
            }
        });
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra, tag is 1, the nickname case.
        tag = getIntent().getIntExtra("tag", 1);
        Key = getIntent().getStringExtra("Key");
        content = getIntent().getStringExtra("content");
        update_tv.setText(content + "");
        // Any other tag leaves the title unset and the input unlimited; a successful save then
        // writes no preference but still closes the screen.
        switch (tag) {
            case 1:
                top_title.setText("修改昵称");
                // LengthFilter caps the number of characters that can be entered: 10 here, and
                // 200, 20 and 50 in the other cases.
                update_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 4:
                top_title.setText("修改介绍");
                update_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});//介绍 最大长度 200
                break;
            case 11:
                top_title.setText("职业");
                update_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 6:
                top_title.setText("爱好");
                update_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});//爱好 最大长度50
                break;
        }
    }

    private void getUpdateUserInfoResponse() {
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // An empty userGuid is used when none is stored; the token is built from 15, that userGuid
        // and Connector.Public_key.
        final String userGuid = preferences.getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "15")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter(Key, "" + EmojiUtils.emoji2Unicode(update_tv.getText().toString().trim()))
                .addBodyParameter("cateID", tag + "")
                .addBodyParameter("token", MD5_16_32.MD5("15" + userGuid + Connector.Public_key))
                .setTag("15")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // Written only after the server accepts, so the local copy never
                                // runs ahead of the server's.
                                SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
                                if (tag == 1) {
                                    editor.putString("UserName", update_tv.getText().toString().trim());
                                } else if (tag == 4) {
                                    editor.putString("UserRemark", update_tv.getText().toString().trim());
                                } else if (tag == 11) {
                                    editor.putString("UserJob", update_tv.getText().toString().trim());
                                } else if (tag == 6) {
                                    editor.putString("Hobby", update_tv.getText().toString().trim());
                                }
                                // commit writes synchronously, so the value is stored before
                                // finish returns to the previous screen.
                                editor.commit();
                                finish();
                            }
                            // Shown for success and refusal alike; using the application context
                            // lets the toast outlive this activity after finish.
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                        // Nothing is saved and the screen stays open, so the user can press save
                        // again with the same text.
                        Toast.makeText(getApplicationContext(), "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
