package cn.galvovan.app.Controller.Mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.LSYCacheDataManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen. It shows the app version and cache size, opens fixed web pages, clears the
 * cache on a worker thread and logs the user out.
 */
public class LSYUserSettingActivity extends AppCompatActivity {

    LinearLayout version;
    TextView cache, versionTxt;
    LinearLayout about, clear, userfeed,userfeed2, cleanlogin;
    /**
     * Set while a cache clear is running, so repeated taps on the clear row do not start another
     * thread. Only the handler resets it.
     */
    boolean isLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyuser_setting);
        initUI();
        initEvents();
    }

    private void initUI() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionTxt = (TextView) findViewById(R.id.versionTxt);
        versionTxt.setText("当前版本为" + getVersionName(this));

        cache = (TextView) findViewById(R.id.cache);
        version = (LinearLayout) findViewById(R.id.version);
        userfeed = (LinearLayout) findViewById(R.id.userfeed);
        userfeed2 = (LinearLayout) findViewById(R.id.userfeed2);
        userfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LSYUserSettingActivity.this, LSYWebViewActivity.class);
                intent.putExtra("url", "https://app.example/RegisterRemark.html");
                startActivity(intent);

            }
        });
        userfeed2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LSYUserSettingActivity.this, LSYWebViewActivity.class);
                intent.putExtra("url", "https://app.example/Second/user_agreement.html");
                startActivity(intent);

            }
        });
        about = (LinearLayout) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LSYUserSettingActivity.this, LSYWebViewActivity.class);
                intent.putExtra("url", "https://app.example/AboutRemark.html");
                startActivity(intent);

            }
        });
        clear = (LinearLayout) findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLock is read and written only on the main thread, here and in handleMessage.
                if (!isLock){
                    Toast.makeText(LSYUserSettingActivity.this, "正在清理", Toast.LENGTH_SHORT).show();
                    isLock = true;
                    new Thread(new clearCache()).start();
                }

            }
        });
        cleanlogin = (LinearLayout) findViewById(R.id.cleanlogin);
        cleanlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getdialog();
            }
        });
        // The size lookup may throw. If it does, the cache label keeps its layout text.
        try {
            cache.setText(LSYCacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays empty if the package lookup fails, so the label then shows no version after the
        // prefix.
        String code="";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // -1 is DialogInterface.BUTTON_POSITIVE, which getdialog labels "取消", so this
                // choice only closes the dialog.
                case -1:

                    break;
                // -2 is BUTTON_NEGATIVE, labelled "确认退出". It blanks the stored user fields, stops
                // push delivery, posts event 31 and closes this screen.
                case -2:
                    SharedPreferences getSP = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorAES = getSP.edit();
                    editorAES.putString("userGuid", "");
                    editorAES.putString("UserName", "");
                    editorAES.putString("UserImgURL", "");
                    editorAES.putString("UserRemark", "");
                    // commit() writes synchronously, so the blank fields are stored before the
                    // event below is posted.
                    editorAES.commit();
                    JPushInterface.stopPush(getApplicationContext());
                    EventBus.getDefault().post(new MessageEvent(31, ""));
                    finish();
                    break;
            }
        }
    };

    private void getdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LSYUserSettingActivity.this);
        builder.setIcon(android.R.drawable.btn_star);
        builder.setTitle("确认退出");
        builder.setMessage("退出当前账号,将无法使用收藏,发布评论等功能");
        builder.setPositiveButton("取消",
                dialogListener);

        builder.setNegativeButton("确认退出", dialogListener);

        builder.create().show();
    }

    private void initEvents() {

    }

    /**
     * Runs off the main thread. Results reach the UI only through handler.
     */
    class clearCache implements Runnable {

        @Override
        public void run() {
            try {
                LSYCacheDataManager.clearAllCache(LSYUserSettingActivity.this);
                // Waits three seconds after clearing before reading the size again.
                Thread.sleep(3000);
                // Only a size string starting with "0" counts as success; otherwise message 1 is
                // sent, which releases the lock and shows a failure toast. An exception here also
                // sends message 1.
                if (LSYCacheDataManager.getTotalCacheSize(LSYUserSettingActivity.this).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread creating the activity, the main
     * thread, and may update views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            isLock = false;
            if (msg.what==0){
                Toast.makeText(LSYUserSettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
                try {
                    cache.setText(LSYCacheDataManager.getTotalCacheSize(LSYUserSettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(LSYUserSettingActivity.this, "清理失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
