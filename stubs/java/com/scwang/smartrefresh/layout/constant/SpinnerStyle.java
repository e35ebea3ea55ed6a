// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle). Translate: the
// header or footer moves along with the content, which is how this layout always shows them.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
