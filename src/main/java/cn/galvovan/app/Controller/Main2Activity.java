/*
 * Full-screen splash that shows a cached ad image and, after a delay, opens the home page and
 * finishes itself. The image URL and wait seconds come from the "ad_info" preferences, with a
 * 3-second fallback.
 */
package cn.galvovan.app.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.galvovan.app.R;

import com.bumptech.glide.Glide;

public class Main2Activity extends AppCompatActivity{

    private ImageView ad;
    /**
     * Kept as a field so onDestroy can cancel the pending navigation.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);
         ad = (ImageView) findViewById(R.id.main_myad);
        SharedPreferences spf = getSharedPreferences("ad_info", Context.MODE_PRIVATE);
        String displayimg = spf.getString("ImgURL", "");
        int displaytime = spf.getInt("WaitSec",0);

        // An empty or missing URL skips Glide, leaving the layout's own image in place. Otherwise
        // qidong shows until the ad loads.
        if (!"".equals(displayimg)){
            Glide.with(this)
                    .load(displayimg)
                    .placeholder(getResources().getDrawable(R.drawable.qidong))
                    .dontAnimate()
                    .into(ad);
        }

        // Example: WaitSec 5 gives 5000 ms. A stored 0 or a missing key keeps 3000 ms.
        int cc = 3000;
        if (displaytime!=0){
           cc = displaytime*1000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Main2Activity.this, LSYHomePageActivity.class);
                startActivity(intent);
                finish();
            }
        },cc);

    }

    @Override
    protected void onDestroy() {
        // Removes the pending Runnable, so an activity destroyed early does not still launch the
        // home page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
