/*
 * Triggers the abstract onLoadMore when a RecyclerView stops scrolling with its last item fully
 * visible and the most recent scroll delta moving forward horizontally. onScrolled records the
 * direction and onScrollStateChanged reads it, so both callbacks must reach the same instance.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Overwritten by every onScrolled call; it is true only when the latest dx was positive.
     */
    private boolean isSlidingToLeft = false;

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
        // The cast throws if the RecyclerView uses a layout manager that is not a
        // LinearLayoutManager.
        final LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // 当前状态为停止滑动 状态SCROLL_STATE_IDLE 时
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                // 获取最后一个完全显示的ItemPosition
                lm.findLastCompletelyVisibleItemPosition() == (lm.getItemCount() - 1) && isSlidingToLeft) {
            // Example: with 10 items, the last fully visible index is 9 and equals 10 - 1. If the
            // list is idle and the last dx was 15, more is loaded. An empty list gives NO_POSITION
            // (-1) and also -1 here.
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Vertical-only scrolls report dx 0, which clears the flag, so they cannot trigger a load.
        isSlidingToLeft = dx > 0;
    }

    public abstract void onLoadMore();

}
