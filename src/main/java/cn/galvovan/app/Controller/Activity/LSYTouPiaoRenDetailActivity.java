/*
 * Inflates the activity_lsytou_piao_ren_detail layout and does nothing more; it reads no extras
 * and attaches no listeners.
 */
package cn.galvovan.app.Controller.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.galvovan.app.R;

public class LSYTouPiaoRenDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsytou_piao_ren_detail);
    }
}
