/*
 * Shows a notification list by placing a MyNotificationFragement into R.id.frame and putting the
 * launching intent's "title" extra on the nav bar. The intent's "tags" extra, and "typeID" when
 * present, become the fragment's arguments. onCreate calls initView before initData because
 * initData needs the navView that initView assigns.
 */
package cn.galvovan.app.Controller.Mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Fragement.MyNotificationFragement;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

public class NoticActivity extends BaseActivity {
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic);
        // Keep this order: initData calls setNavTitle on navView, which is still null until
        // initView has run.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MyNotificationFragement fragement=new MyNotificationFragement();
        Bundle bundle=new Bundle();
        bundle.putString("tags",getIntent().getStringExtra("tags"));
        // "typeID" is copied only when the caller supplied it, so otherwise the fragment's
        // arguments lack the key entirely.
        if (getIntent().hasExtra("typeID")){
            bundle.putString("typeID",getIntent().getStringExtra("typeID"));
        }
        navView.setNavTitle(getIntent().getStringExtra("title"));
        fragement.setArguments(bundle);
        // replace swaps out whatever fragment R.id.frame already holds rather than stacking a
        // second one on top.
        transaction.replace(R.id.frame,fragement);
        transaction.commit();
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType== NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }
            }
        });
    }
}
