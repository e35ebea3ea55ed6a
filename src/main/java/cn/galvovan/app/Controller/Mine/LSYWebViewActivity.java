package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ViewUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

/**
 * Generic web page screen. It loads the "url" extra and turns certain page links into native
 * screens.
 */
public class LSYWebViewActivity extends AppCompatActivity {
    private WebView webView;
    private String url;
    private LinearLayout right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsynews_details);
        // Kept in a field; share() reuses this starting URL, not the page currently shown.
        url = getIntent().getStringExtra("url");
        initView();

    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        right = (LinearLayout) findViewById(R.id.right);
        right.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.news_webView);
        ViewUtils.WebViewHttpsSet(webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSupportMultipleWindows(true);
        setting.setNeedInitialFocus(false);
        setting.setSavePassword(true);
        setting.setLoadWithOverviewMode(true);
        setting.setGeolocationDatabasePath("/data/data/com.ccbyte.html5webview/databases/");
        setting.setSaveFormData(true);
        setting.setDisplayZoomControls(false);
        setting.setBuiltInZoomControls(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setUseWideViewPort(true);
        // Replaces the NORMAL algorithm set above; this later call is the one in effect.
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {

        });
        setWebViewClients();
        webView.loadUrl(url);
    }

    private void setWebViewClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Links are matched by substring in this order, and the first match wins; only the
            // login check ignores case. Returning true stops the WebView from loading the link
            // itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("hahaha", "shouldOverrideUrlLoading===" + url);
                String sUrl = url;
                if (sUrl.contains("user.html")) {
                    // Expects the link to contain "userGuid="; the text after its first
                    // occurrence, up to any second one, is passed as userID. A user.html link
                    // without it is loaded by the WebView.
                    String ids[] = sUrl.split("userGuid=");
                    if (ids.length < 2) {
                        return super.shouldOverrideUrlLoading(view, sUrl);
                    }
                    String userID = ids[1];

                    Intent intent = new Intent(LSYWebViewActivity.this, LSYPersonalPageActivity.class);
                    intent.putExtra("userID", userID + "");
                    startActivity(intent);

                    return true;
                } else if (sUrl.contains("share.html")) {
                share();
                    return true;
                } else if (sUrl.toLowerCase().contains("nologin.html")||sUrl.toLowerCase().contains("notlogin.html")) {
                    Intent intent = new Intent(LSYWebViewActivity.this, LSYLoginActivity.class);
                    startActivity(intent);
                    return true;
                } else if (sUrl.contains("Friends.html")) {
                    // Friends links are consumed: nothing loads and no screen opens.
                    return true;
                } else if (sUrl.contains("notfound.html")) {
                    // A not-found page closes this screen instead of being shown.
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, sUrl);
                }

            }

        });
    }

    private void share() {
        UMImage image = new UMImage(this, R.drawable.logo);//资源文件
        UMWeb web = new UMWeb(url.replace("https://", "http://"));
        web.setTitle("示例资讯");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("示例资讯");//描述
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(umShareListener)
                .open();

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(LSYWebViewActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LSYWebViewActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LSYWebViewActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }
    };

    private void initEvents() {

    }

    /**
     * Back steps through page history first. The WebView is destroyed and the screen closed only
     * once no history is left.
     */
    private void goback() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.destroy();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes through goback, so it walks page history rather than closing at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            return false;
        } else return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so it can complete callbacks from the apps it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Empties the window's view tree before finishing, detaching the WebView from the layout.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}
