/*
 * Collects a withdrawal request: the user picks one of two payout methods, enters an account
 * number and an amount, and submits with request code 20. The two radio rows set tag, and reset
 * swaps the check images to match; tag is sent as cashType. Submitting needs a non-empty account
 * and a price extra other than "0", and the amount sent comes from et2, not from price. A result
 * code of "1" closes the screen, and the server message is toasted in both cases.
 */
package cn.galvovan.app.Controller.Mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYGetMoneyActivity extends AppCompatActivity {

    private LinearLayout radio01;
    private LinearLayout radio02;
    private ImageView img01;
    private ImageView img02;
    private EditText et;
    private EditText et2;
    private LinearLayout tv_right;
    /**
     * Passed in by the caller and used only as a gate: when it equals "0" the submit button does
     * nothing and shows no message.
     */
    private String price;
    /**
     * Payout method sent as cashType: 0 for radio01 and 1 for radio02. As an int field it starts
     * at 0 before any row is tapped.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyget_money);
        price = getIntent().getStringExtra("price");
        initUI();
    }

    private void initUI() {
        ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right = (LinearLayout) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account field is checked here; the amount in et2 is sent as typed.
                if (et.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入收款账号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!price.equals("0")) {
                        getUserYuE();
                    }
                }
            }
        });
        radio01 = (LinearLayout) findViewById(R.id.radio01);
        radio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 0;
                reset();
            }
        });
        radio02 = (LinearLayout) findViewById(R.id.radio02);
        radio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                reset();
            }
        });
        // These views are looked up after the row listeners are attached. reset runs only on a
        // click, after initUI returns, so img01 and img02 are assigned by then.
        img01 = (ImageView) findViewById(R.id.img01);
        img02 = (ImageView) findViewById(R.id.img02);
        et = (EditText) findViewById(R.id.et);
        et2 = (EditText) findViewById(R.id.et2);
    }

    /**
     * choice_01 goes on the image of the row matching tag and choice_02 on the other.
     */
    private void reset() {
        if (tag == 0) {
            Log.i("aaa", "3333");
            img01.setImageDrawable(getResources().getDrawable(R.drawable.choice_01));
            img02.setImageDrawable(getResources().getDrawable(R.drawable.choice_02));
        } else {
            Log.i("aaa", "1123");
            img01.setImageDrawable(getResources().getDrawable(R.drawable.choice_02));
            img02.setImageDrawable(getResources().getDrawable(R.drawable.choice_01));
        }
    }

    private void getUserYuE() {
        String userGuid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userGuid", "");
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "20")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("Price", et2.getText().toString().trim())
                .addBodyParameter("cashType", tag + "")
                .addBodyParameter("cashNumber", et.getText().toString().trim())
                .addBodyParameter("token", MD5_16_32.MD5("20" + userGuid + Connector.Public_key))
                .setTag("20")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // The toast below still runs after finish() and uses the application
                            // context, so the server message shows once the screen has closed.
                            if (response.getString("ResultCode").equals("1")) {
                                LSYGetMoneyActivity.this.finish();
                            }
                            Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only toasts; the screen stays open with the entered
                        // values unchanged.
                        Log.i("name", "getMessage==" + anError.getMessage());
                        Toast.makeText(getApplicationContext(), "提现失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
