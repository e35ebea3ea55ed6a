/*
 * Inflates the chooser layout as a full-width, wrap-height popup and binds every row and the
 * cancel button to one click handler, which passes the tapped view to the registered listener.
 * Each showAtLocation hides all five choice rows before showing. A setter called before showing is
 * therefore undone, so callers show first and then set the rows they want. The listener tells taps
 * apart by the view's id, and nothing here dismisses the popup on a tap.
 */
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
 * Bottom chooser used for the map apps (oneTxt, twoTxt, threeTxt) and for the payment ways
 * (zhifubaoTxt, weixinTxt), with cancel (id_btn_cancelo). Each showing starts with no choice rows;
 * a setter shows its row with the given text. A tap goes to the OnItemClickListener.
 */
public class CustomPopupWindow2 extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    private OnItemClickListener mListener;
    private TextView oneTxt, twoTxt, threeTxt, zhifubaoTxt, weixinTxt;

    public CustomPopupWindow2(Context context) {
        // The final true makes the popup focusable, so it takes key input such as back while
        // shown.
        super(LayoutInflater.from(context).inflate(R.layout.view_custom_popup2, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        oneTxt = bind(view, R.id.oneTxt);
        twoTxt = bind(view, R.id.twoTxt);
        threeTxt = bind(view, R.id.threeTxt);
        zhifubaoTxt = bind(view, R.id.zhifubaoTxt);
        weixinTxt = bind(view, R.id.weixinTxt);
        // Only the click binding is needed for cancel, so its view is not kept; its taps reach the
        // listener like any row's.
        bind(view, R.id.id_btn_cancelo);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * The cast is unchecked, so each id must name a TextView in the layout or the constructor
     * throws.
     */
    private TextView bind(View view, int id) {
        TextView txt = (TextView) view.findViewById(id);
        txt.setOnClickListener(this);
        return txt;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        oneTxt.setVisibility(View.GONE);
        twoTxt.setVisibility(View.GONE);
        threeTxt.setVisibility(View.GONE);
        zhifubaoTxt.setVisibility(View.GONE);
        weixinTxt.setVisibility(View.GONE);
        // The rows are hidden before super shows the window, so the popup never appears with rows
        // left from an earlier showing.
        super.showAtLocation(parent, gravity, x, y);
    }

    private void show(TextView row, String txt) {
        row.setText(txt);
        row.setVisibility(View.VISIBLE);
    }

    public void setOneTxt(String txt) {
        show(oneTxt, txt);
    }

    public void setTwoTxt(String txt) {
        show(twoTxt, txt);
    }

    public void setThreeTxt(String txt) {
        show(threeTxt, txt);
    }

    public void setZfbTxt(String txt) {
        show(zhifubaoTxt, txt);
    }

    public void setWXTxt(String txt) {
        show(weixinTxt, txt);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on rows and on cancel are dropped.
        if (mListener != null) {
            mListener.setOnItemClick(v);
        }
    }
}
