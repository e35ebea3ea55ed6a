package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the stored user name, avatar and VIP title, and links to the level pages in WebActivity.
 */
public class LevelActivity extends BaseActivity {
    private ImageView img;
    private TextView nameTxt, leveTxt, djtq, levejieshaoTxt, levelgonglue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        img = (ImageView) findViewById(R.id.img);
        nameTxt = (TextView) findViewById(R.id.name);
        leveTxt = (TextView) findViewById(R.id.leve);
        // Values come from the "user_info" store written at login; a missing key shows as empty
        // text.
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String UserImgURL = sp.getString("UserImgURL", "");
        String name = sp.getString("UserName", "");
        sp.getString("UserLevel", "");
        String leve = sp.getString("VipTitle", "");
        nameTxt.setText(name);
        leveTxt.setText(leve);
        ImageLoader.getInstance().displayImage(UserImgURL, img, AppConfig.defOptionsSide);
        NavView navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        djtq = (TextView) findViewById(R.id.djtq);
        levejieshaoTxt = (TextView) findViewById(R.id.levejieshaoTxt);
        levelgonglue = (TextView) findViewById(R.id.levelgonglue);
        levejieshaoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(mContext, WebActivity.class);
                intent3.putExtra("url", "https://app.example/Point/level_introduce.html");
                intent3.putExtra("title", "等级介绍");
                startActivity(intent3);
            }
        });
        levelgonglue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(mContext, WebActivity.class);
                intent3.putExtra("url", "https://app.example/Point/level.html");
                intent3.putExtra("title", "升级攻略");
                startActivity(intent3);
            }
        });
        djtq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userGuid is read at tap time, so the page gets the user stored now. After logout
                // it is sent empty.
                SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userGuid = sp.getString("userGuid", "");
                Intent intent3 = new Intent(mContext, WebActivity.class);
                intent3.putExtra("url", "https://app.example/Point/my_level.html?userGuid=" + userGuid);
                intent3.putExtra("title", "我的等级特权");
                startActivity(intent3);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
