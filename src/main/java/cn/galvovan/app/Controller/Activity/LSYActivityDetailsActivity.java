/*
 * Shows one activity's detail screen, built from native views filled by a details request plus a
 * WebView that renders the activity's page and calls back through two JavaScript bridges. onCreate
 * reads the extras, initView finds and wires the views and configures the WebView, then logic
 * wires the sign-up and favorite buttons and fires the details and sign-up list requests. The
 * details response stores the parsed activity in a field that sharing, sign-up and one WebView
 * link intercept all read, so each of those does nothing until it has arrived. The URL of the page
 * being loaded gates two bridge calls, coordinates sent by the page feed the map chooser popup,
 * and a push flag sends back navigation to the home screen.
 */
package cn.galvovan.app.Controller.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.BaomPBean;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.ShareBack;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.active.BaoMView;
import cn.galvovan.app.Controller.active.MoreBaoMActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomDialogPhone;
import cn.galvovan.app.view_utils.CustomPopupWindow2;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the popup's item listener, so map choices made in the chooser arrive in
 * setOnItemClick below.
 */
public class LSYActivityDetailsActivity extends AppCompatActivity implements CustomPopupWindow2.OnItemClickListener {


    /**
     * Parsed activity from the details request; it stays null until that response succeeds, and
     * every handler that reads it either checks for null first or only runs after the response.
     */
    private LSYActivity data;
    private TextView activity_name, time, address, baomingnum;//活动名 活动时间 地点 已报名多少人
    /**
     * Message toasted when the sign-up button is tapped while signing up is blocked; it stays
     * empty for blocked states that set none, such as an ended activity, and then no toast
     * appears.
     */
    private String txt = "";
    /**
     * Extras from the launching intent; the three sh_ values keep the empty default when their
     * extra is absent.
     */
    private String act_id = "", sh_id = "", sh_name = "", sh_img = "";
    private TextView shengjiTxt, hydjTxt, zhichiTxt, costPriceTxt, lianxi, tel, txts, moreTxt, cast, timeinfo, timeinfo2;
    private BaoMView gridview;
    private RelativeLayout baoming, shoucang;//我要报名 收藏
    private ImageView banner, shoucangimg;//活动banner图片
    /**
     * Coordinates from the details response, handed unchanged to MapActivity when the address row
     * is tapped.
     */
    private String LonCode;
    private String LatCode;
    private Context mContext;
    private TextView shenbian3, shoucangtxt;

    private CustomPopupWindow2 mPop;

    /**
     * Set by the page's GoAddress bridge call and read when a map app is chosen in the popup, so
     * they hold whatever the page last sent.
     */
    private String latitude_l;
    private String longitude_l;
    private String zoneName_l;
    private View localView, shareView;

    /**
     * Sign-up list shown in the grid; grid item clicks index into it, so it is replaced as a whole
     * together with each grid update.
     */
    private List<BaomPBean> bmData = new ArrayList<>();
    private WebView webView;
    /**
     * Written when a page starts loading and read on the JavaScript bridge thread by isActivePage,
     * hence volatile.
     */
    private volatile String currentPageUrl;
    /**
     * True when the details response marks signing up as blocked; the sign-up button then shows
     * txt instead of opening the sign-up screen.
     */
    private boolean isJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsydetails);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mContext = LSYActivityDetailsActivity.this;
        // Registered here and unregistered in onDestroy, so onMoonEvent receives events only while
        // the screen lives.
        EventBus.getDefault().register(this);
        act_id = getIntent().getStringExtra("act_id");
        // Defaults to false when the extra is missing; true makes the back key and back button
        // return to the home screen.
        ispush = getIntent().getBooleanExtra("push",false);
        if (getIntent().hasExtra("sh_id"))
            sh_id = getIntent().getStringExtra("sh_id");
        if (getIntent().hasExtra("sh_img"))
            sh_img = getIntent().getStringExtra("sh_img");
        if (getIntent().hasExtra("sh_name")) {
            sh_name = getIntent().getStringExtra("sh_name");
        }
        // initView must run first: logic attaches listeners to views that initView looks up, and
        // its responses write into them.
        initView();
        logic();
    }

    private boolean ispush;

    /**
     * Steps back through the WebView history first; only when there is none does it destroy the
     * WebView and close the screen, also reopening the home screen on a cleared stack when
     * launched from a push.
     */
    private void goback() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {

            webView.destroy();
            if(ispush){
                finish();
                Intent intent = new Intent();
                intent.setClass(LSYActivityDetailsActivity.this, LSYHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }else{
                finish();

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the push flag the back key skips the page history entirely and goes home; otherwise
        // it walks the page history through goback. The superclass is not called for the back key,
        // so the default back behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ispush){
                Intent intent = new Intent();
                intent.setClass(LSYActivityDetailsActivity.this, LSYHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                goback();
            }


            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Finds every view and sets its click handlers, then configures and loads the WebView last.
     */
    private void initView() {
        mPop = new CustomPopupWindow2(mContext);
        mPop.setOnItemClickListener(LSYActivityDetailsActivity.this);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        gridview = (BaoMView) findViewById(R.id.gridview);
        localView = findViewById(R.id.localView);
        // Opens the map screen titled with the shown address and the coordinates from the details
        // response; before that response arrives the coordinates are null.
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("title", address.getText().toString());
                intent.putExtra("LonCode", LonCode);
                intent.putExtra("LatCode", LatCode);
                startActivity(intent);
            }
        });
        shareView = findViewById(R.id.shareView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the loaded activity for its title, image and ID, so taps before
                // the details arrive are ignored.
                if (data == null) {
                    return;
                }
                UMImage image = null;

                // Falls back to the bundled logo when the activity has no image URL, whether null
                // or empty.
                if (data.getImgURL() == null || data.getImgURL().equals("")) {
                    image = new UMImage(mContext, R.drawable.sharelogo);//资源文件
                } else {
                    image = new UMImage(mContext, data.getImgURL());//网络图片
                }

                // The shared link carries the activity ID and the current user's guid as query
                // parameters.
                UMWeb web = new UMWeb("http://app.example/Second/shareActivity.html?" + "id=" + data.getID() + "&fromUser=" + Parameter.getUserGuid(mContext));

                web.setTitle(data.getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(data.getTitle());//描述

                // Opens the share board limited to the six listed targets; results come back
                // through umShareListener.
                new ShareAction(LSYActivityDetailsActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .open();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same back logic as the back key: home for pushes, page history otherwise.
                if(ispush){
                    Intent intent = new Intent();
                    intent.setClass(LSYActivityDetailsActivity.this, LSYHomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    goback();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        ViewUtils.WebViewHttpsSet(webView);
        webView.setMinimumHeight(0);

        banner = (ImageView) findViewById(R.id.banner);
        int width = ScreenUtil.getScreenWidth(mContext);
        // Keeps the banner at a 2:1 ratio, for example a 1080 pixel wide screen gives a 540 pixel
        // tall banner.
        int height = width / 2;
        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(width, height);
        banner.setLayoutParams(para1);
        activity_name = (TextView) findViewById(R.id.activity_name);
        shengjiTxt = (TextView) findViewById(R.id.shengjiTxt);
        shengjiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","https://app.example/Point/level.html");
                intent.putExtra("title","升级攻略");
                startActivity(intent);
            }
        });
        hydjTxt = (TextView) findViewById(R.id.hydjTxt);
        zhichiTxt = (TextView) findViewById(R.id.zhichiTxt);
        costPriceTxt = (TextView) findViewById(R.id.costPriceTxt);
        lianxi = (TextView) findViewById(R.id.lianxi);
        time = (TextView) findViewById(R.id.time);
        timeinfo = (TextView) findViewById(R.id.timeinfo);
        timeinfo2 = (TextView) findViewById(R.id.timeinfo2);

        address = (TextView) findViewById(R.id.address);
        moreTxt = (TextView) findViewById(R.id.moreTxt);
        baomingnum = (TextView) findViewById(R.id.baomingnum);
        txts = (TextView) findViewById(R.id.txt);
        cast = (TextView) findViewById(R.id.cast);
        tel = (TextView) findViewById(R.id.tel);
        // Opens the dialer prefilled with the number shown in tel, which the details response
        // fills; the user still has to place the call.
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
            }
        });
        baoming = (RelativeLayout) findViewById(R.id.baoming);
        shoucang = (RelativeLayout) findViewById(R.id.shoucang);
        shoucangimg = (ImageView) findViewById(R.id.shoucangimg);
        shoucangtxt = (TextView) findViewById(R.id.shoucangtxt);
        shenbian3 = (TextView) findViewById(R.id.shenbian3);
        // Shares the tel click behaviour, dialing the number shown in tel rather than any text of
        // its own.
        lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
            }
        });

        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreBaoMActivity.class);
                intent.putExtra("act_id", act_id);
                startActivity(intent);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the tapped person's guid with the stored user guid so the profile
                // screen knows whether it is the user's own page; a missing stored guid reads as
                // empty.
                SharedPreferences preferences = mContext.getSharedPreferences("user_info", mContext.MODE_PRIVATE);
                String userId = preferences.getString("userGuid", "");
                Intent intent = new Intent(mContext, LSYPersonalPageActivity.class);
                intent.putExtra("userID", bmData.get(i).getUserGuid());
                intent.putExtra("isSelf", userId.equals(bmData.get(i).getUserGuid()));
                mContext.startActivity(intent);
            }
        });
        initWebView();


    }

    private void initWebView() {
        // Script and automatic window opening are enabled because the page calls into the bridges
        // below and may open windows.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//必须设置支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//不设置则有些操作无法回调
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //允许多窗口
        settings.setSupportMultipleWindows(true);
        settings.setNeedInitialFocus(false);
        settings.setSavePassword(true);
        settings.setLoadWithOverviewMode(true);//不设置浏览器会缩小显示，而且会无法横向滚动
        settings.setGeolocationDatabasePath("/data/data/com.ccbyte.html5webview/databases/");
        settings.setSaveFormData(true);//让WebView能够保存表单数据

        //设置是否支持尺寸控件
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);//设置是否显示缩放控件

        // Only the last layout algorithm call counts, so NARROW_COLUMNS is the one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Swallows page alerts without showing a dialog
        class MyWebChromeClient extends WebChromeClient {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                result.confirm();
                return true;
            }
        }
        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        // Bridge exposed to page script as ccByteJS. Its methods run on a WebView background
        // thread, so every one that touches views posts that work with runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void GoBuyCard() {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The title depends on the stored IsCar flag: "0" gives the open-card title,
                // anything else the renew title.
                intent.putExtra("title", SharePreUtil.get("IsCar").equals("0") ? "我要开卡" : "立即续费");
                intent.putExtra("url", Connector.getCardFree(SharePreUtil.get("userGuid")));
                startActivity(intent);
            }

            @JavascriptInterface
            public void GoAddress(final String latitude, final String longitude, final String zoneName) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPop.setOneTxt("高德地图");
                        mPop.setTwoTxt("百度地图");
                        mPop.setThreeTxt("腾讯地图");
                        latitude_l = latitude;
                        longitude_l = longitude;
                        zoneName_l = zoneName;
                    }
                });
            }

            @JavascriptInterface
            public void GoTel(final String phoneNumber) {
                // Ignored unless the current page is on the same host as the activity page, so
                // pages from other hosts loaded into this WebView cannot open the call dialog.
                if (!isActivePage()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialogPhone customDialogPhone = new CustomDialogPhone(R.layout.dialogphone, mContext, new CustomDialogPhone.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int id) {
                                // text1 only closes the dialog; text2 places a call to the number
                                // the page passed in and then closes it.
                                if (id == R.id.text1) {
                                    dialog.dismiss();
                                }
                                if (id == R.id.text2) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + phoneNumber);
                                    intent.setData(data);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                            }
                        }, phoneNumber);
                        customDialogPhone.show();
                    }
                });
            }

            @JavascriptInterface
            public String GetUserId() {
                // Pages on any other host get an empty string instead of the stored user guid.
                if (!isActivePage()) {
                    return "";
                }
                return SharePreUtil.get("userGuid");
            }

            @JavascriptInterface
            public void ShareActivity() {
                // Reuses the native share button's click, so page-triggered shares follow the same
                // null check and share content.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareView.performClick();
                    }
                });
            }
        }, "ccByteJS");
        // Second bridge, named jo, receives the page height measured in onPageFinished.
        webView.addJavascriptInterface(new HeightGetter(), "jo");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL before the page loads so isActivePage judges the page now being
                // loaded.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Runs script in the page that passes its full scroll height as a string to
                // jo.run, which then resizes the WebView to fit the content.
                webView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");


            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("hahaha", "111" + url);
                super.onLoadResource(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                android.util.Log.e("akuy_url", "" + url);
                // Profile links: the guid is everything after "Guid=", e.g. a URL ending
                // user.html?userGuid=abc42 yields abc42, which is compared with the stored guid to
                // set isSelf.
                if (url.contains("user.html?userGuid=")) {
                    String userId = url.substring(url.indexOf("Guid=") + 5, url.length());
                    SharedPreferences preferences = mContext.getSharedPreferences("user_info", mContext.MODE_PRIVATE);
                    String userId1 = preferences.getString("userGuid", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, LSYPersonalPageActivity.class);
                    intent.putExtra("userID", userId);
                    intent.putExtra("isSelf", userId1.equals(userId));
                    mContext.startActivity(intent);
                    return true;
                } else if (url.toLowerCase().contains("nologin.html") || url.toLowerCase().contains("notlogin.html")) {
                    startActivity(new Intent(mContext, LSYLoginActivity.class));
                    return true;
                } else if (url.contains("act_attend_exc.html")) {
                    if (data == null) return true;
                    Intent intent = new Intent(LSYActivityDetailsActivity.this, LSYActBaomingActivity.class);
                    intent.putExtra("activity", data);
                    intent.putExtra("activityID", act_id);
                    startActivity(intent);
                    return true;
                }
                // Any other URL is left to the WebView to load.
                return false;
            }
        });

        // The user guid is appended only when one is stored, so signed-out users get the bare
        // activity URL.
        if (!Parameter.getUserGuid(this).equals("")) {
            webView.loadUrl(Connector.ActiveUrl + act_id + "&userGuid=" + Parameter.getUserGuid(this));
        } else {
            webView.loadUrl(Connector.ActiveUrl + act_id);

        }

    }

    /**
     * Compares the hosts of the current page and the activity URL ignoring letter case; a null
     * page URL, or either URL lacking a host, gives false.
     */
    private boolean isActivePage() {
        String url = currentPageUrl;
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String activeHost = Uri.parse(Connector.ActiveUrl).getHost();
        return host != null && activeHost != null && host.equalsIgnoreCase(activeHost);
    }

    @Override
    protected void onDestroy() {
        // Hides the WebView and unregisters the EventBus subscriber before the superclass
        // teardown.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVisibility(View.GONE);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void finish() {
        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    /**
     * Wires the sign-up and favorite buttons, then starts the two loads that fill the screen.
     */
    private void logic() {
        baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored guid on every tap, so a login made after the screen opened is
                // seen without reloading.
                SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
                String userId = preferences.getString("userGuid", "");
                if (userId.isEmpty() || userId.equals("")) {//未登录
                    Intent toLoginIntent = new Intent(LSYActivityDetailsActivity.this, LSYLoginActivity.class);
                    startActivity(toLoginIntent);

                } else {
                    // Blocked states toast their message only when one was set; an ended activity
                    // sets none, so the tap is silent.
                    if (isJoin) {
                        if (!txt.equals("")) {
                            Toast.makeText(LSYActivityDetailsActivity.this, txt, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        if (data == null) {
                            return;
                        }
                        // A maximum of "0" means no limit; otherwise the activity is full when the
                        // two counts are equal strings, e.g. "20" and "20".
                        if (!data.getMaxCount().equals("0") && data.getMaxCount().equals(data.getCurrentCount())) {
                            ToastUtil.toast(mContext, "名额已满");
                        } else {
                            Intent intent = new Intent(LSYActivityDetailsActivity.this, LSYActBaomingActivity.class);
                            intent.putExtra("activity", data);
                            intent.putExtra("activityID", act_id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouCangResponse();
            }
        });
        // Both requests are asynchronous and fill separate views, so either may finish first.
        getActivityResponse();
        getBaoMResponse();

    }

    /**
     * 已报名 first page, as MoreBaoMActivity.getPNum asks for it
     */
    private void getBaoMResponse() {
        // Asks for page 1 with 20 entries; the token comes from Parameter.getTokenuserguid for
        // request code 41.
        AndroidNetworking.post("https://api.app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "41")
                .addBodyParameter("id", act_id)
                .addBodyParameter("cateID", "-1")
                .addBodyParameter("pageIndex", "1")
                .addBodyParameter("pageSize", "20")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("41", mContext))
                .setTag("41")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // Replaces the list wholesale and redraws the grid; any other
                                // ResultCode leaves the previous list and grid untouched.
                                bmData = new Gson().fromJson(response.getJSONArray("ActivityUserList").toString(), new TypeToken<ArrayList<BaomPBean>>() {
                                }.getType());
                                gridview.updateView(bmData, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Toggles the favorite state through request code 10; signed-out users are sent to login
     * instead and no request is made.
     */
    private void shouCangResponse() {

        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String userId = preferences.getString("userGuid", "");
        if (userId.isEmpty() || userId.equals("")) {//未登录
            Intent toLoginIntent = new Intent(LSYActivityDetailsActivity.this, LSYLoginActivity.class);
            startActivity(toLoginIntent);
        } else {
            AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                    .addBodyParameter("code", "10")
                    .addBodyParameter("newsID", "" + act_id)
                    .addBodyParameter("userGuid", "" + userId)
                    .addBodyParameter("categoryID", "5")
                    .addBodyParameter("token", MD5_16_32.MD5("10" + userId + Connector.Public_key))
                    .setTag("10")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            android.util.Log.i("interface", "getData" + response);

                            try {
                                // "1" means now saved and "2" means removed; the icon and label
                                // follow, and any other code changes nothing.
                                if (response.getString("ResultCode").equals("1")) {
                                    shoucangimg.setBackground(getResources().getDrawable(R.drawable.shoucang_select));
                                    shoucangtxt.setText("已收藏");
                                    Toast.makeText(LSYActivityDetailsActivity.this, "已收藏", Toast.LENGTH_SHORT).show();

                                } else if (response.getString("ResultCode").equals("2")) {
                                    shoucangimg.setBackground(getResources().getDrawable(R.drawable.shoucang_normal));
                                    shoucangtxt.setText("收藏");
                                    Toast.makeText(LSYActivityDetailsActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            android.util.Log.i("name", "getMessage==" + anError.getMessage());

                        }

                    });

        }
    }


    /**
     * 活动详情
     */
    private void getActivityResponse() {
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String userId = preferences.getString("userGuid", "");
        String lonCode = SharePreUtil.get("lonCode");

        // Sends an empty longitude when none is stored or when the stored text equals "4.9E-324",
        // which is how Double.MIN_VALUE prints; latitude is sent as stored.
        if (SharePreUtil.get("lonCode").isEmpty() || SharePreUtil.get("lonCode").equals("4.9E-324")) {
            lonCode = "";

        }
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "29")
                .addBodyParameter("activityID", "" + act_id)
                .addBodyParameter("userGuid", "" + userId)
                .addBodyParameter("latCode", SharePreUtil.get("latCode"))
                .addBodyParameter("lonCode", lonCode)
                .addBodyParameter("token", MD5_16_32.MD5("29" + act_id + Connector.Public_key))
                .setTag("29")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        android.util.Log.i("interface", "getData活动详情:" + response);

                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                JSONObject jsonActivityInfo = response.getJSONObject("ActivityInfo");//获取ActivityInfo中的内容
                                Gson gson = new Gson();
                                // From here on data is non-null, which unlocks sharing, sign-up
                                // and the sign-up link intercept.
                                data = gson.fromJson(jsonActivityInfo.toString(), new TypeToken<LSYActivity>() {
                                }.getType());
                                activity_name.setText(data.getTitle());//标题
                                if (!data.getRange().equals("")) {
                                    // A distance, when present, is appended after two tabs and the
                                    // 距离我 label.
                                    time.setText(data.getBeginTime() + "\t\t距离我" + data.getRange());
                                } else {
                                    time.setText(data.getBeginTime());
                                }
                                LonCode = data.getLonCode();
                                LatCode = data.getLatCode();
                                if (data.getUserZanCount() > 0) {
                                    zhichiTxt.setText("享用资格:" + data.getUserZanCount() + "个人支持");
                                } else {
                                    zhichiTxt.setText("享用资格：--");
                                }
                                hydjTxt.setText("等级要求：" + data.getUserLevel());

                                //活动日期
                                timeinfo.setText(data.getBeginTime() + "至" + data.getEndTime());
                                timeinfo2.setText("报名截止时间: " + data.getSignEndTime());
                                address.setText(data.getAddress());//地址
                                String max_baoming = data.getMaxCount();
                                // "0" is shown as unlimited, e.g. 3 signed up with no limit gives
                                // 已报名3人/不限名额.
                                if (max_baoming.equals("0")) {
                                    max_baoming = "不限名额";
                                }
                                baomingnum.setText("已报名" + data.getCurrentCount() + "人/" + max_baoming);//已报名多少人

                                //已报名多少人
                                txts.setText("已报名" + data.getCurrentCount() + "人");

                                String price = data.getPrice();
                                // Only the exact texts "0" and "0.00" count as free, and then the
                                // original-price view is left unfilled; otherwise the original
                                // price is shown struck through and a price of "25" shows as ￥25.
                                if (price.equals("0") || price.equals("0.00")) {
                                    price = "免费";
                                } else {
                                    costPriceTxt.setText("￥" + data.getCostPrice());
                                    costPriceTxt.getPaint().setFlags(costPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                cast.setText(price.equals("免费") ? "免费" : "￥" + price);
                                tel.setText(data.getUserTel());
                                Glide.with(getApplicationContext()).load(data.getImgURL()).into(banner);

                                if (data.getIsCollection().equals("0")) {
                                    shoucangimg.setBackground(getResources().getDrawable(R.drawable.shoucang_normal));
                                    shoucangtxt.setText("收藏");

                                } else {
                                    shoucangimg.setBackground(getResources().getDrawable(R.drawable.shoucang_select));
                                    shoucangtxt.setText("已收藏");

                                }
                                // The blocked state is rebuilt in order and later checks overwrite
                                // earlier labels: signed up, else ended; then not yet started;
                                // then full; then not eligible. So an activity both signed up and
                                // not yet started ends with the not-started message and label.
                                isJoin = false;
                                shenbian3.setText("我要报名");
                                //我要报名
                                if (data.getIsSignOn().equals("1")) {
                                    isJoin = true;
                                    txt = "已参加过该活动,不能重复参加";
                                    shenbian3.setText("已报名");
                                } else if (data.getIsEnd().equals("1")) {
                                    isJoin = true;
                                    shenbian3.setText("已截止");
                                }
                                if (data.getIsSignEnd().equals("2")) {
                                    isJoin = true;
                                    txt = "活动尚未开始";
                                    shenbian3.setText("尚未开始");
                                }

                                // Changes only the label; isJoin stays as it was, and the full
                                // check is repeated when the button is tapped.
                                if(!data.getMaxCount().equals("0") && data.getMaxCount().equals(data.getCurrentCount())){
                                    shenbian3.setText("名额已满");
                                }

                                // Not eligible blocks signing up, but a signed-out user sees the
                                // normal label again; tapping then opens login before isJoin is
                                // consulted.
                                if (data.getIsUserCanSign().equals("0")) {
                                    isJoin = true;
                                    txt = "不满足条件";
                                    shenbian3.setText("不满足条件");
                                    SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
                                    String userId = preferences.getString("userGuid", "");
                                    if (userId.equals("") || userId == null) {
                                        txt = "我要报名";
                                        shenbian3.setText("我要报名");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                        android.util.Log.i("name", "getMessage==" + anError.getMessage());

                    }

                });


    }

    /**
     * Success toasts and passes act_id with "1" to ShareBack.getShare; failure and cancel only
     * toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(LSYActivityDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

            ShareBack.getShare(mContext, act_id, "1");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LSYActivityDetailsActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LSYActivityDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    public void setOnItemClick(View view) {
        // Each map entry checks its app's package first; only a successful launch closes the
        // popup, while a missing app leaves it open with a toast. Coordinates and name come from
        // the last GoAddress call.
        switch (view.getId()) {
            case R.id.oneTxt:
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.autonavi.minimap")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The first map app gets name, latitude and longitude as separate query
                    // parameters.
                    Uri data = Uri.parse("androidamap://viewMap?sourceApplication=appname" + "&poiname=" + zoneName_l + "&lat=" + latitude_l + "&lon=" + longitude_l + "&dev=0");
                    intent.setData(data);
                    startActivity(intent);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装高德地图");
                }
                break;
            case R.id.twoTxt:
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // The second app takes latitude and longitude joined by a comma as one
                    // location, with the place name as title.
                    Uri data = Uri.parse("baidumap://map/marker?location=" + latitude_l + "," + longitude_l + "&title=" + zoneName_l + "&traffic=on&src=andr.baidu.openAPIdemo");
                    intent.setData(data);
                    startActivity(intent);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装百度地图");
                }
                break;
            case R.id.threeTxt:
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.tencent.map")) {
                    Intent intent = new Intent();
                    // The third app takes a marker of coordinates and title separated by a
                    // semicolon.
                    Uri data = Uri.parse("qqmap://map/marker?marker=coord:" + latitude_l + "," + longitude_l + ";title:" + zoneName_l);
                    intent.setData(data);
                    startActivity(intent);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装腾讯地图");
                }
                break;
            case R.id.id_btn_cancelo:
                mPop.dismiss();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so callbacks from the share targets reach
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // Only type 1 reloads the page, and it always appends the user guid, even when it is
        // empty.
        if (event.getType() == 1) {
            webView.loadUrl(Connector.ActiveUrl + act_id + "&userGuid=" + Parameter.getUserGuid(mContext));
        }
    }

    /**
     * Target of the jo bridge; it sizes the WebView to the page height reported after each load.
     */
    private class HeightGetter {

        @JavascriptInterface
        public void run(final String height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page reports CSS pixels, so the height is scaled by screen density, e.g.
                    // "1200" at density 3 gives 3600 pixels, at full screen width; the text must
                    // parse as a whole number.
                    LinearLayout.LayoutParams h = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (Integer.valueOf(height) * getResources().getDisplayMetrics().density));
                    // Margins are in raw pixels, 15 on the left and 10 on the right.
                    h.setMargins(15, 0, 10, 0);
                    webView.setLayoutParams(h);
                }
            });
        }
    }
}
