/*
 * Shows the confirmation for a finished sign-up, filling in the title, start time, address, event
 * image and QR code from the order_info preferences written by LSYActBaomingActivity. A share
 * button opens a UMeng share panel, and onActivityResult passes results on to UMShareAPI so the
 * listener below receives its callbacks.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.R;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class LSYBaomingSuccessfulActivity extends AppCompatActivity {

    private LinearLayout right;
    private TextView act_title;
    private TextView act_time;
    private TextView act_address;
    private ImageView act_img;
    private ImageView QRImg;
    private LSYActivity data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsybaoming_successful);
        initView();
    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right= (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Shares the fixed text "hello" to Sina, QQ or WeChat, with the outcome
                    // reported to umShareListener.
                    new ShareAction(LSYBaomingSuccessfulActivity.this).withText("hello")
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).open();
            }
        });
        act_title= (TextView) findViewById(R.id.act_title);
        act_time= (TextView) findViewById(R.id.act_time);
        act_address= (TextView) findViewById(R.id.act_address);
        act_img= (ImageView) findViewById(R.id.act_img);
        QRImg = (ImageView) findViewById(R.id.QRImg);
        // Missing keys fall back to empty strings; the time line then shows only the suffix, and
        // Glide is given an empty URL.
        SharedPreferences sp = getSharedPreferences("order_info",MODE_PRIVATE);
        act_title.setText(sp.getString("Title",""));
        act_time.setText(sp.getString("BeginTime","") + "开始");
        act_address.setText(sp.getString("Address",""));
        Glide.with(this).load(sp.getString("orderImg","")).into(act_img);
        Glide.with(this).load(sp.getString("QRCode","")).into(QRImg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share library handle results from the apps it opened and report them
        // to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reports each share outcome with a toast that names the platform; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(LSYBaomingSuccessfulActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LSYBaomingSuccessfulActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            // The Throwable may be null, so its message is logged only when one is present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LSYBaomingSuccessfulActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
