// Stand-in for baiiu DropDownMenu (com.baiiu.filter.DropDownMenu): a bar of tabs titled by the MenuAdapter;
// tapping a tab opens its filter view over a dimmed area (the menu's own content children, if any, stay below
// it), tapping it again or the dimmed area closes it.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

public class DropDownMenu extends LinearLayout {
    private static final int TAB_COLOR = Color.parseColor("#333333");
    private static final int OPEN_TAB_COLOR = Color.parseColor("#E5222B");
    private final LinearLayout tabBar;
    private final FrameLayout body;
    private final FrameLayout popup;
    private TextView[] tabs = new TextView[0];
    private View[] views = new View[0];
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));
        body = new FrameLayout(context);
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new FrameLayout(context);
        popup.setBackgroundColor(0x88000000);
        popup.setVisibility(GONE);
        popup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children given in the layout become the content under the filter views.
        while (getChildCount() > 2) {
            View content = getChildAt(2);
            removeViewAt(2);
            body.addView(content, body.getChildCount() - 1);
            body.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        tabBar.removeAllViews();
        popup.removeAllViews();
        int count = adapter.getMenuCount();
        tabs = new TextView[count];
        views = new View[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(TAB_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == position) close();
                    else open(position);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
            View view = adapter.getView(i, popup);
            if (view != null && view.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = adapter.getBottomMargin(i);
                popup.addView(view, lp);
            }
            if (view != null) view.setVisibility(GONE);
            views[i] = view;
        }
    }

    /**
     * The filter view and the dimmed area appear at once in this stub, while the library's
     * DropDownMenu animates them in.
     */
    private void open(int position) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) views[i].setVisibility(i == position ? VISIBLE : GONE);
            tabs[i].setTextColor(i == position ? OPEN_TAB_COLOR : TAB_COLOR);
        }
        popup.setVisibility(VISIBLE);
        current = position;
    }

    public void setPositionIndicatorText(int position, String text) {
        tabs[position].setText(text);
    }

    /**
     * The stub closes at once, with no animation, while the library animates the filter view and
     * the dimmed area away.
     */
    public void close() {
        popup.setVisibility(GONE);
        for (TextView tab : tabs) tab.setTextColor(TAB_COLOR);
        current = -1;
    }
}
