package cn.galvovan.app.view_utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing the given layout. A tap on any of its views that has an id (a group only when it
 * is clickable) is handed to the OnCloseListener with that id; the listener dismisses.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, int viewId);
    }

    private final int mLayoutRes;
    private final OnCloseListener mListener;
    protected View mContentView;

    public CustomDialog(int layoutRes, Context context, OnCloseListener listener) {
        super(context);
        mLayoutRes = layoutRes;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(getContext()).inflate(mLayoutRes, null);
        setContentView(mContentView);
        // a dialog window wraps its content narrowly: give it most of the screen's width
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85),
                WindowManager.LayoutParams.WRAP_CONTENT);
        bindClicks(mContentView);
    }

    private void bindClicks(View view) {
        boolean group = view instanceof ViewGroup;
        if (view.getId() != View.NO_ID && (!group || view.isClickable())) {
            view.setOnClickListener(this);
        }
        if (group) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                bindClicks(vg.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this, v.getId());
        }
    }
}
