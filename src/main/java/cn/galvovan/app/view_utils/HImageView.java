/*
 * Draws the normal image, then paints the tag over the top-right corner only while the hot flag is
 * set.
 */
package cn.galvovan.app.view_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circle icon that marks a hot circle (IsHot 1) with a red "热" tag in its upper right corner.
 */
public class HImageView extends ImageView {

    private boolean mHot;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HImageView(Context context) {
        super(context);
    }

    public HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setV(boolean hot) {
        mHot = hot;
        // Invalidating makes the tag appear or disappear on the next draw without a new image.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHot) {
            return;
        }
        // The tag is a square a third of the shorter side; for a 90 by 60 view it is 20 px,
        // spanning x 70 to 90 and y 0 to 20.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float left = getWidth() - size;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        canvas.drawRect(left, 0, getWidth(), size, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(size * 0.7f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyph is centred on size / 2.
        canvas.drawText("热", left + size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
