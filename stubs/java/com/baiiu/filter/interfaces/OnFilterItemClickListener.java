// Stand-in for baiiu DropDownMenu (com.baiiu.filter.interfaces.OnFilterItemClickListener): a filter list's tapped item.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
