/*
 * Hosts a web page in a WebView and connects it to native screens. A WebViewClient intercepts
 * navigations whose URL contains a known page name and opens a matching activity, dialog or image
 * picker instead of loading the page. A JavaScript object lets the page ask for map navigation,
 * payment, phone calls, image zoom, image uploads, sharing and the stored user id. Uploads run
 * from picker to onActivityResult (by request code) to UpImgs (by type) to a multipart post, and
 * the returned id or URL goes back to the page through a javascript: URL. Sharing reads three page
 * values asynchronously; each reply sets a flag and posts an EventBus event, and share() runs once
 * all three flags are set.
 */
package cn.galvovan.app.Controller.Mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Bean.event.MsgEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Activity.LSYOrderActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.VideoActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.Tools.PayTool;
import cn.galvovan.app.Tools.WXPayTool;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.MyWorkGround;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomDialog;
import cn.galvovan.app.view_utils.CustomDialogPhone;
import cn.galvovan.app.view_utils.CustomPopupWindow2;
import cn.galvovan.app.view_utils.NavView;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements the popup's item listener, so setOnItemClick below receives taps on the map and
 * payment choices that the bridge methods put into mPop.
 */
public class WebActivity extends BaseActivity implements CustomPopupWindow2.OnItemClickListener {
    private NavView navView;
    /**
     * newUrl starts as the intent URL and then holds the last URL seen by
     * shouldOverrideUrlLoading, intercepted or not; share() reads its id parameter. GoBuyTC sets
     * price and orderNums, the code-83 response sets OrderNum, and the buyCard.html branch sets
     * money.
     */
    private String newUrl, title, price, OrderNum, orderNums, money;
    private WebView webView;
    private ImageView sendImg;
    // 分享需要用到的数据
    private String shareContent = "活动分享";
    /**
     * Default share text. ShareShop's page reads overwrite it, and share() falls back to the
     * default wording again when a read comes back as an empty string.
     */
    private String shareTitle = "活动分享";
    /**
     * Holds the src of the page's third img element as read by ShareShop. It stays null until the
     * first read arrives, which share() relies on having happened because it calls replaceAll on
     * it.
     */
    private String shareImage;

    /**
     * One bottom popup serves both the three map choices and the two payment choices. The bridge
     * method that opens it sets which labels it shows.
     */
    private CustomPopupWindow2 mPop;
    /**
     * GoAddress stores these coordinates as the page sent them, and setOnItemClick pastes them
     * unchanged into the map app URIs.
     */
    private String latitude_l; // 纬度
    private String longitude_l; // 经度
    private String zoneName_l; // 位置名
    /**
     * onPageStarted writes this on the UI thread and GetUserId reads it on the bridge thread, so
     * it is volatile to make the latest page URL visible across threads.
     */
    private volatile String pageUrl;

    // 检测分享信息的变量，初始化为false
    private boolean share1 = false;
    /**
     * Each flag is set by one evaluateJavascript reply in ShareShop. getEvent shares only when all
     * three are true, and share() sets them back to false, so every share needs a fresh ShareShop
     * call.
     */
    private boolean share2 = false;
    private boolean share3 = false;

    //区分两种
    private int sendImgMode = 1;

    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    // 待上传的图片，键为文件名
    private Map<String, File> pthotosFiles = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // On API 21 and up the status bar turns transparent and the app draws it, with content
        // laid out beneath it. On API 19 and 20 the translucent-status flag gives a similar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置透明状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容延伸到状态栏下方
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加 Flag 把状态栏设为可绘制模式
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Registering lets getEvent receive the share events. The guard is needed because EventBus
        // throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The keyboard starts hidden and the window resizes when it opens, so inputs in the page
        // stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MyWorkGround.assistActivity(this);
        // initView must run before initData, because initData calls navView and webView and only
        // initView looks them up.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // The title comes from the intent. onKeyDown also reads it to decide whether the back key
        // walks the web history.
        title = getIntent().getStringExtra("title");
        navView.setNavTitle(title);
        newUrl = getIntent().getStringExtra("url");
        // The starting URL also sets the reference host: GetUserId returns the user id only while
        // the current page has this host.
        webView.loadUrl(newUrl);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        android.util.Log.e("web_url", url);
                        newUrl = url;
                        // Example: a link ending in /Second/activity.html?id=42 opens the details
                        // screen with act_id "42". If the id parameter is missing, the extra is
                        // null.
                        if (url.contains("/Second/activity.html")) {
                            Uri uri = Uri.parse(url);
                            String id = uri.getQueryParameter("id");
                            Intent intent = new Intent(mContext, LSYActivityDetailsActivity.class);
                            intent.putExtra("act_id", id);
                            startActivity(intent);
                            return true;
                        } else if (url.contains("activityClass.html?id=")) {
                            Uri uri = Uri.parse(url);
                            String classID = uri.getQueryParameter("id");
                            Intent intent = new Intent(mContext, ActiveOtherActivity.class);
                            intent.putExtra("classID", classID);
                            startActivity(intent);
                            return true;
                        } else if (url.contains("tel:")) {
                            new CustomDialogPhone(R.layout.dialogphone, mContext,
                                    new CustomDialogPhone.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int confirm) {
                                            if (R.id.text1 == confirm) {
                                                dialog.dismiss();
                                            }
                                            if (R.id.text2 == confirm) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.CALL");
                                                intent.setData(Uri.parse("tel:" + url.replace("tel:", "")));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }
                                    }, url.replace("tel:", "")).show();

                            return true;
                        } else if (url.contains("user.html")) {
                            String texturl = url;
                            // Splitting on "userGuid=" turns "...user.html?userGuid=abc" into
                            // ["...user.html?", "abc"], so id is "abc". Anything after abc, such
                            // as "&x=1", stays in the id. Without the marker the array has one
                            // element and the page loads normally.
                            String[] ids = texturl.split("userGuid=");
                            if (ids.length < 2) {
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                            String id = ids[1];
                            Intent intent = new Intent(mContext, LSYPersonalPageActivity.class);
                            intent.putExtra("userID", "" + id);
                            startActivity(intent);
                            return true;
                        } else if (url.contains("buyCard.html")) {
                            // 为了获取“？”之后的price等号后面的数值
                            int num = url.indexOf("price=");
                            // indexOf + 6 skips the six characters of "price=" and keeps the rest
                            // of the URL. For example, "...buyCard.html?price=199" gives money
                            // "199", and getNum then creates an order for that amount.
                            money = url.substring(num + 6, url.length());
                            getNum(money);
                            return true;
                        } else if (url.contains("success.html")) {
                            ToastUtil.toast(mContext, "邀请码类型激活成功");
                            return true;
                        } else if (url.toLowerCase().contains("nologin.html") || url.toLowerCase().contains("notlogin.html")) {
                            startActivity(new Intent(mContext, LSYLoginActivity.class));
                            return true;
                        } else if (url.contains("upImg_pj.html")) {
                            // Clearing the map keeps files from an earlier pick from being
                            // uploaded again. The picker returns with request code 55, which
                            // uploads as type 4.
                            pthotosFiles.clear();
                            getGalleryNoTailoring55("选择图片", WebActivity.this);
                            return true;
                        } else if (url.contains("goBack.html")) {
                            // This page name is a signal to step back in history, not a page to
                            // load.
                            webView.goBack();
                            return true;
                        } else if (url.contains("groupInfo.html?id=")) {
                            // "?id=" is four characters long, so "...groupInfo.html?id=7" gives
                            // groupID "7". Any later parameters stay in the id.
                            int num = url.indexOf("?id=");
                            String groupID = url.substring(num + 4, url.length());
                            Intent intent = new Intent(mContext, CircleHomeActivity.class);
                            intent.putExtra("Circle_ID", groupID);
                            startActivity(intent);
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Records the page that is actually loading, as opposed to the last
                        // intercepted link in newUrl; GetUserId checks this value.
                        pageUrl = url;
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The floating send button shows only on the user info page and only in
                        // mode 2. Every other finished page hides it, which overrides the
                        // visibility initView set at start.
                        if (url.contains("https://xb.example/Third/userInfo.html?toUserGuid=") && sendImgMode == 2) {
                            sendImg.setVisibility(View.VISIBLE);
                        } else {
                            sendImg.setVisibility(View.GONE);
                        }
                        super.onPageFinished(view, url);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share library can finish share flows and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Four request codes map to upload types: 55 (upImg_pj.html) gives 4, 45 (UpLogo) gives 1,
        // 999 (UpActivityImg) gives 3 and 34 (UpPic) gives 2. Each adds the picked paths to
        // pthotosFiles, keyed by file name, so two picked files with the same name keep only the
        // last one.
        if (requestCode == 55 && resultCode == android.app.Activity.RESULT_OK && null != data) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(4);
        }
        if (requestCode == 45 && resultCode == android.app.Activity.RESULT_OK && null != data) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(1);
        }
        if (requestCode == 999 && resultCode == android.app.Activity.RESULT_OK && null != data) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(3);
        }
        if (requestCode == 34 && resultCode == android.app.Activity.RESULT_OK && null != data) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(2);
        }
    }

    /**
     * The type selects the cateID sent with the upload and, in the response, the page function
     * that receives the result. Any other type sends an empty cateID. Every file in pthotosFiles
     * goes as a multipart part named by its file name.
     */
    private void UpImgs(final int type) {
        mDialog.show();
        String cateID = "";
        if (type == 1) {
            cateID = "113";
        } else if (type == 2) {
            cateID = "114";
        } else if (type == 3) {
            cateID = "999";
        } else if (type == 4) {
            cateID = "19";
        }

        SharedPreferences userInfo = getSharedPreferences("user_info",
                MODE_PRIVATE);
        // With no login the guid is an empty string, and the request is still sent with it. The
        // token is the MD5 of "97", the guid and Connector.Public_key, in that order.
        final String guid = userInfo.getString("userGuid", "");
        AndroidNetworking.upload("https://portal.example/ajax/appInterface.ashx")
                .addMultipartFile(pthotosFiles)
                .addMultipartParameter("code", "97")
                .addMultipartParameter("userGuid", guid)
                .addMultipartParameter("cateID", cateID)
                .addMultipartParameter("token", MD5_16_32.MD5("97" + guid + Connector.Public_key))
                .setTag("97")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        mDialog.dismiss();
                        LogUtil.output("pic", "getData" + data);

                        try {
                            // When ResultCode is "1", types 1, 2 and 4 pass ImgID to GetLogo,
                            // GetPic and getImg, while type 3 passes ImgURL to GetImg. The value
                            // is quoted inside a javascript: URL. Any other code shows
                            // ResultMessage. A missing key throws JSONException, which is only
                            // printed, so the page gets nothing.
                            if (data.getString("ResultCode").equals("1")) {
                                String imgURL = data.getString("ImgID");
                                if (type == 1) {
                                    webView.loadUrl("javascript:GetLogo(\"" + imgURL + "\")");
                                } else if (type == 2) {
                                    webView.loadUrl("javascript:GetPic(\"" + imgURL + "\")");
                                } else if (type == 4) {
                                    webView.loadUrl("javascript:getImg(\"" + imgURL + "\")");
                                } else {
                                    String ImgID = data.getString("ImgURL");
                                    webView.loadUrl("javascript:GetImg(\"" + ImgID + "\")");
                                }
                            } else{
                                    Toast.makeText(getApplicationContext(), data.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The dialog is dismissed on both the success and the error path, so the
                        // progress indicator never stays up after a failure.
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Uploads one file under the part name "image" with code 97 and no cateID. On success ImgID
     * goes to getImg without quotes, so the page receives it as a script literal rather than a
     * string.
     */
    private void getUpdateUserInfoResponse(String imgPath) {
        mDialog.show();
        File file = new File(imgPath);
        SharedPreferences userInfo = getSharedPreferences("user_info",
                MODE_PRIVATE);
        final String guid = userInfo.getString("userGuid", "");
        AndroidNetworking.upload("https://portal.example/ajax/appInterface.ashx")
                .addMultipartFile("image", file)
                .addMultipartParameter("code", "97")
                .addMultipartParameter("userGuid", guid)
                .addMultipartParameter("token", MD5_16_32.MD5("97" + guid + Connector.Public_key))
                .setTag("97")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        mDialog.dismiss();
                        LogUtil.output("pic", "getData" + data);

                        try {
                            if (data.getString("ResultCode").equals("1")) {
                                String id = data.getString("ImgID");
                                webView.loadUrl("javascript:getImg(" + id + ")");
                            } else {
                                Toast.makeText(getApplicationContext(), data.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    /**
     * Requests an order number with code 83 and cateID "1". It then opens the order screen with a
     * locally built LSYActivity holding the card title, subtitle, price mon and an image name,
     * with count fixed at "1". A missing OrderNumber throws, is printed, and no screen opens.
     * Network errors are only logged.
     */
    private void getNum(final String mon) {

        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "83")
                .addBodyParameter("userGuid", SharePreUtil.get("userGuid"))
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("83" + SharePreUtil.get("userGuid") + Connector.Public_key))
                .setTag("83")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        android.util.Log.i("order_code_83", data.toString());

                        try {
                            OrderNum = data.getString("OrderNumber");
                            LSYActivity activity = new LSYActivity();
                            activity.setTitle("会员福利卡");
                            activity.setAddress("升级付费会员，畅想福利");
                            activity.setPrice(mon);
                            activity.setImgURL("xiaobingka");
                            Intent intent = new Intent(mContext, LSYOrderActivity.class);
                            intent.putExtra("activity", activity);
                            intent.putExtra("AllPrice", mon);
                            intent.putExtra("OrderNum", OrderNum);//本次订单的订单号
                            android.util.Log.e("order_OrderNum", OrderNum);
                            intent.putExtra("count", "1");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(ANError anError) {
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @SuppressWarnings("deprecation")
    protected void initView() {

        //底部弹出菜单
        mPop = new CustomPopupWindow2(mContext);
        // setOnItemClick in this class receives the popup's taps.
        mPop.setOnItemClickListener(this);
        //初始化发布动态图片
        sendImg = (ImageView) findViewById(R.id.sendImg);
        // Only the presence of "sendHave" matters, not its value. It switches to mode 2 so
        // onPageFinished keeps the button visible on the user info page.
        if(getIntent().hasExtra("sendHave")){
            sendImgMode = 2;
            sendImg.setVisibility(View.VISIBLE);
        }else{
            sendImg.setVisibility(View.GONE);
        }
        // The send dialog offers two actions. text1 opens the topic screen, and text2 asks for
        // permissions before recording video. Both require a stored user guid.
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog(R.layout.dialogsend,mContext, new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int confirm) {
                        //发起活动
                        if(confirm==R.id.text1 ){
                            dialog.dismiss();
                            SharedPreferences userInfo = getSharedPreferences("user_info",
                                    MODE_PRIVATE);
                            String pGuid = userInfo.getString("userGuid", "");
                            // An empty stored guid means the user is not logged in, so the login
                            // screen opens instead of the chosen action.
                            if(pGuid.equals("")||pGuid==null){
                                Intent intent = new Intent(mContext,LSYLoginActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(mContext, TopicPullActivity.class);
                                startActivity(intent);
                            }

                        }
                        //发布动态
                        if(confirm==R.id.text2 ){
                            dialog.dismiss();
                            SharedPreferences userInfo = getSharedPreferences("user_info",
                                    MODE_PRIVATE);
                            String pGuid = userInfo.getString("userGuid", "");
                            if(pGuid.equals("")||pGuid==null){
                                Intent intent = new Intent(mContext, LSYLoginActivity.class);
                                startActivity(intent);
                            }else {
                                requestPermission();
                            }
                        }
                    }
                }).show();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        ViewUtils.WebViewHttpsSet(webView);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        // JavaScript must be enabled for the bridge object and for the javascript: URLs that
        // return upload results. LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired
        // one, before going to the network.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 支持js
        webSettings.setUseWideViewPort(true);  // 将图片调整到适合webView大小
        webSettings.setDomStorageEnabled(true); // 支持本地缓存


        webSettings.setSupportZoom(false); // 是否支持缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小


        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.supportMultipleWindows();
        webView.requestFocusFromTouch();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Page script calls these methods on a WebView background thread. Methods that touch views
        // therefore post to the UI thread with runOnUiThread. The page reaches the object under
        // the name passed as the second argument.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void GoAddress(final String latitude, final String longitude, final String zoneName) {
                // 有参数的，用来处理android和html的函数
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map labels are set on the popup that the three map cases in
                        // setOnItemClick handle.
                        mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPop.setOneTxt("高德地图");
                        mPop.setTwoTxt("百度地图");
                        mPop.setThreeTxt("腾讯地图");
                    }
                });

                // These fields are assigned on the bridge thread after the popup is queued on the
                // UI thread. setOnItemClick reads them when the user taps a map choice.
                latitude_l = latitude;
                longitude_l = longitude;
                zoneName_l = zoneName;
            }

            @JavascriptInterface
            public void ShowImg(final int position, final String[] urls) {
                // 有参数的，用来处理android和html的函数
                ArrayList<String> imgs = new ArrayList<>(Arrays.asList(urls));
                // position is an index into urls, and selects the image shown first in the zoom
                // viewer.
                ImageZoom.show(mContext, position, imgs);
            }

            @JavascriptInterface
            public void GoBuyTC(final String orderNum, final String gasp) {
                // 有参数的，用来处理android和html的函数
                orderNums = orderNum;
                // price stays a string. The payment branch for the zhifubaoTxt item parses it with
                // BigDecimal, while the weixinTxt branch passes it as is.
                price = gasp;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPop.setZfbTxt("支付宝");
                        mPop.setWXTxt("微信");
                    }
                });
            }

            @JavascriptInterface
            public String GetUserId() {
                // The volatile field is read once so the null check and the parse use the same
                // value. The guid is returned only when the current page's host equals the
                // starting URL's host, compared without case. A null pageUrl or a page on another
                // host gets an empty string.
                String current = pageUrl;
                String host = current == null ? null : Uri.parse(current).getHost();
                if (host == null || !host.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    return "";
                }
                // This is the same user guid the upload and order requests send.
                return SharePreUtil.get("userGuid");
            }

            @JavascriptInterface
            public void GoTel(final String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialogPhone(R.layout.dialogphone, mContext,
                                new CustomDialogPhone.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int confirm) {
                                        if (R.id.text1 == confirm) {
                                            dialog.dismiss();
                                        }
                                        if (R.id.text2 == confirm) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.CALL");
                                            intent.setData(Uri.parse("tel:" + str));
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                }, str).show();
                    }
                });
            }

            @JavascriptInterface
            public void UpLogo() {
                // The single-image pick returns with code 45, which uploads as type 1 and delivers
                // ImgID to GetLogo.
                pthotosFiles.clear();
                getGalleryTailoring("选择图片", WebActivity.this, 45);
            }

            @JavascriptInterface
            public void UpActivityImg() {
                // The pick returns with code 999, which uploads as type 3 and delivers ImgURL, not
                // ImgID, to GetImg.
                pthotosFiles.clear();
                getGalleryTailoring("选择图片", WebActivity.this, 999);
            }

            @JavascriptInterface
            public void UpPic() {
                // Up to nine images return with code 34, which uploads as type 2 and delivers
                // ImgID to GetPic.
                pthotosFiles.clear();
                getGalleryNoTailoring("选择图片", WebActivity.this);
            }

            @JavascriptInterface
            public void ShareShop() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // evaluateJavascript must run on the UI thread, and it returns
                        // JSON-encoded text: a title Tea arrives with surrounding double quotes,
                        // which share() strips. The three reads finish independently in any order.
                        // Each one posts event 999, so only the last to finish finds all flags
                        // set.
                        webView.evaluateJavascript("document.getElementById('pTitle').innerText;", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {
                                shareTitle = value;
                                android.util.Log.e("web_share_title1", value);
                                share1 = true;
                                EventBus.getDefault().post(new MsgEvent(999, null));
                            }
                        });
                        webView.evaluateJavascript("document.getElementById('pZY').innerText;", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {
                                shareContent = value;
                                android.util.Log.e("web_share_content1", value);
                                share2 = true;
                                EventBus.getDefault().post(new MsgEvent(999, null));
                            }
                        });
                        webView.evaluateJavascript("document.getElementsByTagName(\"img\")[2].src", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {
                                shareImage = value;
                                share3 = true;
                                EventBus.getDefault().post(new MsgEvent(999, null));
                            }
                        });
                    }
                });
            }
        }, "ccByteJS");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event) {
        // Runs on the main thread. Of the three posts per ShareShop call, the first two find a
        // flag still unset and do nothing.
        if (event.getType() == 999) {
            if (share1 && share2 && share3) {
                share();
            }
        }
    }

    /**
     * 拍照或选择照片类型是一张时
     */
    public void getGalleryTailoring(String text, Activity activity, int type) {
        // 启动图片选择器
        ImgSelActivity.startActivity(activity,
                new ImgSelConfig.Builder(activity, ImgLoad.loader)
                        // 是否多选
                        .multiSelect(false)

                        // 确定按钮文字颜色
                        .btnTextColor(Color.parseColor("#00ffffff"))

                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#E5222B"))

                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)

                        // 标题
                        .title(text)

                        // 标题文字颜色
                        .titleColor(Color.WHITE)

                        // 标题栏背景色
                        .titleBgColor(Color.parseColor("#E5222B"))

                        // 是否裁剪  true-剪裁
                        .needCrop(false)

                        // 是否显示相机  true-显示
                        .needCamera(true)
                        // 选择图片最大数
                        .maxNum(1)
                        .build(), // 配置功能
                type);      // 设置回调码
    }

    /**
     * 选择照片类型是多张时
     */
    public void getGalleryNoTailoring(String text, Activity activity) {
        // 启动图片选择器
        ImgSelActivity.startActivity(activity,

                new ImgSelConfig.Builder(activity, ImgLoad.loader)

                        // 是否多选
                        .multiSelect(true)

                        // 确定按钮文字颜色
                        .btnTextColor(Color.parseColor("#ffffff"))

                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#E5222B"))

                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)

                        // 标题
                        .title(text)

                        // 标题文字颜色
                        .titleColor(Color.WHITE)

                        // 标题栏背景色
                        .titleBgColor(Color.parseColor("#E5222B"))

                        // 是否显示相机  true-显示
                        .needCamera(true)

                        // 选择图片最大数
                        .maxNum(9)
                        .build(), // 配置功能
                34);      // 设置回调码
    }


    /**
     * 选择照片类型是多张时
     */
    public void getGalleryNoTailoring55(String text, Activity activity) {
        // 启动图片选择器
        ImgSelActivity.startActivity(activity,

                new ImgSelConfig.Builder(activity, ImgLoad.loader)

                        // 是否多选
                        .multiSelect(true)

                        // 确定按钮文字颜色
                        .btnTextColor(Color.parseColor("#ffffff"))

                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#E5222B"))

                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)

                        // 标题
                        .title(text)

                        // 标题文字颜色
                        .titleColor(Color.WHITE)

                        // 标题栏背景色
                        .titleBgColor(Color.parseColor("#E5222B"))

                        // 是否显示相机  true-显示
                        .needCamera(true)

                        // 选择图片最大数
                        .maxNum(3)
                        .build(), // 配置功能
                55);      // 设置回调码
    }

    private void requestPermission() {
        // All three permissions are requested together. RxPermissions emits a single true only
        // when every one is granted, and then the video screen opens.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            gotoCamera();
                        } else {
                            Toast.makeText(mContext, "需要打开相机存储录音相关权限才可使用。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void gotoCamera() {
        Intent intent = new Intent(mContext, VideoActivity.class);
        // An empty groupID is passed when the screen is opened from this send button.
        intent.putExtra("groupID", "");
        startActivity(intent);
    }

    private void share() {
        // 获取当前网址的id 也就是活动的id
        Uri uri = Uri.parse(newUrl);
        String id = uri.getQueryParameter("id");
        // Removes the JSON quotes that evaluateJavascript adds. For example, "\"Tea\"" becomes
        // Tea.
        shareImage = shareImage.replaceAll("\"", "");
        shareTitle = shareTitle.replaceAll("\"", "");
        shareContent = shareContent.replaceAll("\"", "");

        UMImage image;
        // An empty image read falls back to the bundled share logo.
        if (shareImage != null && !shareImage.equals("")) {
            image = new UMImage(mContext, shareImage);// 网络图片
        } else {
            image = new UMImage(mContext, R.drawable.sharelogo);// 本地图片
        }
        String url = "http://portal.example/Second/shareShop.html?id=" + id;
        UMWeb web = new UMWeb(url);
        web.setTitle(shareTitle.equals("") ? "活动分享" : shareTitle);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareContent.equals("") ? "活动分享" : shareContent);//描述

        new ShareAction(WebActivity.this).withMedia(web)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(umShareListener)
                .open();

        // Resetting the flags makes a later event 999 wait for a new set of three reads.
        share1 = false;
        share2 = false;
        share3 = false;
    }

    /**
     * Reports the share outcome for each platform with a toast. onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On these two titles the back key skips the web history and goes straight to default
        // handling, which leaves the screen. Other titles step back through the page history
        // first.
        if (title.equals("我要开卡") || title.equals("立即续费")) {
            return super.onKeyDown(keyCode, event);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blank content and cleared history stop page activity. The WebView is then detached
            // from its parent before destroy(), which the platform expects to run on a WebView no
            // longer in the view hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public void setOnItemClick(View v) {
        // Each map case opens its app only if its package is installed. Otherwise a toast appears
        // and the popup stays open.
        switch (v.getId()) {
            case R.id.id_btn_cancelo:
                mPop.dismiss();
                break;
            case R.id.oneTxt:// 高德地图
                if (ViewUtils.checkMapAppsIsExist(
                        mContext, "com.autonavi.minimap")) {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.addCategory("android.intent.category.DEFAULT");
                    // The stored place name and coordinates are concatenated into the URI as
                    // given, with dev fixed at 0.
                    intent2.setData(
                            Uri.parse("androidamap" +
                                    "://viewMap?sourceApplication="
                                    + "appname" +
                                    "&poiname=" + zoneName_l +
                                    "&lat=" + latitude_l +
                                    "&lon=" + longitude_l +
                                    "&dev=0"));
                    startActivity(intent2);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装高德地图");
                }
                break;
            case R.id.twoTxt:// 百度地图
                if (ViewUtils.checkMapAppsIsExist(
                        mContext, "com.baidu.BaiduMap")) {
                    Intent intent3 = new Intent();
                    // This URI puts latitude before longitude, separated by a comma, followed by
                    // the place name as the title.
                    intent3.setData(
                            Uri.parse("baidumap://map/marker?" +
                                    "location=" + latitude_l +
                                    "," + longitude_l +
                                    "&title=" + zoneName_l +
                                    "&traffic=on" +
                                    "&src=andr.baidu.openAPIdemo"));
                    startActivity(intent3);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装百度地图");
                }
                break;
            case R.id.threeTxt:// 腾讯地图
                if (ViewUtils.checkMapAppsIsExist(
                        mContext, "com.tencent.map")) {
                    Intent intent4 = new Intent();
                    intent4.setData(
                            Uri.parse("qqmap://map/marker?" +
                                    "marker=" +
                                    "coord:" + latitude_l +
                                    "," + longitude_l +
                                    ";title:" + zoneName_l));
                    startActivity(intent4);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装腾讯地图");
                }
                break;
            // The order number and price that GoBuyTC stored go to the payment tool unchanged.
            case R.id.weixinTxt:
                Toast.makeText(mContext, "正在跳转微信支付", Toast.LENGTH_SHORT).show();
                WXPayTool wxPayTool = new WXPayTool(mContext);
                String zhu = "套餐购买";
                wxPayTool.pay_WX(zhu, price, orderNums);
                break;
            case R.id.zhifubaoTxt:
                // The local price shadows the field inside this case. The stored string is parsed
                // exactly, then converted: "12.50" becomes 12.5. A null or non-numeric price makes
                // BigDecimal throw.
                BigDecimal data = new BigDecimal(price);
                double price = data.doubleValue();
                android.util.Log.e("webprice1", price + "");
                Toast.makeText(mContext, "正在跳转支付宝支付", Toast.LENGTH_SHORT).show();
                PayTool payTool = new PayTool(mContext);
                String subject = "商品名：套餐购买";
                String body = "商品详情：套餐购买";
                payTool.initOrderInfo_ZFB(subject, body, price, orderNums);
                break;
            default:
                break;
        }
    }
}
