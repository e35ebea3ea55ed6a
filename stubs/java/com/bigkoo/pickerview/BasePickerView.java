// Stand-in for PickerView 3.x: the dialog both pickers share, a bar with cancel, the title and confirm
// (ids android.R.id.button2 and android.R.id.button1) above a row of NumberPicker columns split by lines of the divider colour.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {
    final Context context;
    final Dialog dialog;
    final LinearLayout columns;
    final TextView confirm;
    private final int textColorCenter, textSize;

    BasePickerView(Context context, String title, int dividerColor, int textColorCenter, int textSize) {
        this.context = context;
        this.textColorCenter = textColorCenter;
        this.textSize = textSize;
        int pad = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", android.R.id.button2, pad);
        TextView titleView = barText(title, View.NO_ID, pad);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        confirm = barText("确定", android.R.id.button1, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        columns = new LinearLayout(context);
        // Here the divider colour draws vertical lines between the columns, while the library's
        // wheels use it for the lines above and below the selected row.
        if (dividerColor != 0) {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(dividerColor);
            divider.setSize(1, 1);
            columns.setDividerDrawable(divider);
            columns.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        root.addView(columns);
        // The stub always opens a Dialog window, while PickerView 3.x by default adds its view to
        // the activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
    }

    private TextView barText(String text, int id, int pad) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#057dff"));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // NumberPicker takes a text colour and size only from API 29, so on older Android the stub
        // ignores these settings, while the library's own wheel views apply them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            if (textColorCenter != 0) picker.setTextColor(textColorCenter);
            if (textSize > 0) picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void show() {
        dialog.show();
    }

    /** Confirms what the columns show now, as the confirm button does: calls the listener and closes. */
    public abstract void returnData();
}
