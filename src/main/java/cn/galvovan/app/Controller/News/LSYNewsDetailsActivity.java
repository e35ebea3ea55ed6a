/*
 * Shows a news page in a WebView and turns links tapped in that page into native screens: circle
 * home, another news page, topic, user page, activity details, activity class list, login, or a
 * share panel. The page address, share link, title, remark, image and id come from the Intent; the
 * same values feed both the header share button and the page's share link, and the id is reported
 * through ShareBack after a successful share. The page can open a bottom report box whose text is
 * handed back to the page's Report script function. After each page load, injected script hooks
 * image clicks to the ccByteJS bridge, which records a fallback share thumbnail. Back presses,
 * from the header or the hardware key, walk WebView history first and then close the screen, going
 * to the home page when it was opened from a push.
 */
package cn.galvovan.app.Controller.News;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Controller.Activity.ActiveOtherActivity;
import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.ShareBack;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.MyWorkGround;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ViewUtils;

import com.liji.imagezoom.util.ImageZoom;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LSYNewsDetailsActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * title and remark are overwritten in onCreate from the Intent, so they are null when those
     * extras are missing; imgssss is filled only by the script bridge's openImage.
     */
    private String url,title="示例新闻",shareUrl,remark="示例新闻",id,imgs,imgssss;
    private LinearLayout right;

    private EditText editInput;

    //举报
    private View inputCommentView;
    private TextView sendTxt;

    /**
     * When true, goback opens the home page after finishing instead of just finishing.
     */
    private boolean ispush;//是否是从推送进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsynews_details);
        // From Lollipop on, content is laid out under a transparent status bar; on KitKat the
        // translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
        //支持触发软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        MyWorkGround.assistActivity(this);//防止软键盘挡住

        // The url extra is required: initView appends "&IsIOS=1" to it and loads it, so it is
        // expected to already carry a query string.
        url = getIntent().getStringExtra("url");

        shareUrl = getIntent().getStringExtra("shareurl");

        title = getIntent().getStringExtra("title");
        remark = getIntent().getStringExtra("remark");
        ispush=getIntent().getBooleanExtra("push",false);//是否是推送进入
        // imgs and id stay null unless their extras are present; id is what the share success
        // callback reports.
        if (getIntent().hasExtra("imgs")) {
            imgs = getIntent().getStringExtra("imgs");
        }
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }

        initView();

        //网页打开时控制第一次提示是否信任服务器
        ViewUtils.WebViewHttpsSet(webView);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.news_webView);

        //网页打开时控制第一次提示是否信任服务器
        ViewUtils.WebViewHttpsSet(webView);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // The backtop extra switches the header and page background to black; otherwise the theme
        // colors are used.
        if (getIntent().getBooleanExtra("backtop", false)) {

            top.setBackgroundColor(this.getResources().getColor(R.color.black));
            webView.setBackgroundColor(this.getResources().getColor(R.color.black));
        } else {
            top.setBackgroundColor(this.getResources().getColor(R.color.navigationBG));
            webView.setBackgroundColor(this.getResources().getColor(R.color.backGround));

        }

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        //底部输入内容，举报专用
        inputCommentView=findViewById(R.id.inputCommentView);
        editInput=(EditText)findViewById(R.id.editInput);
        // Tapping the report overlay hides the keyboard and the box without sending anything.
        inputCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                inputCommentView.setVisibility(View.GONE);
            }
        });
        sendTxt=(TextView)findViewById(R.id.sendTxt);
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=editInput.getText().toString().trim();
                // Input that is empty after trimming only shows a toast; no script is run.
                if(content.equals(""))
                {
                    ToastUtil.toast(LSYNewsDetailsActivity.this,"请输入内容");
                    return;
                }
                // 以 JS 字符串字面量形式传入，避免输入内容破坏脚本
                webView.loadUrl("javascript:Report("+JSONObject.quote(content)+")");
                // After sending, the box is cleared and hidden so the next report starts empty.
                editInput.setText("");
                hideInput();
                inputCommentView.setVisibility(View.GONE);
            }
        });
        //分享功能
        right = (LinearLayout) findViewById(R.id.right);
        // Without a shareurl extra the share button is hidden but keeps its layout space, and no
        // click listener is attached.
        if (shareUrl == null)

        {
            right.setVisibility(View.INVISIBLE);
        } else

        {

            right.setOnClickListener(new View.OnClickListener()

            {
                @Override
                public void onClick(View v) {


                    UMImage image = null;
                    // Thumbnail order: the imgs extra, then the first image URL collected by the
                    // clickImage script, then the bundled share logo.
                    if (imgs != null && !imgs.equals("")) {
                        image = new UMImage(LSYNewsDetailsActivity.this, imgs);//网络图片
                    } else if (imgssss != null && !imgssss.equals("")) {
                        image = new UMImage(LSYNewsDetailsActivity.this, imgssss);//网络图片
                    } else {
                        image = new UMImage(LSYNewsDetailsActivity.this, R.drawable.sharelogo);//本地图片
                    }

                    UMWeb web = new UMWeb(shareUrl.replace("https://", "http://"));
                    web.setTitle(title);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(remark);//描述

                    ShareAction shareAction = new ShareAction(LSYNewsDetailsActivity.this).withMedia(web);
                    // The panel offers six platforms, and every outcome is reported to
                    // umShareListener.
                    shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.SINA)
                            .setCallback(umShareListener).open();
                }
            });
        }



        // The layout algorithm is set three times below; the last call, NARROW_COLUMNS, is the one
        // in effect.
        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        mWebSettings.setGeolocationEnabled(true);

        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebSettings.setSupportMultipleWindows(true);

        mWebSettings.setNeedInitialFocus(false);

        mWebSettings.setSavePassword(true);

		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setGeolocationDatabasePath("/data/data/com.ccbyte.html5webview/databases/");
		mWebSettings.setSaveFormData(true);// 启动表单数据
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebSettings.setUseWideViewPort(true);
			mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// The bridge is exposed to page script as window.ccByteJS; the clickImage script calls its
		// openImage method.
		webView.addJavascriptInterface(new JavascriptInterface(), "ccByteJS");

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// webview获取焦点
		webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // clickImage runs after every finished load, so the handlers attach to the images
                // of whichever page is now showing.
                clickImage();
                super.onPageFinished(view, url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("hahaha","111"+url);
                super.onLoadResource(view, url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("hahaha","shouldOverrideUrlLoading==="+url);
                // Everything after the first "id=" becomes the circle id, e.g.
                // "joingroup.html?id=42" gives "42".
                if(url.contains("joingroup.html")){
                    String id=url.substring(url.indexOf("id=")+3);
                    Intent intent=new Intent(LSYNewsDetailsActivity.this, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID",id);
                    startActivity(intent);
                    return true;
                }else if (url.contains("news.html")) {//点击加载新页面
                    // The share fields are cut from the query by fixed keys in order shareImg,
                    // shareTitle, shareHref, shareRemark; e.g.
                    // "shareImg=a.png&shareTitle=T&shareHref=h&shareRemark=R" gives image "a.png",
                    // title "T", remark "R". If a key is missing, the split throws, values set
                    // before the failure are kept and the remark becomes "".
                    String share1 = "";
                    String share2 = "";
                    String share3;
                    try {
                        share1 = url.split("shareImg=")[1].split("&shareTitle=")[0];
                        String shareTitle = url.split("shareTitle=")[1].split("&shareHref=")[0];
                        String shareRemark = url.split("shareRemark=")[1];
                        share2 = URLDecoder.decode(shareTitle + "", "utf-8");
                        share3 = URLDecoder.decode(shareRemark, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        share3 = "";
                    }
                        Intent intent = new Intent(LSYNewsDetailsActivity.this, LSYNewsDetailsActivity.class);

                        intent.putExtra("url", url);

                        intent.putExtra("imgs", share1);
                        // The id is read as a real query parameter; a new instance of this screen
                        // opens with a share link built from it, and a missing id yields the text
                        // "null" in that link.
                        String newsId = Uri.parse(url).getQueryParameter("id");
                        intent.putExtra("shareurl", "https://app.example/Second/shareNews.html?id=" + newsId);
                        intent.putExtra("id", newsId);
                        intent.putExtra("remark", share3);
                        intent.putExtra("title", share2);
                        startActivity(intent);
                    return true;
                }else if(url.contains("TagsInfo.html?tags=#")){//话题
                  // The topic is the text from the first '#' through the second '#', inclusive,
                  // e.g. "TagsInfo.html?tags=#abc#" gives "#abc#", which is then URL-decoded into
                  // the topic title; a closing '#' is expected.
                  int indexFrist=url.indexOf("#");
                  int indexLast=url.indexOf("#",indexFrist+1);

                  url=url.substring(indexFrist,indexLast+1);

                    TopicBean topic=new TopicBean();
                    topic.setTitle(URLDecoder.decode(url));


                    Intent intent = new Intent(LSYNewsDetailsActivity.this, TopictDetailsActivity.class);
                    intent.putExtra("topic",topic);
                    startActivity(intent);
                    return true;

                }else if (url.contains("user.html")) {//跳转个人详情

                    // The text after "userGuid=" is passed as the user id; without that key the
                    // URL gets default WebView handling.
                    String[] ids = url.split("userGuid=");
                    if (ids.length < 2) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    String userGuid = ids[1];
                        Intent intent = new Intent(LSYNewsDetailsActivity.this, LSYPersonalPageActivity.class);

                        intent.putExtra("userID", userGuid + "");

                        startActivity(intent);
                    return true;

                }else if(url.contains("iosreport.html")){//举报
                    // The page asks for the report box; showInput focuses the field so the
                    // keyboard can open on it.
                    inputCommentView.setVisibility(View.VISIBLE);
                    showInput(editInput);
                    return true;
                }

                else if (url.contains("share.html")) {//弹出分享
                    // With no share link the tap is swallowed and nothing opens. Unlike the header
                    // button, this path never uses the script-collected image.
                    if (shareUrl == null) {
                        return true;
                    }
                    UMImage image=null;
                    if(imgs!=null&&!imgs.equals("")) {
                        image = new UMImage(LSYNewsDetailsActivity.this, imgs);//网络图片
                    }else{
                        image = new UMImage(LSYNewsDetailsActivity.this, R.drawable.sharelogo);//本地图片
                    }
                    UMWeb  web = new UMWeb( shareUrl.replace("https://","http://") );
                    web.setTitle(title);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(remark);//描述
                    ShareAction shareAction = new ShareAction(LSYNewsDetailsActivity.this).withMedia(web);
                    shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN_FAVORITE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.SINA)
                            .setCallback(umShareListener).open();
                    return true;
                } else if (url.toLowerCase().contains("nologin.html")|| url.toLowerCase().contains("notlogin.html")) {
                    LSYNewsDetailsActivity.this.finish();
                    Intent intent=new Intent(LSYNewsDetailsActivity.this, LSYLoginActivity.class);
                    startActivity(intent);
                    return true;

                } else if (url.contains("Friends.html")) {
                    return true;

                } else if (url.contains("notfound.html")) {//返回
                    LSYNewsDetailsActivity.this.finish();
                    return true;

                }else if(url.contains("activityInfo")){//活动详情
                    // This screen finishes and the text after the first "id=" is the activity id,
                    // e.g. "activityInfo.html?id=7" gives "7"; any later parameters stay in it.
                    LSYNewsDetailsActivity.this.finish();
                    String id= url.split("id=")[1];
                    Intent intent =new Intent(LSYNewsDetailsActivity.this, LSYActivityDetailsActivity.class);
                    intent.putExtra("act_id",""+id);
                    startActivity(intent);

                    return true;
                }else if(url.contains("activityClass.html?id=")){//分类活动列表
                   // Here the id is read as a proper query parameter, so other parameters do not
                   // leak into it.
                   Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    Intent intent =new Intent(LSYNewsDetailsActivity.this, ActiveOtherActivity.class);
                    intent.putExtra("classID",id);
                    startActivity(intent);
                    return true;

                }
                // Any URL not matched above is left to the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }


            // The platform's default for this overload passes the request URL to the string
            // overload, so the routing above also applies on newer API levels.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }


        });

        Log.e("akuy_url", url);
        url = url + "&IsIOS=1";
        webView.loadUrl(url);
    }


    //返回上一个页面
    private void goback() {
        // In-page history is used first; only when there is none does the screen close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The WebView is destroyed before finishing; from a push, the home page is brought to
            // the front and CLEAR_TOP drops the screens above it.
            webView.destroy();
            if(ispush){
                finish();
                Intent intent = new Intent(this, LSYHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                finish();
            }
        }
    }
    //点击图片索引

    private void clickImage() {
        // The script gathers the src of images wider than 80 px whose src contains no filter entry
        // into a comma-joined list with a trailing comma, and makes each collected image call
        // openImage(list, own src) on click. The handler reads imgUrl when clicked, so it sees the
        // full list.
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var " +
				  "imgUrl = \"\";var " +
				"filter = [\"img//EventHead.png\",\"img//kong.png\",\"hdtz//button.png\"];var isShow = true;" +
				"for(var i=0;i<objs.length;i++){for(var j=0;j<filter.length;j++){if(objs[i].src.indexOf(filter[j])" +
				">=0) {isShow = false; break;}}if(isShow && objs[i].width>80){imgUrl += objs[i].src + ',';isShow " +
				"= true;  " +
				"  objs[i].onclick=function()  " +
				"    {  " +
				"        window.ccByteJS.openImage(imgUrl,this.src);  " +
				"  }}}})()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goback();

            // super is not called for the back key, so goback is the only back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void initEvents() {

    }

    /**
     * Share outcomes show a toast; only success also reports the share through ShareBack with the
     * news id, which may be null, and "0".
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            Toast.makeText(LSYNewsDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

            ShareBack.getShare(LSYNewsDetailsActivity.this, id, "0");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LSYNewsDetailsActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LSYNewsDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so it can finish the platform's share or auth
        // flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Methods here are called from page script on a background thread, not the UI thread.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void openImage(String img, String ImgUrl) {
            // Only the first URL of the list is kept as the fallback thumbnail, and the second
            // argument is not used; e.g. "a.jpg,b.jpg," gives "a.jpg".
            String[] urlss = img.split(",");
            imgssss = urlss[0];
        }

        /**
         * 点击图片预览大图
         * @param pos 点击图片位置position
         * @param images 要显示的图片集合
         */
        @android.webkit.JavascriptInterface
        public void ShowImg(int pos, String[] images) {
            // The array is copied into a list and the zoom viewer opens at position pos.
            List<String> url = new ArrayList<String>(Arrays.asList(images));
            ImageZoom.show(LSYNewsDetailsActivity.this,pos ,url );
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the WebView before the activity is torn down.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
		webView.setVisibility(View.GONE);
        super.onDestroy();

    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();

    }
    /**
     * 隐藏输入框
     */
    protected void hideInput()
    {
        // Uses the decor view's window token; if the decor view is not created yet, nothing is
        // hidden.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v)
        {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * 显示输入框
     */
    public void showInput(EditText mEditText)
    {
        // The field takes focus first so the implicit keyboard request has a target.
        mEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText,InputMethodManager.SHOW_IMPLICIT);
    }
}
