/*
 * A ListView that lets the user drag a row to a new place. A touch-down on a data row, or on its
 * handle when dragHandleId is set, is intercepted and starts the drag. startDrag takes a snapshot
 * of the row and sets mDragPosition, and a value other than INVALID_POSITION there means a drag is
 * active. While it is active, onTouchEvent moves the snapshot and scrolls near the edges, and
 * dispatchDraw draws the snapshot over the rows. A release calls stopDrag, which clears the drag
 * state and reports the source and target data indexes to the listener.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to another place. A drag starts when a row is touched on its
 * handle (the view with id dragHandleId; the whole row when it is 0); a picture of the row follows
 * the finger, and on release the ExchangeDataListener gets the row's index and the index it was
 * dropped on. The listener moves the data and updates the list.
 */
public class DragListView extends ListView {

    /**
     * Both indexes count data rows only: header rows are subtracted, so 0 is the first row under
     * the headers.
     */
    public interface ExchangeDataListener {
        void setExchangeData(int source, int target);
    }

    /**
     * Id of the handle inside a row; set by the list that fills the rows.
     */
    protected int dragHandleId;

    private ExchangeDataListener mListener;
    /**
     * Adapter position of the dragged row; INVALID_POSITION whenever no drag is running, which
     * sends touches back to the normal ListView handling.
     */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    /**
     * Distance from the row's top to the finger when the drag began, so the snapshot stays where
     * it was grabbed instead of jumping to the finger's y.
     */
    private float mTouchOffsetY;
    private float mDragY;
    private final Paint mPaint = new Paint();

    public DragListView(Context context) {
        super(context);
        // Alpha 180 of 255 makes the dragged snapshot partly see-through over the rows below it.
        mPaint.setAlpha(180);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAlpha(180);
    }

    public void setExchangeDataListener(ExchangeDataListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on ACTION_DOWN takes the whole gesture from the child views, so the
        // following MOVE and UP events come to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY();
                // The scroll zones are the top and bottom sixth of the list; for a height of 600
                // the zone is 100 px, and each move event inside it scrolls 25 px.
                int edge = getHeight() / 6;
                if (mDragY < edge) {
                    smoothScrollBy(-edge / 4, 0);
                } else if (mDragY > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag((int) ev.getY(), true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag((int) ev.getY(), false);
                break;
        }
        // Consuming every event keeps the gesture with this view until stopDrag ends the drag.
        return true;
    }

    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (!isDataPosition(position)) {
            return false;
        }
        // getChildAt counts only visible children, so the adapter position is turned into a child
        // index by subtracting the first visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        // A row with zero width or height cannot be copied into a bitmap, because createBitmap
        // rejects a zero size.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        if (dragHandleId != 0) {
            View handle = row.findViewById(dragHandleId);
            // offsetDescendantRectToMyCoords exists only on ViewGroup, so a row that is a plain
            // View cannot be checked for a handle.
            if (handle == null || !(row instanceof ViewGroup)) {
                return false;
            }
            Rect rect = new Rect();
            handle.getDrawingRect(rect);
            ((ViewGroup) row).offsetDescendantRectToMyCoords(handle, rect);
            // The handle rectangle is in row coordinates, so the touch point is shifted by the
            // row's left and top before the test.
            if (!rect.contains(x - row.getLeft(), y - row.getTop())) {
                return false;
            }
        }
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragPosition = position;
        // For a touch at y 250 on a row whose top is 200, the offset is 50; when the finger later
        // reaches 400, the snapshot is drawn with its top at 350.
        mTouchOffsetY = y - row.getTop();
        mDragY = y;
        invalidate();
        return true;
    }

    private void stopDrag(int y, boolean drop) {
        int source = mDragPosition;
        // The drag state is cleared before anything else, so it also ends when no drop is reported
        // (cancel, or same place).
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
        if (!drop) {
            return;
        }
        // The list's horizontal middle is used so that the row under the finger's y is found
        // wherever the finger is across the row.
        int target = pointToPosition(getWidth() / 2, y);
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        if (!isDataPosition(target)) {
            // Dropped above or below the rows: the first or last place.
            target = y < getHeight() / 2 ? first : last;
        }
        if (target != source && mListener != null) {
            // Both positions are turned into data indexes; with one header, a drag from position 3
            // to 1 reports (2, 0).
            mListener.setExchangeData(source - first, target - first);
        }
    }

    /**
     * Header and footer rows are not data, so they can neither be dragged nor be a drop target.
     */
    private boolean isDataPosition(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so the snapshot lies on top, at the left edge and at the
            // finger's y minus the grab offset.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mTouchOffsetY, mPaint);
        }
    }
}
