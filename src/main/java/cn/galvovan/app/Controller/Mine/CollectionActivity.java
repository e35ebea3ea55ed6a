/*
 * Menu screen for the user's collections, where each of four tappable views opens a separate
 * screen. onCreate sets the layout and then calls initView, which finds the views and wires all
 * click handlers. initData does nothing here. Two entries open SCActivity and differ only in their
 * "tags" and "title" extras. The shop entry opens a web page built for the current user, and the
 * navigation bar's left button closes the screen.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.LSYMyCollectionActActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

public class CollectionActivity extends BaseActivity {

    /**
     * Entry views for shop, circle post, activity and article collections, matching the layout ids
     * they are found by.
     */
    private View SJSCView,circleTieziSC, hdsc, wzsc;

    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        initData();
    }

    @Override
    protected void initView() {

        SJSCView = findViewById(R.id.SJSCView);
        circleTieziSC = findViewById(R.id.circleTieziSC);
        hdsc = findViewById(R.id.hdsc);
        wzsc = findViewById(R.id.wzsc);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                // Only the left icon is handled; taps on any other navigation button are ignored.
                if (type == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        hdsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext comes from BaseActivity and serves as the launching context for every
                // entry here.
                Intent intent = new Intent(mContext, LSYMyCollectionActActivity.class);
                startActivity(intent);
            }
        });
        wzsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SCActivity.class);
                // The "tags" extra is what tells SCActivity which kind of collection to show; this
                // entry passes "0".
                intent.putExtra("tags", "0");
                intent.putExtra("title", "收藏的文章");
                startActivity(intent);
            }
        });
        circleTieziSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SCActivity.class);
                // Same target as the article entry, told apart only by this "tags" value and the
                // title.
                intent.putExtra("tags", "*1");
                intent.putExtra("title", "圈子帖子");
                startActivity(intent);
            }
        });
        SJSCView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebOtherActivity.class);
                // The user guid is read at click time and appended as a query parameter, so the
                // page always opens for the user signed in at that moment.
                intent.putExtra("url", "https://service.example/Second/myShop.html?userGuid=" + Parameter.getUserGuid(mContext));
                intent.putExtra("title", "商家收藏");
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty, since all behavior is set up in initView.
     */
    @Override
    protected void initData() {

    }
}
