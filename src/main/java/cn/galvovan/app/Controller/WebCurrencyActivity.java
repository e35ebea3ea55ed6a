/*
 * Shows a circle post's web page in a WebView and links that page to native screens. onCreate must
 * call initView before initData, because initData uses the webView and titleTxt that initView
 * finds. initData reads the intent extras, then configures and loads the page. It registers the
 * ccByteJS bridge and a WebViewClient that turns certain page links into native navigation,
 * sharing, login or a report input box. The send button passes typed text back to the page script,
 * and a WebChromeClient moves fullscreen video into a black overlay. The owner-only popup menu
 * feeds setOnItemClick, which starts one of three signed POST requests or opens the report screen.
 */
package cn.galvovan.app.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity2;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.MyWorkGround;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomPopupWindow;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.liji.imagezoom.util.ImageZoom;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives popup button clicks through CustomPopupWindow.OnItemClickListener; mPop is built at the
 * end of initData and registers this activity as its listener.
 */
public class WebCurrencyActivity extends BaseActivity2 implements CustomPopupWindow.OnItemClickListener {
    private WebView webView;
    private TextView titleTxt;
    private EditText editInput;
    private TextView sendTxt;
    //控制网页全屏播放
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null only while a page video is fullscreen; showCustomView and hideCustomView treat it
     * as the fullscreen flag, and onKeyUp checks it so back leaves fullscreen before anything
     * else.
     */
    private View customView;
    /**
     * Black FullscreenHolder that is attached to the decor view while fullscreen, and detached and
     * set to null when fullscreen ends.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Kept from onShowCustomView so hideCustomView can tell the WebView that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Post passed in the intent; its user guid, ID and isHot value feed the popup actions and the
     * text of the highlight button.
     */
    private CircleDynamic data;
    private String url;
    private String remark;
    private String shareUrl;
    private String imgs;
    private String title;
    /**
     * Compared with the current user's guid to decide whether the menu button is shown; this
     * default is what gets compared when the intent has no fromUser extra.
     */
    private String fromUser = "xxxx";
    /**
     * Host of the start URL, set once in initData; GetUserId hands out the user guid only while
     * the current page is on this host.
     */
    private String trustedHost;
    /**
     * Written by onPageStarted on the UI thread and read by GetUserId on the WebView's bridge
     * thread, so it is volatile to make the latest page URL visible across threads.
     */
    private volatile String pageUrl;
    private LinearLayout right;
    private View inputCommentView;
    private CustomPopupWindow mPop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web3);
        // On 5.0 and above the layout extends under a transparent status bar; on 4.4 the status
        // bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4到5.0
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The keyboard starts hidden, and the window resizes when it opens so the comment input
        // box stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MyWorkGround.assistActivity(this);
        // initView must run first: it finds the views and sets the WebChromeClient that initData
        // relies on.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        remark=getIntent().getStringExtra("remark");
        data=(CircleDynamic)getIntent().getSerializableExtra("data");
        url = getIntent().getStringExtra("url");
        // The parameter is appended with '&', so the incoming url is expected to already carry a
        // query string; for example page.html?id=5 becomes page.html?id=5&IsIOS=1.
        url=url+"&IsIOS=1";
        // Taken after the append, which leaves the host unchanged; Uri.getHost is compared
        // case-insensitively later in GetUserId.
        trustedHost = Uri.parse(url).getHost();
        title=getIntent().getStringExtra("title");
        if(getIntent().hasExtra("fromUser")) {
            fromUser=getIntent().getStringExtra("fromUser");
        }
        titleTxt.setText("圈子详情");

        shareUrl = getIntent().getStringExtra("shareurl");
        imgs = getIntent().getStringExtra("imgs");

        WebSettings webSeting = webView.getSettings();
        // With LOAD_NO_CACHE every load fetches from the network rather than from the cache.
        webSeting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许访问文件
        webSeting.setAllowFileAccess(true);
        //设置视图的布局算法
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //表示支持地理定位
        webSeting.setGeolocationEnabled(true);
        //开启 DOM storage API 功能
        webSeting.setDomStorageEnabled(true);
        //设置js可用
        webSeting.setJavaScriptEnabled(true);
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSeting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSeting.setSupportMultipleWindows(true);
        webSeting.setNeedInitialFocus(false);
        webSeting.setSavePassword(true);
        // Wide viewport together with overview mode makes the page start zoomed out to fit the
        // screen width.
        webSeting.setUseWideViewPort(true);

        webSeting.setLoadWithOverviewMode(true);
        webSeting.setGeolocationDatabasePath("/data/data/com.ccbyte.html5webview/databases/");
        webSeting.setSaveFormData(true);
        webSeting.setBuiltInZoomControls(true);
        // This later call replaces the SINGLE_COLUMN algorithm set above, so pages are laid out
        // with NORMAL.
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(
                url);
        webView.requestFocus();

        // Page scripts see these methods as window.ccByteJS; only methods marked
        // @JavascriptInterface are callable, and WebView runs them on its own background thread,
        // not the UI thread.
        webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void ShowImg(int position,String[] imgUrls){
                // Copies the script's array into the ArrayList that ImageZoom takes; position
                // indexes into this list to pick the first image shown.
                ArrayList<String> img_list = new ArrayList<>(Arrays.asList(imgUrls));
                ImageZoom.show(WebCurrencyActivity.this.mContext, position, img_list);
            }

            @JavascriptInterface
            public String GetUserId(){
                // Reads the volatile field once, so the null check and the host parsing use the
                // same value.
                String current = pageUrl;
                String host = current == null ? null : Uri.parse(current).getHost();
                // Returns an empty string when no page has started yet or when the page host
                // differs from trustedHost; for example, with trusted host a.example a page on
                // b.example gets "".
                if (host == null || !host.equalsIgnoreCase(trustedHost)) {
                    return "";
                }
                return SharePreUtil.get("userGuid");
            }

            @JavascriptInterface
            public void Report(){

            }

        }, "ccByteJS");




        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before loading continues, so GetUserId checks against the page now
                // loading rather than the one before it.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                android.util.Log.e("akuy_url",url);
                if (url.contains("activityClass.html?id=")) {
                    // The id comes from the query string; for activityClass.html?id=12 the native
                    // screen gets classID "12".
                    String id =  Uri.parse(url).getQueryParameter("id");
                    Intent intent = new Intent(mContext, ActiveOtherActivity.class);
                    intent.putExtra("classID",id);
                    startActivity(intent);
                    return true;
                }else if(url.contains("Second/share.html")){
                    UMImage thumb;
                    // Uses the imgs extra as the share thumbnail when it is present and non-empty,
                    // otherwise the bundled share logo.
                    if(imgs!=null&&!imgs.equals("")) {
                        thumb = new UMImage(mContext, imgs);
                    }else{
                        thumb=new UMImage(mContext, R.drawable.sharelogo);
                    }
                    // The shared link is the shareurl extra rewritten from https to http; the
                    // page's own share.html URL is never loaded.
                    String url2=shareUrl.replace("https://","http://");
                    UMWeb web = new UMWeb(url2);
                    web.setTitle(title);
                    web.setThumb(thumb);
                    web.setDescription(remark);
                    // Opens the share panel with six targets; the outcome is reported through
                    // umShareListener.
                    new ShareAction(WebCurrencyActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.QQ,
                                    SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .open();
                    return true;
                }else if (url.toLowerCase().contains("nologin.html")||url.toLowerCase().contains("notlogin.html")){
                    //跳转到登陆界面
                    finish();
                    // The page is finished before the login screen starts, so pressing back from
                    // login does not return to this page.
                    Intent intent = new Intent(mContext, LSYLoginActivity.class);
                    startActivity(intent);
                    return true;
                }else if(url.contains("iosreport.html")){
                    // Shows the overlay with the input box and opens the keyboard; the send button
                    // wired in initView completes the report.
                    inputCommentView.setVisibility(View.VISIBLE);
                    showInput(editInput);
                    return true;
                }else if(url.contains("user.html")){//跳转到用户的界面
                    // Takes the text after the first "userGuid=" and up to any second one; for
                    // user.html?userGuid=42 the user ID is "42".
                    String[] ids = url.split("userGuid=");
                    // A user.html link without userGuid= gets the default loading.
                    if (ids.length < 2) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    String useguid= ids[1];

                    //获取userGuid
                    Intent intent = new Intent(mContext, LSYPersonalPageActivity.class);
                    intent.putExtra("userID",""+useguid);
                    startActivity(intent);
                    return true;
                }else if(url.contains("TagsInfo.html?tags=#")){
                    //进入话题界面
                    int index = url.indexOf("#");
                    // The name runs from the first '#' through the second, both kept: for
                    // TagsInfo.html?tags=#abc# the name is "#abc#", which is then URL-decoded into
                    // the topic title.
                    int index2 = url.indexOf("#",index + 1);
                    String name = url.substring(index, index2+1);
                    TopicBean topicBean = new TopicBean();
                    topicBean.setTitle(URLDecoder.decode(name));
                    Intent intent = new Intent(mContext, TopictDetailsActivity.class);
                    intent.putExtra("topic", topicBean);
                    mContext.startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        right=(LinearLayout)findViewById(R.id.right);

        // The menu button appears only when fromUser matches the logged-in user's guid; otherwise
        // it keeps its layout visibility and has no click listener.
        if(fromUser.equals(Parameter.getUserGuid(mContext))) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens at the bottom centre of the window, and the highlight text
                    // is set on every open from the post's current isHot value.
                    mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPop.SetJJTxt(data.getIsHot()==0?"加精":"取消加精", true);
                }
            });
        }
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        // Created after the click listener above is set, but before any click can reach it, so
        // mPop is ready when the menu opens.
        mPop=new CustomPopupWindow(mContext);
        mPop.setOnItemClickListener(this);
    }

    //捕捉返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event){
        //返回键按下时只截住，回退或结束Activity在onKeyUp里做，一次按键只回退一页
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() ){
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }
    // 销毁WebView视图
    @Override
    protected void onDestroy() {

        // 关闭webview
        if (webView != null) {
            // Loads an empty page and clears history, then removes the view from its parent before
            // destroying it, so a destroyed WebView is not left in the view tree.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Set to null so the guard above skips cleanup if onDestroy runs again.
            webView = null;
        }

        super.onDestroy();
    }

    /**
     * Used by the title-bar back button: it goes one page back while history exists, otherwise it
     * destroys the WebView and closes the activity.
     */
    private void goback(){

        if (webView.canGoBack()) {
            webView.goBack();
        }else{
            webView.destroy();
            finish();
        }
    }
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        ViewUtils.WebViewHttpsSet(webView);
        titleTxt = (TextView) findViewById(R.id.top_title);
        editInput = findViewById(R.id.editInput);
        inputCommentView = findViewById(R.id.inputCommentView);
        // Tapping the dimmed overlay closes the keyboard and hides the input area without sending.
        inputCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                inputCommentView.setVisibility(View.GONE);
            }
        });
        sendTxt = findViewById(R.id.sendTxt);
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is rejected with
                // a toast.
                String txtCon=editInput.getText().toString().trim();
                if(txtCon.equals("")){
                    ToastUtil.toast(mContext,"请输入内容");
                    return;
                }
                // 以转义后的字符串字面量传给页面脚本
                webView.loadUrl("javascript:Report("+JSONObject.quote(txtCon)+")");
                // After sending, the box is cleared and the input area is closed, as a tap on the
                // overlay would do.
                editInput.setText("");
                hideInput();
                inputCommentView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView()//设置loading视图，播放前的加载状态
            {
                // An empty full-size frame is returned as the loading view shown before a video
                // starts.
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            //播放网络视频时全屏会调用的方法
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                WebCurrencyActivity.this.showCustomView(view, callback);

            }

            @Override
            public void onHideCustomView() {
                WebCurrencyActivity.this.hideCustomView();

            }
        });

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // 已经在全屏显示时，直接结束新的全屏请求
        if (customView != null) {
            // A second fullscreen request while one is showing is ended at once through its own
            // callback, so only one custom view is ever attached.
            callback.onCustomViewHidden();
            return;
        }

        // The activity's decor view is a FrameLayout, so the holder can be layered over all
        // content at full size.
        FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Hides the status bar so the video covers the whole screen.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    // 隐藏视频全屏
    private void hideCustomView() {
        // Returns early when not fullscreen, so a repeated hide request does nothing.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is told only after the container has been removed and the fields cleared,
        // so the WebView gets the video view back to an empty fullscreen state.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    // 全屏容器界面
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch, so taps on the black area never reach the page underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * FLAG_FULLSCREEN is the mask, so visible=true clears the flag (value 0) and visible=false
     * sets it, leaving the other window flags as they are.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through three steps in order: leave fullscreen video, go one page back
        // in the WebView, or finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的是返回键
            if (customView != null) {
                hideCustomView();
                return true;
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Each result shows a toast built from the platform name; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(WebCurrencyActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebCurrencyActivity.this,platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebCurrencyActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

    };
    /**
     * Posts request code 22 with the post author's guid as ToGuid, then shows the server's
     * ResultMessage as a toast; errors are only logged.
     */
    private void guanzhu(String toGuid) {

        mDialog.show();
        SharedPreferences sp=getSharedPreferences("user_info",MODE_PRIVATE);
        // The current user's guid comes from the "user_info" preferences, and is "" when none is
        // stored.
        String userGuid=sp.getString("userGuid", "");
        int methodsID=22;
        // The token is the MD5 of the method number, the user guid and Connector.Public_key joined
        // as text; for methodsID 22 and userGuid "u1" it hashes "22u1" followed by the key. All
        // three requests use the same order.
        String token= MD5_16_32.MD5(methodsID+userGuid+ Connector.Public_key);
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "22")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("ToGuid", toGuid)
                .addBodyParameter("token", token)
                .setTag("22")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        try {
                            // If ResultMessage is missing, the JSONException is caught and
                            // printed; the dialog is already dismissed either way.
                            Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + error.getMessage());
                    }
                });

    }

    /**
     * Posts request code 73 for the given post ID with fixed typeID 9, cateID 7 and an empty
     * remark; a success toast appears only when ResultCode is "1".
     */
    public void JPQRequest(String id) {

        mDialog.show();
        SharedPreferences sp=getSharedPreferences("user_info",MODE_PRIVATE);
        String userGuid=sp.getString("userGuid", "");
        int methodsID=73;
        String token=MD5_16_32.MD5(methodsID+userGuid+ Connector.Public_key);
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "73")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("id", id)
                .addBodyParameter("remark", "")
                .addBodyParameter("typeID", "9")
                .addBodyParameter("cateID", "7")
                .addBodyParameter("token", token)
                .setTag("73")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        android.util.Log.i("interface", "getData" + response);
                        try {
                            String echo = response.getString("ResultCode");
                            if (echo.equals("1")) {//成功
                                // The application context is used, so the toast does not depend on
                                // this activity still being alive.
                                Toast.makeText(MyApplication.applicationContext, "屏蔽成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }
    /**
     * Posts request code 78 with the groupID taken from the launching intent, plus the post ID and
     * the cateId chosen by the caller, and shows the server's ResultMessage.
     */
    private void Jiajing(String id, String cateId) {
        mDialog.show();
        SharedPreferences sp=getSharedPreferences("user_info",MODE_PRIVATE);
        String userGuid=sp.getString("userGuid", "");
        int methodsID=78;
        String token=MD5_16_32.MD5(methodsID+userGuid+ Connector.Public_key);
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "78")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("groupID", getIntent().getStringExtra("groupID"))
                .addBodyParameter("id", id)
                .addBodyParameter("cateID", cateId)
                .addBodyParameter("token", token)
                .setTag("78")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        android.util.Log.i("interface", "getData" + response);
                        try {
                            Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            String activityCode = response.getString("ResultCode");
                            if (activityCode.equals("1")) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }
    @Override
    public void setOnItemClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_gz:
                mDialog.show();
                guanzhu(data.getUserGuid());
                mPop.dismiss();
                break;
            case R.id.id_btn_jj:
                // Sends "1" when the post is not hot (isHot 0) and "2" otherwise, matching the
                // text set on the button when the menu was opened.
                Jiajing(data.getID(), data.getIsHot()==0?"1":"2");
                mPop.dismiss();
                break;
            case R.id.id_btn_jb:
                // Opens the report screen for this post, passing its ID as new_id.
                Intent intent = new Intent(mContext,JuBaoActivity.class);
                intent.putExtra("new_id", data.getID());
                startActivity(intent);
                mPop.dismiss();
                break;
            case R.id.id_btn_pb:
                mDialog.show();
                JPQRequest(data.getID());
                mPop.dismiss();
                break;
            case R.id.id_btn_cancelo:
                mPop.dismiss();
                break;
            default:
                break;
        }
    }
}
