package cn.galvovan.app.view_utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvovan.app.R;

/**
 * Bottom menu for a post: follow (id_btn_gz), feature (id_btn_jj, shown only through SetJJTxt),
 * report (id_btn_jb), block (id_btn_pb) and cancel (id_btn_cancelo). A tap goes to the
 * OnItemClickListener with the tapped view; the caller dismisses.
 * It wraps a PopupWindow rather than extending it: on the android-all class path PopupWindow
 * also has showAtLocation(IBinder, ...), which makes a call with findViewById(...) ambiguous.
 */
public class CustomPopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    private final PopupWindow mPopupWindow;
    private OnItemClickListener mListener;
    private TextView mGzTxt;
    private TextView mJjTxt;

    public CustomPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_popup, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mGzTxt = (TextView) view.findViewById(R.id.id_btn_gz);
        mJjTxt = (TextView) view.findViewById(R.id.id_btn_jj);
        mGzTxt.setOnClickListener(this);
        mJjTxt.setOnClickListener(this);
        view.findViewById(R.id.id_btn_jb).setOnClickListener(this);
        view.findViewById(R.id.id_btn_pb).setOnClickListener(this);
        view.findViewById(R.id.id_btn_cancelo).setOnClickListener(this);
        // A background lets a tap outside the menu close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each showing starts without the feature row; SetJJTxt adds it back.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mJjTxt.setVisibility(View.GONE);
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Text of the feature row, and whether it is shown (only circle owners may feature).
     */
    public void SetJJTxt(String txt, boolean show) {
        mJjTxt.setText(txt);
        mJjTxt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Text of the follow row.
     */
    public void SetTxt(String txt) {
        mGzTxt.setText(txt);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
