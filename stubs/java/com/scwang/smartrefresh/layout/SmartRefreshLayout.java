// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content
// child; pulling down past the header's height when the content is at its top calls onRefresh, pulling up past
// the footer's height when the content is at its end calls onLoadMore. autoRefresh()/autoLoadMore() do the same
// without a gesture.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final RefreshHeader header;
    private final RefreshFooter footer;
    private final int touchSlop;
    private OnRefreshLoadMoreListener listener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging
    private int offset;        // > 0 content moved down, < 0 moved up
    private ValueAnimator animator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView());
        addView(footer.getView());
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        int edgeWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.getView().measure(edgeWidth, edgeHeight);
        footer.getView().measure(edgeWidth, edgeHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View h = header.getView(), f = footer.getView();
        h.layout(left, top - h.getMeasuredHeight(), left + h.getMeasuredWidth(), top);
        f.layout(left, bottom, left + f.getMeasuredWidth(), bottom + f.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    private boolean handleTouch(MotionEvent ev, boolean intercepting) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return !intercepting;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0) {
                    if (state != RefreshState.None) return false;
                    View content = content();
                    if (dy > touchSlop && !canScroll(content, -1)) dragDirection = 1;
                    else if (dy < -touchSlop && !canScroll(content, 1)) dragDirection = -1;
                    else return false;
                }
                int moved = (int) (dy / 2);
                setOffset(dragDirection > 0 ? Math.max(0, moved) : Math.min(0, moved));
                if (dragDirection > 0) {
                    setState(offset >= header.getView().getHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    setState(-offset >= footer.getView().getHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection == 0) return false;
                dragDirection = 0;
                if (state == RefreshState.ReleaseToRefresh) startRefresh();
                else if (state == RefreshState.ReleaseToLoad) startLoadMore();
                else {
                    setState(RefreshState.None);
                    animateOffset(0);
                }
                return true;
        }
        return false;
    }

    /** Whether the view, or a view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private void setOffset(int value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(value);
    }

    private void animateOffset(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        state = newState;
        header.onStateChanged(newState);
        footer.onStateChanged(newState);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateOffset(header.getView().getHeight());
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateOffset(-footer.getView().getHeight());
        if (listener != null) listener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            // The header shows its finished or failed text while the content starts sliding back
            // to zero at once, over 250 ms; the library's classic header instead holds that text
            // for a moment before the rebound begins.
            header.onStateChanged(success ? RefreshState.RefreshFinish : RefreshState.RefreshFailed);
            state = RefreshState.None;
            animateOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            // As with finishRefresh, the rebound starts at once here, while the library's classic
            // footer keeps its finished or failed text on screen for a moment before moving back.
            footer.onStateChanged(success ? RefreshState.LoadFinish : RefreshState.LoadFailed);
            state = RefreshState.None;
            animateOffset(0);
        }
        return this;
    }

    /** Starts a refresh as a pull down would; false when a refresh or load is already running. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        startRefresh();
        return true;
    }

    /** Starts a load of more as a pull up at the end would; false when a refresh or load is already running. */
    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None) return false;
        startLoadMore();
        return true;
    }
}
