package cn.galvovan.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the soft keyboard from covering the input of a page (a web page's form, for example):
 * when the visible part of the window shrinks, the activity's content view is made as tall as
 * what is still visible, and back to full height when the keyboard closes.
 */
public class MyWorkGround {

    public static void assistActivity(Activity activity) {
        new MyWorkGround(activity);
    }

    private final View mChildOfContent;
    private int usableHeightPrevious;

    private MyWorkGround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            // Called before setContentView: nothing to resize.
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            // The keyboard takes more than a quarter of the screen: it is showing. The content
            // ends where the visible frame ends.
            int[] location = new int[2];
            mChildOfContent.getLocationOnScreen(location);
            params.height = usableHeightNow - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
