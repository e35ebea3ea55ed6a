// Stand-in for baiiu DropDownMenu (com.baiiu.filter.adapter.MenuAdapter): the menu's tab titles and the filter
// view each tab opens.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /** Space left under the filter view, where the dimmed content stays visible. */
    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
