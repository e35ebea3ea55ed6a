/*
 * Inflates view_nav into itself and reports taps on its left and right text views to one listener
 * as a NavBtnType. The constructor reads the title from the navTitle attribute, falling back to
 * the content description, and the right text from its own attribute. Both values go through the
 * public setters, so a later setter call simply replaces them.
 */
package cn.galvovan.app.view_utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.R;

/**
 * Title bar of the screens: a back button on the left, the title in the middle and an optional
 * text button on the right. The title comes from app:navTitle (or android:contentDescription) or
 * setNavTitle; the right button shows once it has a text (app:rightTxt or setRightTxt).
 */
public class NavView extends RelativeLayout implements View.OnClickListener {

    public enum NavBtnType {
        LeftBtnIcon, RightBtnTxt
    }

    public interface OnNavListener {
        void onClick(NavBtnType btnType);
    }

    private TextView mLeftBtn;
    private TextView mTitleTxt;
    private TextView mRightTxt;
    private OnNavListener mListener;

    /**
     * This constructor passes null attrs, so a view built in code gets its title and right button
     * only through the setters.
     */
    public NavView(Context context) {
        this(context, null);
    }

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_nav, this, true);
        mLeftBtn = (TextView) findViewById(R.id.nav_left);
        mTitleTxt = (TextView) findViewById(R.id.nav_title);
        mRightTxt = (TextView) findViewById(R.id.nav_right);
        mLeftBtn.setOnClickListener(this);
        mRightTxt.setOnClickListener(this);

        String title = null;
        String right = null;
        if (attrs != null) {
            // The TypedArray is recycled right after the two reads, so any further read has to
            // stay above the recycle call.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavView);
            title = a.getString(R.styleable.NavView_navTitle);
            right = a.getString(R.styleable.NavView_rightTxt);
            a.recycle();
        }
        // An explicit navTitle wins; the content description is used only when the attribute is
        // absent.
        if (title == null && getContentDescription() != null) {
            title = getContentDescription().toString();
        }
        // With neither source, the title the layout itself sets is left as it is.
        if (title != null) {
            setNavTitle(title);
        }
        if (right != null) {
            setRightTxt(right);
        }
    }

    public void setOnNavListener(OnNavListener listener) {
        mListener = listener;
    }

    public void setNavTitle(String title) {
        mTitleTxt.setText(title);
    }

    public void setRightTxt(String txt) {
        mRightTxt.setText(txt);
        // A null or empty text hides the button, so setRightTxt("") removes it again.
        mRightTxt.setVisibility(txt == null || txt.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on both buttons do nothing, including the back button.
        if (mListener == null) {
            return;
        }
        // Only the left and right views get this click listener, so any view that is not the left
        // button is reported as the right one.
        if (v == mLeftBtn) {
            mListener.onClick(NavBtnType.LeftBtnIcon);
        } else {
            mListener.onClick(NavBtnType.RightBtnTxt);
        }
    }
}
