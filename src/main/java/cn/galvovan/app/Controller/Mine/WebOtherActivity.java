/*
 * Shows a web page in a WebView and lets that page trigger native screens and actions. Navigation
 * to certain URLs is caught in the WebViewClient set in initData, and page scripts call the
 * ccByteJS bridge set up in initView to open a map chooser, a dial dialog, an image viewer, a map
 * picker and image pickers. Each image picker clears the shared pthotosFiles map and starts with
 * its own request code. onActivityResult then fills the map and calls UpImgs, which uploads the
 * files and passes the returned image ID or URL back to a page JavaScript function. Location
 * choices arrive as EventBus events in getEvent and are also pushed into the page. onCreate must
 * call initView before initData, because initData uses navView and webView.
 */
package cn.galvovan.app.Controller.Mine;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.Address;
import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Bean.event.MsgEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.LSYOrderActivity;
import cn.galvovan.app.Controller.Activity.MapSelectActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.MyWorkGround;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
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
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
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

/**
 * Implements the popup listener so that taps in the map-choice popup opened by GoAddress reach
 * setOnItemClick.
 */
public class WebOtherActivity extends BaseActivity implements CustomPopupWindow2.OnItemClickListener {

    private WebView webView;
    private NavView navView;
    private CustomPopupWindow2 mPop;

    /**
     * Coordinates and place name stored by the bridge method GoAddress and read later by
     * setOnItemClick when the user picks a map app; they stay null until the page calls GoAddress.
     */
    private String latitude_l, longitude_l, zoneName_l;
    /**
     * URL of the page now loading, written in onPageStarted on the UI thread and read by GetUserId
     * on the bridge thread, so it is volatile.
     */
    private volatile String pageUrl;

    /**
     * Order number from the code 83 response in getNum, passed on to the order screen.
     */
    private String OrderNum;
    /**
     * Price cut from a buyCard.html URL and then handed to getNum.
     */
    private String money;

    /**
     * Title from the intent; besides labelling the nav bar it picks the right-button action and
     * decides whether back walks web history. initData calls equals on it, so the intent needs a
     * "title" extra.
     */
    private String title;
    private String circle_id;
    /**
     * Starts as an empty string so the equals checks work when the intent has no "oner" extra; the
     * value "11" turns the right button into the admin-setup entry.
     */
    private String oner="";

    /**
     * Static loader that draws an image path into an ImageView through Glide.
     */
    public static ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    /**
     * Files chosen in the image picker, keyed by file name, so a later file with the same name
     * replaces the earlier one; the linked map keeps the pick order. Every picker launch clears it
     * first, and UpImgs sends all entries as multipart files.
     */
    private Map<String, File> pthotosFiles = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // From Lollipop on, the layout extends under a transparent status bar; on KitKat the
        // translucent-status flag is used instead, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Keeps the keyboard hidden at start and resizes the window when it opens, so that page
        // inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MyWorkGround.assistActivity(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // getEvent receives the location events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册事件
        }
        // initView must run first: it creates navView and webView, which initData uses.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("oner")) {//判断是否含有Nav右边设置管理员
            oner = getIntent().getStringExtra("oner");
            circle_id = getIntent().getStringExtra("circle_id");
        }
        //通过标题判断右边是否显示套餐管理
        title = getIntent().getStringExtra("title");
        navView.setNavTitle(title);
        // If both this check and the oner check below hold, the later setRightTxt call wins and
        // the button shows the admin label.
        if (title.equals("商家管理")) {
            navView.setRightTxt("套餐管理");
        }
        if (oner.equals("11")) {
            navView.setRightTxt("设置管理员");
        }
        //加载页面
        webView.loadUrl(getIntent().getStringExtra("url"));
        // This client replaces the one set in initView, which runs earlier, so it handles the
        // navigations that follow. Branches are tested in order and the first matching substring
        // wins; returning true stops the WebView from loading the URL and runs a native action
        // instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                Log.e("page_url", url);


                // Example: ...user.html?userGuid=abc gives ids[1] = "abc", and anything after it
                // in the URL stays in the id. Without "userGuid=" the split returns one element
                // and the URL loads normally.
                if (url.contains("user.html")) {//是否点击了帖子的二级页面
                    String[] ids = url.split("userGuid=");
                    if (ids.length < 2) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    String userGuid = ids[1];
                    Intent intent = new Intent(mContext, LSYPersonalPageActivity.class);
                    intent.putExtra("userID", "" + userGuid);
                    startActivity(intent);//跳转到用户主页
                    return true;
                } else if (url.contains("buyCard.html")) {//开通会员卡
                    // Takes everything after "price=" (6 characters), so ...buyCard.html?price=99
                    // gives "99". If "price=" is missing, indexOf returns -1 and the cut starts at
                    // index 5.
                    money = url.substring(url.indexOf("price=") + 6, url.length());
                    getNum(money);//开通会员卡 消费
                    return true;
                } else if (url.contains("success.html")) {   //使用邀请码成功
                    ToastUtil.toast(mContext, "邀请码类型激活成功");
                    return true;
                } else if (url.toLowerCase().contains("nologin.html") || url.toLowerCase().contains("notlogin.html")) {//跳转到登陆页登陆
                    startActivity(new Intent(mContext, LSYLoginActivity.class));
                    return true;
                } else if (url.contains("upImg_pj.html")) {
                    pthotosFiles.clear();
                    getGalleryNoTailoring55("选择图片", WebOtherActivity.this);
                    return true;
                } else if (url.contains("goBack.html")) {
                    webView.goBack();
                    return true;
                } else if (url.contains("groupInfo.html?id=")) {
                    // Example: ...groupInfo.html?id=12 gives "12". This local shadows the
                    // circle_id field, which keeps its value.
                    String circle_id = url.substring(url.indexOf("?id=") + 4, url.length());
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", circle_id);
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as each load starts so GetUserId can compare the current host with the
                // host of the start URL.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });


    }

    //答案评价图片选择
    public void getGalleryNoTailoring55(String title, Activity activity) {
        // Multi-select with camera, up to three images, returned under request code 55.
        ImgSelConfig config = new ImgSelConfig.Builder(activity, ImgLoad.loader)
                // 是否多选
                .multiSelect(true)
                .btnTextColor(Color.parseColor("#ffffff")) // 文字颜色
                .statusBarColor(Color.parseColor("#E5222B")) // 图片选择的状态栏颜色
                .backResId(R.drawable.ic_back) // 返回图标ResId
                .title(title) // 标题
                .titleColor(Color.WHITE) // 标题颜色
                .titleBgColor(Color.parseColor("#E5222B"))// 标题背景颜色
                .needCamera(true)
                .maxNum(3)
                .build();
        ImgSelActivity.startActivity(activity, config, 55);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker request code maps to an upload type: 55 to 4, 45 to 1, 999 to 3 and 34 to 2.
        // The "result" extra holds file paths; cancelled or empty results fail the RESULT_OK and
        // null checks and are skipped.
        if (requestCode == 55 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            // Adds to the map that the launching call cleared, so only this pick is uploaded.
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(4);
        }

        if (requestCode == 45 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(1);
        }
        if (requestCode == 999 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(3);
        }
        if (requestCode == 34 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                File file = new File(path);
                pthotosFiles.put(file.getName(), file);
            }
            UpImgs(2);
        }

    }

    /**
     * Uploads every file in pthotosFiles in one multipart request with code 97, the user id and a
     * category chosen by type, then passes the server's answer to a page JavaScript function. A
     * type outside 1–4 sends an empty cateID.
     */
    private void UpImgs(final int type) {
        // The progress dialog is dismissed in both onResponse and onError.
        mDialog.show();
        String catID = "";
        if (type == 1) {//店铺头像
            catID = "113";
        } else if (type == 2) {//店铺拍照
            catID = "114";
        } else if (type == 3) {//活动封面
            catID = "999";
        } else if (type == 4) {//答案评价图片上传
            catID = "19";
        }
        // Reads userGuid from the user_info preferences; an empty string is sent if none is
        // stored.
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        final String userGuid = sharedPreferences.getString("userGuid", "");
        final String url = "https://app-host.example/ajax/appInterface.ashx";
        AndroidNetworking.upload(url)
                .addMultipartFile(pthotosFiles)
                .addMultipartParameter("code", "97")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("cateID", "" + catID)
                .addMultipartParameter("token", MD5_16_32.MD5("97" + userGuid + Connector.Public_key))
                .setTag("97")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        LogUtil.output("pic", "getData" + response);
                        try {
                            // ResultCode "1" means success; any other value shows ResultMessage in
                            // a toast. A missing key throws JSONException, which is only printed.
                            if (response.getString("ResultCode").equals("1")) {
                                //上传成功
                                String ImgID = response.getString("ImgID");
                                // Types 1, 2 and 4 pass the ImgID to different page functions, and
                                // type 3 passes the ImgURL to GetImg instead. The value is wrapped
                                // in double quotes, so ImgID 57 becomes javascript:GetLogo("57").
                                if (type == 1) {
                                    webView.loadUrl("javascript:GetLogo(\"" + ImgID + "\")");
                                } else if (type == 2) {
                                    webView.loadUrl("javascript:GetPic(\"" + ImgID + "\")");
                                } else if (type == 4) {
                                    webView.loadUrl("javascript:getImg(\"" + ImgID + "\")");
                                } else {
                                    String ImgURL = response.getString("ImgURL");
                                    webView.loadUrl("javascript:GetImg(\"" + ImgURL + "\")");
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures are only logged; the page is not told.
                        mDialog.dismiss();
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }

    private void getUpdateUserInfoResponse(String path) {
        mDialog.show();
        File file = new File(path);
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        final String userGuid = sharedPreferences.getString("userGuid", "");
        final String url = "https://app-host.example/ajax/appInterface.ashx";
        AndroidNetworking.upload(url)
                .addMultipartFile("image", file)
                .addMultipartParameter("code", "97")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("token", MD5_16_32.MD5("97" + userGuid + Connector.Public_key))
                .setTag("97")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        LogUtil.output("pic", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                //上传成功
                                String code = response.getString("ImgID");
                                webView.loadUrl("javascript:getImg(" + code + ")");

                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }


    /**
     * Requests an order number with code 83 and cateID "1", then opens LSYOrderActivity with a
     * one-item order priced at money. No progress dialog is shown and errors are only logged, so a
     * failed request leaves the page as it was.
     */
    private void getNum(final String money) {
        AndroidNetworking.post("https://app-host.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "83")
                .addBodyParameter("userGuid", SharePreUtil.get("userGuid"))
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("83" + SharePreUtil.get("userGuid") + Connector.Public_key))
                .setTag("83")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("dev_code_83", response.toString());
                        try {
                            // A response without OrderNumber throws, and the catch then skips
                            // opening the order screen.
                            OrderNum = response.getString("OrderNumber");//获得订单号
                            LSYActivity activity = new LSYActivity();
                            // The card description is fixed; only the price changes with the URL.
                            activity.setTitle("悦享福利卡");
                            activity.setAddress("升级付费会员，畅想福利");
                            activity.setPrice(money);
                            activity.setImgURL("xiaobingka");
                            Intent intent = new Intent(WebOtherActivity.this.mContext, LSYOrderActivity.class);
                            intent.putExtra("activity", activity);
                            intent.putExtra("AllPrice", money);
                            intent.putExtra("OrderNum", OrderNum);//传递订单号
                            Log.e("dev_OrderNum", OrderNum);
                            // Count is fixed at 1, so AllPrice equals the single price.
                            intent.putExtra("count", "1");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.i("name", "getMessage==" + error.getMessage());
                    }
                });
    }

    @Override
    protected void initView() {
        // The popup gets this activity as its listener, so its map choices arrive in
        // setOnItemClick.
        mPop = new CustomPopupWindow2(mContext);
        mPop.setOnItemClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        ViewUtils.WebViewHttpsSet(webView);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                // The left icon closes the screen. Any other nav button counts as the right text
                // button, whose action follows the same title and oner checks used in initData.
                if (type == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                } else {
                    if (title.equals("商家管理")) {//套餐管理
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", "https://app-host.example/Second/shopTC.html?userGuid=" + Parameter.getUserGuid(mContext));
                        intent.putExtra("title", "套餐管理");
                        startActivity(intent);

                    }
                    if (oner.equals("11")) {//设置管理员
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // circle_id is set in initData only when "oner" was passed, which is also
                        // the case in which this branch runs.
                        intent.putExtra("url", "https://app-host.example/second/groupAdmin.html?id=" + circle_id + "&userGuid=" + Parameter.getUserGuid(mContext));
                        intent.putExtra("title", "设置管理员");
                        startActivity(intent);
                    }
                }
            }
        });

        WebSettings settings = webView.getSettings();
        //启用JavaScript
        settings.setJavaScriptEnabled(true);
        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        // DOM storage lets page scripts keep localStorage and sessionStorage data.
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false); //不支持缩放
        settings.setLoadWithOverviewMode(true);
        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.supportMultipleWindows();
        webView.requestFocusFromTouch();//支持获取手势焦点
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Methods marked @JavascriptInterface can be called from page script as
        // ccByteJS.Name(...). They run on a WebView background thread, not the UI thread, so
        // GoAddress and GoTel post their UI work with runOnUiThread.
        webView.addJavascriptInterface(new Object() {
            //调起地图
            @JavascriptInterface
            public void GoAddress(String latCode, String lonCode, String title) {
                //底部弹出
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPop.setOneTxt("高德地图");
                        mPop.setTwoTxt("百度地图");
                        mPop.setThreeTxt("腾讯地图");
                    }
                });

                // Stored for setOnItemClick, which reads these values only after the user taps a
                // map choice in the popup.
                latitude_l = latCode;
                longitude_l = lonCode;
                zoneName_l = title;
            }

            @JavascriptInterface
            public void ShowImg(final int index, String[] imglist) {
                // The JavaScript array arrives as a String[]; it is copied into a mutable list for
                // the zoom viewer, which opens at position index.
                final List<String> imgList = new ArrayList<String>(Arrays.asList(imglist));
                ImageZoom.show(mContext, index, imgList);
            }

            @JavascriptInterface
            public void GoTel(final String phone) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog shows the number. text1 closes it, and text2 starts
                        // ACTION_CALL with a tel: URI, which needs the CALL_PHONE permission.
                        new CustomDialogPhone(R.layout.dialogphone, mContext, new CustomDialogPhone.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int clickedId) {
                                if (clickedId == R.id.text1) {
                                    dialog.dismiss();
                                }
                                if (clickedId == R.id.text2) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                        }, phone).show();
                    }
                });
            }

            @JavascriptInterface
            public void OpenMap(String LatCode, String LonCode, String Title) {
                // If any argument is blank after trimming, the picker opens at the saved lonCode
                // and latCode with an empty title; otherwise it uses the page's coordinates and
                // title.
                if (LatCode.trim().equals("") || LonCode.trim().equals("") || Title.trim().equals("")) {
                    Intent intent = new Intent(WebOtherActivity.this.mContext, MapSelectActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("LonCode", SharePreUtil.get("lonCode"));
                    intent.putExtra("LatCode", SharePreUtil.get("latCode"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WebOtherActivity.this.mContext, MapSelectActivity.class);
                    intent.putExtra("title", Title);
                    intent.putExtra("LonCode", LonCode);
                    intent.putExtra("LatCode", LatCode);
                    startActivity(intent);
                }
            }

            // Single-image picker with request code 45; the result is uploaded as type 1.
            @JavascriptInterface
            public void UpLogo() {
                pthotosFiles.clear();
                getGalleryTailoring("店铺图标", WebOtherActivity.this, 45);
            }

            // Request code 999, uploaded as type 3, whose success path returns ImgURL rather than
            // ImgID.
            @JavascriptInterface
            public void UpActivityImg() {
                pthotosFiles.clear();
                getGalleryTailoring("活动封面", WebOtherActivity.this, 999);
            }

            // Picker with request code 34 for up to nine images, uploaded as type 2.
            @JavascriptInterface
            public void UpPic() {
                pthotosFiles.clear();
                getGalleryNoTailoring("店铺拍照", WebOtherActivity.this);
            }

            // Returns the user id only when the page now loading has the same host as the intent's
            // start URL, compared without regard to case. Otherwise, or before any page has
            // started, it returns an empty string. Example: a start URL on a.example and a current
            // page on a.example match, but a current page on b.example does not.
            @JavascriptInterface
            public String GetUserId() {
                String current = pageUrl;
                String host = current == null ? null : Uri.parse(current).getHost();
                if (host == null || !host.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    return "";
                }
                return SharePreUtil.get("userGuid");
            }

        }, "ccByteJS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For these two titles the back key skips web history and goes straight to the default
        // handling.
        if (title.equals("我要开卡") || title.equals("立即续费")) {
            return super.onKeyDown(keyCode, event);
        }
        // In all other cases back first walks web history and reaches the default handling only
        // when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loads a blank page and clears history, then detaches the view from its parent before
        // destroy(); webView is set to null afterwards.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Unregisters only if registered, matching the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册事件
        }
    }

    @Override
    public void setOnItemClick(View v) {
        // Each map entry builds a URI from the coordinates and name that GoAddress stored. The
        // popup closes only after an app is launched or on cancel; if the app is missing, a toast
        // appears and the popup stays open.
        switch (v.getId()) {
            case R.id.oneTxt://高德地图
                // Checks that the map app package is installed before firing its URI scheme,
                // because an intent no app can handle would throw ActivityNotFoundException.
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.autonavi.minimap")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=appname&" +
                            "poiname=" + zoneName_l + "&lat=" + latitude_l + "&lon=" + longitude_l + "&dev=0");

                    i.setData(uri);
                    startActivity(i);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装高德地图");
                }
                break;
            case R.id.twoTxt://百度地图
                // Same pattern as the first entry; this scheme takes latitude and longitude joined
                // by a comma.
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/marker?location=" + latitude_l + "," + longitude_l + "&title=" + zoneName_l + "&traffic=on&src=andr.baidu.openAPIdemo"));
                    startActivity(intent);
                    mPop.dismiss();
                } else {
                    ToastUtil.toast(mContext, "没有安装百度地图");
                }
                break;
            case R.id.threeTxt://腾讯地图
                // Same pattern again; this scheme puts the coordinates in a coord: marker followed
                // by the title.
                if (ViewUtils.checkMapAppsIsExist(mContext, "com.tencent.map")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("qqmap://map/marker?marker=coord:" + latitude_l + "," + longitude_l + ";title:" + zoneName_l));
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

    //    店铺图标
    public void getGalleryTailoring(String title, Activity activity, int code) {
        // Single-select picker for one image without cropping. It starts with the caller's request
        // code (45 or 999 from the bridge) so that onActivityResult can tell which upload type to
        // use. The colour #00ffffff has alpha 00, so the button text is fully transparent.
        ImgSelConfig config = new ImgSelConfig.Builder(activity, ImgLoad.loader)
                // 是否多选
                .multiSelect(false)
                .btnTextColor(Color.parseColor("#00ffffff")) // 文字颜色
                .statusBarColor(Color.parseColor("#E5222B")) // 图片选择的状态栏颜色
                .backResId(R.drawable.ic_back) // 返回图标ResId
                .title(title) // 标题
                .titleColor(Color.WHITE) // 标题颜色
                .titleBgColor(Color.parseColor("#E5222B"))// 标题背景颜色
                .needCrop(false)//拍照不裁剪
                .needCamera(true)
                .maxNum(1)
                .build();
        ImgSelActivity.startActivity(activity, config, code);
    }

    //    店铺拍照
    public void getGalleryNoTailoring(String title, Activity activity) {
        // Multi-select picker for up to nine images, always using request code 34.
        ImgSelConfig config = new ImgSelConfig.Builder(activity, ImgLoad.loader)
                // 是否多选
                .multiSelect(true)
                .btnTextColor(Color.parseColor("#ffffff")) // 文字颜色
                .statusBarColor(Color.parseColor("#E5222B")) // 图片选择的状态栏颜色
                .backResId(R.drawable.ic_back) // 返回图标ResId
                .title(title) // 标题
                .titleColor(Color.WHITE) // 标题颜色
                .titleBgColor(Color.parseColor("#E5222B"))// 标题背景颜色
                .needCamera(true)
                .maxNum(9)
                .build();
        ImgSelActivity.startActivity(activity, config, 34);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//分发处理  线程模型
    public void getEvent(MsgEvent msg) {//处理分发事件
        // Only type 1 is handled, and it carries an Address. ThreadMode.MAIN delivers the event on
        // the UI thread, where WebView calls such as loadUrl must run.
        if (msg.getType() == 1) {//位置选择器
            Address address = (Address) msg.getObject();
            // 参数以转义后的JS字符串传入，防止地点名称中的引号破坏脚本
            webView.loadUrl("javascript:GetLocation("
                    + JSONObject.quote(address.getLatCode()) + ","
                    + JSONObject.quote(address.getLonCode()) + ","
                    + JSONObject.quote(address.getTitle()) + ")");
        }
    }
}
