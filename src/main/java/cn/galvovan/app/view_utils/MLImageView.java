/*
 * Clips the whole view to a rounded rectangle, lets ImageView draw inside that clip, then restores
 * the canvas so the clip affects only the image.
 */
package cn.galvovan.app.view_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover image of a topic, drawn with rounded corners.
 */
public class MLImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public MLImageView(Context context) {
        super(context);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 6 dp in pixels; on a density 2 screen it is 12 px.
        float radius = 6 * getResources().getDisplayMetrics().density;
        // The path is rebuilt on every draw from the current size, so it follows any resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Restoring to this save count drops the clip, so nothing drawn on this canvas afterwards
        // is cut to the rounded shape.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
