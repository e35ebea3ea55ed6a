/*
 * Abstract activity base with the same lifecycle hooks as BaseActivity: a shared LoadingDialog
 * made in onCreate, the init template that calls initView and then initData, MobclickAgent pause
 * and resume reporting, EventBus unregistering on destroy, and keyboard helpers. Its onCreate sets
 * no screen orientation, so subclasses follow the device or manifest setting.
 */
package cn.galvovan.app.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.galvovan.app.view_utils.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity2 extends AppCompatActivity {


    protected Context mContext;
    public LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the dialog below is created, since the dialog takes this context.
        mContext = BaseActivity2.this;
        mDialog = new LoadingDialog(mContext);

    }


    /**
     * Not called from onCreate, so a subclass calls it itself; the view setup runs before the data
     * loading.
     */
    protected void init() {
        initView();
        initData();
    }

    /**
     * 处理加载视图和事件
     */
    protected abstract void initView();

    /**
     * 处理加载数组或者数据等
     */
    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, while the activity is still whole.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null decor view means there is no window token yet, so the call is skipped.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showInput(final EditText editText) {
        // Focus comes first so that SHOW_IMPLICIT opens the keyboard for this field.
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
