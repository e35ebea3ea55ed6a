/*
 * Edits a remark. The caller's current text arrives as "remarkTxt". The right nav button returns
 * the trimmed text as "data" with RESULT_OK, and the left button closes without setting a result.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

public class RemarkItemActivity extends BaseActivity {

    private EditText edit;
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_item);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        edit.setText(getIntent().getStringExtra("remarkTxt"));
    }

    @Override
    protected void initView() {
        edit = (EditText) findViewById(R.id.edit);

        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                if (navBtnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                } else {
                    // Blank or whitespace-only input is rejected with a toast and the screen stays
                    // open, so the caller never receives an empty remark.
                    if (edit.getText().toString().trim().equals("")){
                        ToastUtil.toast(mContext,"请输入内容");
                    }else {
                        Intent intent = new Intent(mContext, CreatCircle_ModifyActivity.class);
                        intent.putExtra("data", edit.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        RemarkItemActivity.this.finish();
                    }
                }
            }
        });

    }
}
