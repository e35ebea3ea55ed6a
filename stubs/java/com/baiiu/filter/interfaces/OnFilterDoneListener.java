// Stand-in for baiiu DropDownMenu (com.baiiu.filter.interfaces.OnFilterDoneListener): the app's menu adapter
// reports a chosen filter through it.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
