// Stand-in for baiiu DropDownMenu (com.baiiu.filter.view.FilterCheckedTextView): a filter list row, red when checked.
package com.baiiu.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#E5222B"), Color.parseColor("#333333")}));
        setBackgroundColor(Color.WHITE);
    }
}
