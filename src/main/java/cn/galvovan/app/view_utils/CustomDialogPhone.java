package cn.galvovan.app.view_utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvovan.app.R;

/**
 * CustomDialog that also shows the phone number to call: in the layout's view with id "phone",
 * or else in its first text that is not one of the buttons (text1, text2).
 */
public class CustomDialogPhone extends CustomDialog {

    private final String mPhone;

    public CustomDialogPhone(int layoutRes, Context context, OnCloseListener listener, String phone) {
        super(layoutRes, context, listener);
        mPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View phoneView = mContentView.findViewById(R.id.phone);
        if (!(phoneView instanceof TextView)) {
            phoneView = findPlainText(mContentView);
        }
        if (phoneView != null) {
            ((TextView) phoneView).setText(mPhone);
        }
    }

    private TextView findPlainText(View view) {
        if (view instanceof TextView) {
            int id = view.getId();
            return id == R.id.text1 || id == R.id.text2 ? null : (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextView found = findPlainText(vg.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
