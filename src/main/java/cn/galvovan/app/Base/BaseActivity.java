/*
 * Abstract base for the app's activities. In onCreate it locks the screen to portrait and creates
 * one LoadingDialog that subclasses share. Subclasses supply initView and initData, and init runs
 * them in that order. Pause and resume are reported to MobclickAgent, onDestroy unregisters the
 * activity from the default EventBus, and two helpers show or hide the soft keyboard.
 */
package cn.galvovan.app.Base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.galvovan.app.view_utils.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate, so it is null until then.
     */
    protected Context mContext;
    public LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕垂直显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = BaseActivity.this;
        // Created after mContext is set, because the dialog is built from that context.
        mDialog = new LoadingDialog(mContext);

    }


    /**
     * onCreate never calls this, so each subclass must call it. initView runs first so that
     * initData can fill views that already exist.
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
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token, so the keyboard is left alone.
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
        // The field takes focus first because the input method opens for the focused view.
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
