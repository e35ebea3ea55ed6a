// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState): the layout's states
// that its header and footer show.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, RefreshFailed,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish, LoadFailed
}
