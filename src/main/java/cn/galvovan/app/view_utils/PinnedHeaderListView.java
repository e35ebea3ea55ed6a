/*
 * After the list draws its rows, dispatchDraw paints one extra copy of the current section's
 * header over the top. The adapter builds that copy, and it is cached together with its section
 * number. The cache is rebuilt only when the first visible position falls in another section, and
 * setAdapter clears it. When the next visible row is a header that has reached the pinned one, the
 * copy is shifted up by the overlap, so the new header seems to push the old one out.
 */
package cn.galvovan.app.view_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of sections whose current section header stays pinned at the top while its rows
 * scroll under it; the next header pushes it out. The adapter names the sections through
 * PinnedSectionedHeaderAdapter.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * What the list needs from its adapter to pin the headers.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    private View mHeaderView;
    /**
     * -1 means no header is cached, so any section the adapter reports differs from it and forces
     * a build.
     */
    private int mHeaderSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mHeaderView = null;
        mHeaderSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // An adapter without the interface gives a plain list, and an empty or not yet laid out
        // list draws nothing extra.
        if (!(adapter instanceof PinnedSectionedHeaderAdapter) || adapter.getCount() == 0
                || getChildCount() == 0) {
            return;
        }
        PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
        int first = getFirstVisiblePosition();
        // At position 0, a top row at or below 0 means the real first header is fully visible.
        if (first == 0 && getChildAt(0).getTop() >= 0) {
            // The first header is fully in place; nothing to pin.
            return;
        }
        int section = sections.getSectionForPosition(first);
        if (mHeaderView == null || section != mHeaderSection) {
            // The cached view goes back to the adapter as convertView, so it can be reused for the
            // new section.
            mHeaderView = sections.getSectionHeaderView(section, mHeaderView, this);
            mHeaderSection = section;
            // The width is the list's inner width and the height is whatever the header asks for.
            // Laying it out at 0,0 lets it be drawn on a translated canvas.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mHeaderView.measure(widthSpec, heightSpec);
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
        int offset = 0;
        int headerHeight = mHeaderView.getMeasuredHeight();
        // Only the second visible row is checked. For example, with headerHeight 40 and that
        // header's top at 25, offset is -15 and the pinned copy slides 15 px up.
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && sections.isSectionHeader(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < headerHeight) {
                offset = nextTop - headerHeight;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        // The clip is in translated coordinates, so the copy never paints past its own height.
        canvas.clipRect(0, 0, getWidth(), headerHeight);
        mHeaderView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
