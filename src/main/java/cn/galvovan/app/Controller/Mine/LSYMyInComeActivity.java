/*
 * Shows the user's balance and cash figures and links to the withdrawal screen and two bill lists.
 * Each time the screen resumes, getUserYuE posts request code 19 and writes the returned UserPrice
 * and CashPrice strings into the two text views as received. The withdrawal button forwards
 * whatever the balance view currently shows, so before the first successful reply it passes the
 * layout's initial text.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYMyInComeActivity extends AppCompatActivity {
    private LinearLayout myOrder;
    private LinearLayout myOrder2;
    private LinearLayout getMoney;
    /**
     * yue holds the UserPrice text and tixian the CashPrice text from the last successful reply.
     */
    private TextView yue,tixian;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsymy_in_come);
        initUI();
    }
    /**
     * Fetching in onResume rather than onCreate refreshes the figures whenever the user comes
     * back, for example after the withdrawal screen closes.
     */
    @Override
    protected void onResume() {
        getUserYuE("1");

        super.onResume();
    }
    private void initUI() {
        LinearLayout back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        yue=(TextView)findViewById(R.id.yue);
        tixian=(TextView)findViewById(R.id.tixian);
        getMoney=(LinearLayout)findViewById(R.id.getMoney);
        getMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSYMyInComeActivity.this, LSYGetMoneyActivity.class);
                // The balance is passed as the displayed text, trimmed, not as a number.
                intent.putExtra("price", yue.getText().toString().trim());
                startActivity(intent);
            }
        });
        myOrder = (LinearLayout)findViewById(R.id.myOrder);
        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSYMyInComeActivity.this, LSYMyOrderActivity.class);
                // The same order screen serves both bill lists; the int extra code tells it which
                // one, 2 here and 3 for the second list.
                intent.putExtra("code", 2);
                intent.putExtra("title","收入账单");
                startActivity(intent);
            }
        });
        myOrder2 = (LinearLayout)findViewById(R.id.myOrder2);
        myOrder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSYMyInComeActivity.this, LSYMyOrderActivity.class);
                intent.putExtra("code", 3);
                intent.putExtra("title","提现账单");
                startActivity(intent);
            }
        });
    }
    /**
     * cateID is sent as given; the only caller passes "1". Overlapping calls are not sequenced, so
     * whichever reply arrives last sets the text.
     */
    private void getUserYuE(String cateID){
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE); //私有数据
        String userGuid = sharedPreferences.getString("userGuid", "");
        // The token is MD5_16_32.MD5 of code 19, the userGuid and Connector.Public_key; an absent
        // userGuid is sent as an empty string.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "19")
                .addBodyParameter("userGuid",userGuid)
                .addBodyParameter("cateID",cateID)
                .addBodyParameter("token", MD5_16_32.MD5("19" + userGuid + Connector.Public_key))
                .setTag("19")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            // Any ResultCode other than "1" leaves both views unchanged, and a
                            // missing field throws JSONException, which is only printed.
                            if(response.getString("ResultCode").equals("1")){
                                String m=response.getString("UserPrice");
                                String n=response.getString("CashPrice");
                                yue.setText(m);
                                tixian.setText(n);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }
}
