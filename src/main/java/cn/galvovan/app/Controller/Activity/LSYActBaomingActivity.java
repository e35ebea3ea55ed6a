/*
 * Runs the sign-up step for one event: it opens the server's sign-up page in a WebView for the
 * event ID and user GUID it is given, and takes over when that page navigates to a payOrder.html
 * link. The link's query string is parsed into urlMap, and event details are saved to the
 * order_info preferences. The user then goes to a details page, to the success page, or to the
 * order page after a code-81 request fetches the order. The other methods form a native path: a
 * code-34 request shows the form rows the event asks for, a code-30 request posts the filled form
 * and branches the same way, and Num drives a quantity counter bounded by the remaining places.
 * Every request goes to one endpoint with a token that is the MD5 of the request code, an ID and
 * Connector.Public_key.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Bean.LSYBaoMingInfo;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYActBaomingActivity extends AppCompatActivity {
    /**
     * Event handed in by the caller; its details are saved to preferences and it is forwarded to
     * the next screen. getResponseUrlResult dereferences it, so callers must pass it.
     */
    private LSYActivity data;
    /**
     * Event ID sent to the server; taken from the intent in onCreate and read again in logic.
     */
    private String activityID;
    //补填的活动信息
    private EditText ed1;//用户姓名
    private EditText ed2;//手机号
    private EditText ed3;//住址
    private EditText ed4;//性别
    private EditText ed5;//qq
    private EditText ed6;//微信号
    private EditText ed7;//邮箱
    private EditText ed8;//身份证号
    private EditText ed9;//生日
    private EditText ed10;//单位
    private EditText ed11;//学校
    private EditText ed12;//专业
    private EditText ed13;//特长
    private EditText ed14;//兴趣爱好
    private EditText ed15;//年收入
    private EditText ed16;//孩子性别
    private EditText ed17;//孩子年龄
    private EditText ed18;//是否结婚
    private EditText ed19;//备注
    /**
     * Row containers, one per edit field with the same number; getBaoMingInfoResponse makes a row
     * visible when the server flags that field.
     */
    private LinearLayout edit1;
    private LinearLayout edit2;
    private LinearLayout edit3;
    private LinearLayout edit4;
    private LinearLayout edit5;
    private LinearLayout edit6;
    private LinearLayout edit7;
    private LinearLayout edit8;
    private LinearLayout edit9;
    private LinearLayout edit10;
    private LinearLayout edit11;
    private LinearLayout edit12;
    private LinearLayout edit13;
    private LinearLayout edit14;
    private LinearLayout edit15;
    private LinearLayout edit16;
    private LinearLayout edit17;
    private LinearLayout edit18;
    private LinearLayout edit19;
    private RelativeLayout baoming;
    /**
     * Query parameters of the intercepted payOrder.html link; set just before getResponseUrlResult
     * and getToPay read it.
     */
    private Map<String, String> urlMap;
    /**
     * Minus, count and plus views of the quantity counter handled by Num.
     */
    private TextView jianTxt,numTxt,jiaTxt;
    /**
     * Chosen quantity, kept between 1 and the remaining places by the Num click handlers.
     */
    private int numtxt=1;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyact_baoming);
        LinearLayout back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        ViewUtils.WebViewHttpsSet(webView);
        // The event must arrive as a Serializable extra under the key "activity".
        data = (LSYActivity) getIntent().getSerializableExtra("activity");
        // If the caller omits this extra it is null, and string concatenation then puts the text
        // "null" into the page URL.
        activityID=getIntent().getStringExtra("activityID");
        setWeb();
    }
    private  void setWeb(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.supportMultipleWindows();
        webView.requestFocusFromTouch();
        webSettings.setDatabaseEnabled(true);// 打开数据库存储的权限
        webSettings.setJavaScriptEnabled(true);// 支持js脚本
        webSettings.setBuiltInZoomControls(true);//有放大缩小的效果
        webSettings.setSavePassword(true);
        // This cache mode is replaced by the LOAD_CACHE_ELSE_NETWORK call further down, which is
        // the one in effect.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 設置緩存
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.loadUrl("https://app.signup.example/Share/act_attend_exc.html?id="+activityID+"&isapp=1&userGuid="+SharePreUtil.get("userGuid"));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The client intercepts navigations so the pay step is handled by native screens rather
        // than inside the page.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The text payOrder.html is matched anywhere in the URL, including inside the
                // query string.
                if (url.contains("payOrder.html")) {

                    // If the link has no "?", indexOf returns -1 and the whole URL is parsed as
                    // the query. For example, ".../payOrder.html?isPrice=0&orderNumber=A1" gives
                    // {isPrice=0, orderNumber=A1}.
                    urlMap = paramToMap(url.substring(url.indexOf("?") + 1, url.length()));
                    getResponseUrlResult();

                    // Returning true stops the WebView from loading the pay page, so the native
                    // flow takes over.
                    return true;
                }
                // Every other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    // 将URL查询串解析为键值对，值中的"="保留
    public Map<String, String> paramToMap(String param) {

        // Pairs without "=" are dropped, and no URL decoding is done, so values stay
        // percent-encoded. Because String.split drops trailing empty strings, "k=" yields no entry
        // and "k=a=" keeps only "a". For example, "a=1&b=x=y&c" gives {a=1, b=x=y}.
        String[] strs = param.split("&");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < strs.length; i++) {
            String strs_temp[] = strs[i].split("=");
            if (strs_temp.length >= 2) {
                String key = strs_temp[0];
                String value = strs_temp[1];
                for (int j = 2; j < strs_temp.length; j++) {
                    value += "=" + strs_temp[j];
                }
                // A repeated key keeps the last value seen.
                map.put(key, value);
            }
        }
        return map;
    }

    private void Num() {
        // Remaining places; both counts must be numeric strings, or Integer.valueOf throws. For
        // example, a max of 10 and a current count of 7 give num = 3, so the count can go 1, 2, 3.
        final int  num=Integer.valueOf(data.getMaxCount())-Integer.valueOf(data.getCurrentCount());
        // The plus button starts dark while the count is below num and light grey once it is not,
        // including when num is 1 or less.
        if (numtxt<num){
            jiaTxt.setTextColor(Color.parseColor("#696969"));
        }
        else {
            jiaTxt.setTextColor(Color.parseColor("#e6e6e6"));
        }
        jiaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks at the limit change nothing; reaching num greys the plus button, and any
                // increase gives the minus button its dark colour again.
                if (numtxt<num){
                    numtxt++;
                    numTxt.setText(numtxt + "");
                    if (numtxt==num){
                        jiaTxt.setTextColor(Color.parseColor("#e6e6e6"));
                    }
                    jianTxt.setTextColor(Color.parseColor("#696969"));
                }

            }
        });
        jianTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; reaching 1 greys the minus button.
                if (numtxt > 1) {
                    numtxt--;
                    numTxt.setText(numtxt + "");
                    if (numtxt == 1) {
                        jianTxt.setTextColor(Color.parseColor("#e6e6e6"));
                    }
                    jiaTxt.setTextColor(Color.parseColor("#696969"));
                }

            }
        });
    }

    private void logic() {
        // Re-reads the ID from the intent; an empty ID closes the screen instead of requesting the
        // form configuration.
        activityID = getIntent().getStringExtra("activityID");
        if(!activityID.equals("")){
            getBaoMingInfoResponse();
        }else {
            finish();
        }

    }
    // 根据支付页URL中的参数信息跳转
    private void getResponseUrlResult() {
        // Stores the QR image URL from the link so the order_info entries below and the forwarded
        // event both carry it.
        data.setQRCodeImgURL(urlMap.get("QRCodeImgURL"));
        // These order_info entries are what LSYBaomingSuccessfulActivity reads back to show the
        // title, time, address, image and QR code.
        SharedPreferences sp_setting = this.getSharedPreferences("order_info", this.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_setting.edit();
        editor.putString("QRCode", data.getQRCodeImgURL());
        editor.putString("orderImg", data.getImgURL());
        editor.putString("BeginTime", data.getBeginTime());
        editor.putString("Title", data.getTitle());
        editor.putString("Address", data.getAddress());
        // commit writes synchronously, so the values are saved before the next screen is started.
        editor.commit();
        String userGuid = SharePreUtil.get("userGuid");
        // A positive UserZanCount takes precedence over the price check. The user goes to the
        // details page with their own page URL and a share URL, both tagged with fromUser.
        if (data.getUserZanCount() > 0) {
            Intent intent = new Intent(LSYActBaomingActivity.this, LSYNewsDetailsActivity.class);
            String Url = "https://app.signup.example/share/myactivity.html?id=" + data.getActivityID() + "&fromUser=" + userGuid;
            String share = "https://app.signup.example/share/newindex_new.html?id=" + data.getActivityID() + "&fromUser=" + userGuid;
            intent.putExtra("url", Url);
            intent.putExtra("title", data.getTitle());
            intent.putExtra("imgs", data.getImgURL());
            intent.putExtra("remark", data.getRemark());
            intent.putExtra("shareurl", share);
            startActivity(intent);
            finish();
        }
        else{
            // isPrice "1" goes straight to the success page and "0" fetches the order before
            // payment; any other value leaves this screen open.
            if (urlMap.get("isPrice").equals("1")) {
                Intent intent = new Intent(LSYActBaomingActivity.this, LSYBaomingSuccessfulActivity.class);
                intent.putExtra("activity", data);
                startActivity(intent);
                finish();
            }
            else if (urlMap.get("isPrice").equals("0")) {
                getToPay();
            }
        }

    }

    private void getToPay() {
        // Reads the GUID from the user_info preferences, falling back to an empty string; the same
        // value feeds the token.
        SharedPreferences sp_get = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = sp_get.getString("userGuid", "");
        // Code 81 looks up the order named by the link's cateID and orderNumber; the token is the
        // MD5 of "81", the GUID and Connector.Public_key.
        AndroidNetworking.post("https://app.signup.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "81")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("cateID", urlMap.get("cateID"))
                .addBodyParameter("orderNumber", urlMap.get("orderNumber"))
                .addBodyParameter("token", MD5_16_32.MD5("81" + userGuid + Connector.Public_key) + "")
                .setTag("81")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // AllPrice, count and orderNumber must all be present. A missing one
                            // raises JSONException, which shows the retry toast and keeps this
                            // screen open.
                            String pay = response.getString("AllPrice");
                            String number = response.getString("count");
                            Log.e("AllPrice",pay);
                            Intent intent = new Intent(LSYActBaomingActivity.this, LSYOrderActivity.class);
                            intent.putExtra("OrderNum", response.getString
                                    ("orderNumber"));
                            intent.putExtra("AllPrice",pay);
                            intent.putExtra("count",number);
                            // The event goes along so the order screen has its details.
                            intent.putExtra("activity", data);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "订单信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure shows the same retry toast and keeps the screen open.
                        Log.i("name", "getErrorCode==" + anError.getErrorCode());
                        Log.i("name", "getMessage==" + anError.getMessage());
                        Toast.makeText(getApplicationContext(), "订单信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //报名接口请求
    private void getBaoMingResponse() {
        // The token for code 30 is built from the same user_info GUID that is sent in the body.
        SharedPreferences sp_get = getSharedPreferences("user_info", MODE_PRIVATE);
        final String userGuid = sp_get.getString("userGuid", "");
        Log.i("aaa","userGuid==="+userGuid);
        // Each form field is trimmed before sending, and a field the user left blank is sent as an
        // empty string.
        AndroidNetworking.post("https://app.signup.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "30")
                .addBodyParameter("activityID", activityID)
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("userName", ed1.getText().toString().trim() + "")
                .addBodyParameter("userTel", ed2.getText().toString().trim() + "")
                .addBodyParameter("userAddress", ed3.getText().toString().trim() + "")
                .addBodyParameter("gender", ed4.getText().toString().trim() + "")
                .addBodyParameter("qq", ed5.getText().toString().trim() + "")
                .addBodyParameter("weChat", ed6.getText().toString().trim() + "")
                .addBodyParameter("email", ed7.getText().toString().trim() + "")
                .addBodyParameter("idNumber", ed8.getText().toString().trim() + "")
                .addBodyParameter("birthday", ed9.getText().toString().trim() + "")
                .addBodyParameter("company", ed10.getText().toString().trim() + "")
                .addBodyParameter("school", ed11.getText().toString().trim() + "")
                .addBodyParameter("profession", ed12.getText().toString().trim() + "")
                .addBodyParameter("strong", ed13.getText().toString().trim() + "")
                .addBodyParameter("hobby", ed14.getText().toString().trim() + "")
                .addBodyParameter("income", ed15.getText().toString().trim() + "")
                .addBodyParameter("babyGender", ed16.getText().toString().trim() + "")
                .addBodyParameter("babyAge", ed17.getText().toString().trim() + "")
                .addBodyParameter("IsMarry", ed18.getText().toString().trim() + "")
                .addBodyParameter("Remark", ed19.getText().toString().trim() + "")
                .addBodyParameter("token", MD5_16_32.MD5("30" + userGuid + Connector.Public_key) + "")
                .setTag("30")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("interface", "baoming34===>"+ response);
                        try {
                            // Only ResultCode "1" proceeds; any other code shows the server's
                            // ResultMessage.
                            if (response.getString("ResultCode").equals("1")) {
                                // The QR image URL from the response goes into the same order_info
                                // keys as in the pay-link path, so both paths feed
                                // LSYBaomingSuccessfulActivity alike.
                                data.setQRCodeImgURL(response.getString("QRCodeImgURL"));
                                SharedPreferences sp_setting = getSharedPreferences("order_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp_setting.edit();
                                editor.putString("QRCode", data.getQRCodeImgURL());
                                editor.putString("orderImg", data.getImgURL());
                                editor.putString("BeginTime", data.getBeginTime());
                                editor.putString("Title", data.getTitle());
                                editor.putString("Address", data.getAddress());
                                editor.commit();
                                if (data.getUserZanCount() > 0) {
                                    Intent intent = new Intent(LSYActBaomingActivity.this, LSYNewsDetailsActivity.class);
                                    String Url = "https://app.signup.example/share/myactivity.html?id=" + data.getActivityID() + "&fromUser=" + userGuid;
                                    String share = "https://app.signup.example/share/newindex_new.html?id=" + data.getActivityID() + "&fromUser=" + userGuid;
                                    intent.putExtra("url", Url);
                                    intent.putExtra("title", data.getTitle());
                                    intent.putExtra("imgs", data.getImgURL());
                                    intent.putExtra("remark", data.getRemark());
                                    intent.putExtra("shareurl", share);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Here the price comes from the event itself: "0" leads to the
                                    // success page, and anything else leads to the order page with
                                    // the server's OrderNum.
                                    if (data.getPrice().equals("0")) {
                                        Intent intent = new Intent(LSYActBaomingActivity.this, LSYBaomingSuccessfulActivity.class);
                                        intent.putExtra("activity", data);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Intent intent = new Intent(LSYActBaomingActivity.this, LSYOrderActivity.class);
                                        intent.putExtra("OrderNum", response.getString
                                                ("OrderNum"));
                                        intent.putExtra("activity", data);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }else {
                                Toast.makeText(getApplicationContext(),response.getString("ResultMessage"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; no message is shown and the screen stays as it
                        // was.
                        Log.i("name", "getErrorCode==" + anError.getErrorCode());
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }
    private void getBaoMingInfoResponse() {
         // Code 34 fetches the form configuration. Unlike codes 30 and 81, its token is hashed
         // from the activity ID, not a user GUID.
         AndroidNetworking.post("https://app.signup.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "34")
                .addBodyParameter("activityID", activityID)
                 .addBodyParameter("token", MD5_16_32.MD5("34" + activityID + Connector.Public_key))
                 .setTag("34")
                 .setPriority(Priority.MEDIUM)
                 .build()
                 .getAsJSONObject(new JSONObjectRequestListener() {
                     @Override
                     public void onResponse(JSONObject response) {
                         Log.i("interface", "baoming34===>" + response);
                         try {
                             if (response.getString("ResultCode").equals("1")) {
                                 // ActivitySign holds one Is* flag per form field, and each flag
                                 // is compared with "1".
                                 JSONObject jsonObject = response.getJSONObject("ActivitySign");
                                 // This local data is the form configuration; within this block it
                                 // hides the event field of the same name.
                                 LSYBaoMingInfo data = new Gson().fromJson(jsonObject.toString(), new TypeToken<LSYBaoMingInfo>() {
                                 }.getType());
                                 // A flag equal to "1" shows the matching row; any other value
                                 // leaves the row's visibility unchanged.
                                 if (data.getIsName().equals("1")) {
                                     edit1.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsTel().equals("1")) {
                                     edit2.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsAddress().equals("1")) {
                                     edit3.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsGender().equals("1")) {
                                     edit4.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsQQ().equals("1")) {
                                     edit5.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsWeChat().equals("1")) {
                                     edit6.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsEmail().equals("1")) {
                                     edit7.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsIDNumber().equals("1")) {
                                     edit8.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsBirthday().equals("1")) {
                                     edit9.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsCompany().equals("1")) {
                                     edit10.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsSchool().equals("1")) {
                                     edit11.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsProfession().equals("1")) {
                                     edit12.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsStrong().equals("1")) {
                                     edit13.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsHobby().equals("1")) {
                                     edit14.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsIncome().equals("1")) {
                                     edit15.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsBabyGender().equals("1")) {
                                     edit16.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsBabyAge().equals("1")) {
                                     edit17.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsMarry().equals("1")) {
                                     edit18.setVisibility(View.VISIBLE);
                                 }
                                 if (data.getIsRemark().equals("1")) {
                                     edit19.setVisibility(View.VISIBLE);
                                 }
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                     }

                     @Override
                     public void onError(ANError anError) {
                         // Errors are only logged, so the form keeps whichever rows it already
                         // showed.
                         Log.i("name", "getMessage==" + anError.getMessage());
                     }
                 });
    }
}
