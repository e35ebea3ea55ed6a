/*
 * Shows the user's member card page: a header filled from SharePreUtil values, a WebView with the
 * membership page, and card details fetched from the server. onCreate builds the header, then
 * configures and loads the WebView, then calls getNum, whose response fills the card number,
 * validity, status and the open-or-renew button text. Both the header button and the page's
 * GoBuyCard call, exposed to JavaScript as ccByteJS, open WebActivity with the card URL for the
 * stored userGuid and a title chosen by the stored IsCar flag. The back key walks the WebView
 * history before leaving, and onDestroy tears the WebView down.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.NavView;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class CardWelfareActivity extends AppCompatActivity {


    private BImageView user_img;
    private TextView user_xufei;
    private TextView user_name;
    private TextView user_iscard;
    /**
     * Filled only by getNum's response; until it arrives they keep their layout text.
     */
    private TextView user_level,RemarkTxt,numTxt,timeTxt;
    /**
     * Assigned in inData, then released and set to null in onDestroy.
     */
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_welfare);
        // Order matters: getNum's callback writes to views found in initView, and inData creates
        // the webView that onKeyDown and onDestroy use.
        initView();
        this.inData();
        getNum();
    }

    private void initView() {
        user_img = (BImageView) findViewById(R.id.user_img);
        user_xufei = (TextView) findViewById(R.id.user_xufei);
        user_name = (TextView) findViewById(R.id.user_name);
        user_iscard = (TextView) findViewById(R.id.user_iscard);
        user_level = (TextView) findViewById(R.id.user_level);

        RemarkTxt = (TextView) findViewById(R.id.RemarkTxt);
        numTxt = (TextView) findViewById(R.id.numTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);

        NavView mNavBar = (NavView) findViewById(R.id.NavView);
        mNavBar.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon)
                    finish();
            }
        });

        // Header values come straight from SharePreUtil, so the header shows whatever was last
        // stored there, not data fetched by this screen.
        user_img.setV(SharePreUtil.get("UserVipType"));
        ImageLoader.getInstance().displayImage(SharePreUtil.get("UserImgURL"), user_img, AppConfig.defOptionsSide);
        user_name.setText(SharePreUtil.get("UserName"));
        user_level.setText(SharePreUtil.get("VipTitle"));

        user_xufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardWelfareActivity.this,WebActivity.class);
                // An IsCar value of "0" picks the open-card title and any other value the renew
                // title; getNum sets the button's own label separately, from IsHaveCard.
                intent.putExtra("title",SharePreUtil.get("IsCar").equals("0")? "我要开卡":"立即续费");
                intent.putExtra("url", Connector.getCardFree(SharePreUtil.get("userGuid")));
                startActivity(intent);
            }
        });

    }

    private void inData() {

        webView = (WebView) findViewById(R.id.webView);
        ViewUtils.WebViewHttpsSet(webView);
        WebSettings setting = webView.getSettings();
        // setMixedContentMode exists only from Lollipop on, so older versions skip it;
        // compatibility mode lets some plain-HTTP content load inside an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setPluginState(WebSettings.PluginState.ON);
        // 设置Web视图
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setDomStorageEnabled(true);
        setting.setSupportZoom(false);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setLoadsImagesAutomatically(true);// 设置这个属性可以默认加载图片
        setting.supportMultipleWindows();
        webView.requestFocusFromTouch();
        setting.setAllowFileAccess(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //android 控制是否从网络上取资源
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(Connector.huiyuanUrl());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click suppresses the WebView's default long-press handling
                // such as text selection.
                return true;
            }
        });

        class MyWebChromeClient extends WebChromeClient {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming at once and returning true means alert() shows no dialog and the
                // page's script continues immediately.
                result.confirm();
                return true;
            }
        }

        webView.setWebChromeClient(new MyWebChromeClient());

        // The page calls window.ccByteJS.GoBuyCard(); from API 17 on, only methods marked
        // @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void GoBuyCard() {
                Intent intent = new Intent(CardWelfareActivity.this,WebActivity.class);
                intent.putExtra("title",SharePreUtil.get("IsCar").equals("0")? "我要开卡":"立即续费");
                intent.putExtra("url", Connector.getCardFree(SharePreUtil.get("userGuid")));
                startActivity(intent);
            }

        }, "ccByteJS");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is no earlier page
        // does the key fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading blank content and clearing history before detaching and destroying stops the
            // page's activity; nulling the field drops the reference.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }



    private void getNum() {
        // The token is the MD5 of "84" + userGuid + Public_key, the same scheme the other requests
        // use with their own code.
        AndroidNetworking.post("https://service.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "84")
                .addBodyParameter("userGuid", SharePreUtil.get("userGuid"))
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("84"+ SharePreUtil.get("userGuid")+ Connector.Public_key))
                .setTag("84")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("devuser_code_84", response.toString());
                        try {
                            // Remark is read first, so a response without it throws before any
                            // view changes and the screen stays as laid out; catching Exception
                            // also covers failures in later getString calls and in Html.fromHtml.
                            String Remark = response.getString("Remark");
                            // IsHaveCard "0" shows dash placeholders and the open-card label; any
                            // other value shows CardNumber, a BeginTime-to-EndTime validity range
                            // and the renew label.
                            if (response.getString("IsHaveCard").equals("0")){
                                numTxt.setText("编号："+"----");
                                timeTxt.setText("有效期：----");
                                user_iscard.setText("未开卡");
                                user_xufei.setText("我要\n开卡");
                            }else {
                                numTxt.setText("编号："+response.getString("CardNumber"));
                                timeTxt.setText("有效期："+response.getString("BeginTime")+"至"+response.getString("EndTime"));
                                user_iscard.setText("付费会员");
                                user_xufei.setText("立即\n续费");
                            }
                            // Html.fromHtml renders Remark's markup as styled text.
                            RemarkTxt.setText(Html.fromHtml(Remark));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Network errors are only logged, leaving the card views as laid out.
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }



}
