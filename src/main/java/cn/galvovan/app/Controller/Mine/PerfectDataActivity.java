/*
 * Shows the perfect-data layout with a nav bar whose back icon closes the screen; initData is
 * empty, so nothing is loaded here.
 */
package cn.galvovan.app.Controller.Mine;

import android.os.Bundle;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

public class PerfectDataActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_data);
        initView();
        initData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        NavView nav = (NavView) findViewById(R.id.NavView);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                // Any other nav button type falls through with no effect.
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {//返回事件
                    finish();
                }
            }
        });
    }
}
