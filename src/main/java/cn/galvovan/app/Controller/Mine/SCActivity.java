/*
 * Picks MySccircleFragement when the intent's "tags" extra is "*1" and MyHistoryFragement for any
 * other value, then places it in R.id.frame with "tags" as its argument. The nav title comes from
 * the "title" extra. initView runs first because initData uses navView.
 */
package cn.galvovan.app.Controller.Mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Fragement.MyHistoryFragement;
import cn.galvovan.app.Fragement.MySccircleFragement;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

public class SCActivity extends BaseActivity {
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // "tags" must be supplied: getStringExtra returns null when it is absent, and calling
        // equals on null throws. For example, "*1" gives the circle list and "*2" the history
        // list.
        if (getIntent().getStringExtra("tags").equals("*1")) {
             fragment = new MySccircleFragement();
        }else {
            fragment = new MyHistoryFragement();
        }
        Bundle bundle=new Bundle();
        // The selected fragment receives the same "tags" value, so it can tell which list it is
        // showing.
        bundle.putString("tags",getIntent().getStringExtra("tags"));
        navView.setNavTitle(getIntent().getStringExtra("title"));
        fragment.setArguments(bundle);
        transaction.replace(R.id.frame,fragment);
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
