/*
 * Shows the details of one activity order that the user has joined. It reads the order id and a
 * "push" flag from the Intent, binds the views, and sets up the WebView in that order, because
 * initWebView uses the webView that initView assigns. It then posts request code 38 and fills the
 * views from the LSYActivity that Gson parses from "ActivityOrder". The order's HTML remark goes
 * into the WebView, and a JavaScript bridge reports the page height back so the view can be
 * resized. Leaving by the back key or the back button returns to the home page when the screen was
 * opened from a push, and otherwise just finishes.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYJoinActivityDetailsActivity extends AppCompatActivity {

    private TextView activity_name, orderNumtxt, time, timeinfo, address, baomingnum, cast, tel;
    private ImageView banner, isused1, isused2;
    /**
     * Value of the "id" extra, sent as the ID body parameter; the "" + act_id concatenation turns
     * a missing extra into the text "null".
     */
    private String act_id;
    /**
     * Created only when the order has a check time, and released in onDestroy.
     */
    private MediaPlayer mPlayer;
    private WebView webView;
    /**
     * From the "push" extra (default false); it decides whether leaving also starts the home page.
     */
    private boolean ispush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_activity_lsydetails);
        // The extras are read before any view is built, so the back handlers and the request see
        // final values.
        this.act_id = this.getIntent().getStringExtra("id");
        this.ispush=this.getIntent().getBooleanExtra("push",false);
        this.initView();
        this.initWebView();
        this.logic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers orders without a check time, where no player was ever created.
        if(mPlayer!=null){
            mPlayer.release();
        }

    }

    private void getMp3(){
        // MediaPlayer.create returns an already prepared player, so start can be called right
        // away.
        mPlayer=MediaPlayer.create(this, R.raw.hx);
        mPlayer.start();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationDatabasePath("/data/data/com.ccbyte.html5webview/databases/");
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Registers HeightGetter as window.jo, the object the script in onPageFinished calls.
        webView.addJavascriptInterface(new HeightGetter(), "jo");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {});

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs after the page loads and passes
                        // document.documentElement.scrollHeight into jo.run. The + '' turns the
                        // number into a string, matching run's String parameter.
                        webView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        Log.i("hahaha", "111" + url);
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
    }

    private class HeightGetter {
        @JavascriptInterface
        public void run(final String height) {
            LSYJoinActivityDetailsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //这里获取到网页的高度
                    webView.setMinimumHeight(Integer.valueOf(height));//高度
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of by super. After a push launch the screen
        // finishes and opens LSYHomePageActivity; otherwise it only finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ispush){
                finish();//销毁此Activity
                Intent intent1=new Intent(this, LSYHomePageActivity.class);
                // With CLEAR_TOP, if a home page is already in the task, the activities above it
                // are removed instead of another copy being stacked on top.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }else {
                finish();//销毁此Activity
            }
            return false;



        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        ((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the back key in onKeyDown, so both ways out behave alike.
                if(ispush){
                    finish();//销毁此Activity
                    Intent intent1=new Intent(LSYJoinActivityDetailsActivity.this, LSYHomePageActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }else {
                    finish();//销毁此Activity
                }
            }
        });
        this.isused1 = (ImageView) findViewById(R.id.is_used);
        this.isused2 = (ImageView) findViewById(R.id.is_used2);
        this.banner = (ImageView) findViewById(R.id.banner);
        this.activity_name = (TextView) findViewById(R.id.activity_name);
        this.orderNumtxt = (TextView) findViewById(R.id.orderNumtxt);
        this.time = (TextView) findViewById(R.id.time);
        this.timeinfo = (TextView) findViewById(R.id.timeinfo);
        this.address = (TextView) findViewById(R.id.address);
        this.baomingnum = (TextView) findViewById(R.id.baomingnum);
        this.cast = (TextView) findViewById(R.id.cast);
        this.tel = (TextView) findViewById(R.id.tel);
        webView=(WebView)findViewById(R.id.webview);
        ViewUtils.WebViewHttpsSet(webView);

    }

    private void logic() {
        getActivityResponse();
    }
    //*****************************************接口调用部分****************************************************************
    private void getActivityResponse() {
        // When no user is stored, userGuid is "" and is sent and hashed as an empty string.
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = preferences.getString("userGuid", "");
        android.util.Log.i("interface", "getActivityResponseIDID" + act_id);
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "38")
                .addBodyParameter("ID", "" + act_id)
                .addBodyParameter("userGuid", "" + userGuid)
                .addBodyParameter("token", MD5_16_32.MD5("38" + userGuid + Connector.Public_key))
                .setTag("38")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        android.util.Log.i("interface", "getActivityResponse" + response);
                        try {
                            // Only ResultCode "1" fills the screen; any other code leaves the
                            // layout's default texts in place without a message.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONObject data = response.getJSONObject("ActivityOrder");
                                LSYActivity activity = new Gson().fromJson(data.toString(), new TypeToken<LSYActivity>() {
                                }.getType());
                                orderNumtxt.setText("订单号:" + activity.getOrderNumber());
                                activity_name.setText(activity.getTitle());
                                time.setText(activity.getBeginTime() + "开始");
                                timeinfo.setText(activity.getBeginTime() + "至" + activity.getEndTime());
                                address.setText(activity.getAddress());
                                //                             报名人数
                                String maxCount = activity.getMaxCount();
                                // A MaxCount of "0" means no limit. For example, CurrentCount 5
                                // with MaxCount "20" shows 已报名5人/20人, and with MaxCount "0" shows
                                // 已报名5人/不限名额.
                                if (maxCount.equals("0")) {
                                    maxCount = "不限名额";
                                } else {
                                    maxCount = maxCount + "人";
                                }
                                baomingnum.setText("已报名" + activity.getCurrentCount() + "人/" + maxCount);
                                //                             费用
                                String price = activity.getPrice();
                                // A price of "0" is shown as 免费; any other value is shown as
                                // received, with no currency sign or unit.
                                if (price.equals("0")) {
                                    price = "免费";
                                }
                                cast.setText(price);
                                tel.setText(activity.getUserTel());
                                // Glide is given the application context, so the load is tied to
                                // the app's lifecycle rather than this activity's.
                                Glide.with(LSYJoinActivityDetailsActivity.this.getApplicationContext()).load(activity.getQRCodeImgURL()).into(banner);
                                if (webView != null) {
                                    // The remark HTML is loaded with an empty base URL; when it
                                    // finishes, onPageFinished triggers the height callback.
                                    webView.loadDataWithBaseURL("", activity.getRemark(), "text/html", "utf-8", "");
                                }
                                // The sound plays whenever a check time is present, whether or not
                                // the order is expired.
                                if(!activity.getChkTime().equals("")){
                                    getMp3();
                                }
                                // A non-zero IsTimeOut marks the order as expired; the check time
                                // is added to the order text only when one exists.
                                if (activity.getIsTimeOut() != 0) {
                                    //过期
                                    if(!activity.getChkTime().equals("")){
                                        orderNumtxt.setText("订单号:" + activity.getOrderNumber() + "\n\n核销时间:" + activity.getChkTime() + "\t\t");
                                    }
                                    isused1.setImageResource(R.drawable.is_over);
                                    isused1.setVisibility(View.VISIBLE);
                                    isused2.setVisibility(View.VISIBLE);
                                }
                                // This runs after the expiry block, so an order that is both
                                // expired and checked ends with the is_used image and the
                                // check-time text.
                                if (activity.getIsCheckQR().equals("1")) {
                                    //已核销
                                    orderNumtxt.setText("订单号:" + activity.getOrderNumber() + "\n\n核销时间:" + activity.getChkTime() + "\t\t");
                                    isused1.setImageResource(R.drawable.is_used);
                                    isused1.setVisibility(View.VISIBLE);
                                    isused2.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the screen keeps its default texts.
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

}
