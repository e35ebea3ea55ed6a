package cn.galvovan.app.view_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * User avatar with a "V" badge in the lower right corner for VIP users. setV takes the user's
 * UserVipType as text: empty or "0" draws no badge, "1" an orange one, any other type a blue one.
 */
public class BImageView extends ImageView {

    private String mVipType = "0";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BImageView(Context context) {
        super(context);
    }

    public BImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setV(String vipType) {
        mVipType = vipType == null ? "0" : vipType.trim();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mVipType.isEmpty() || mVipType.equals("0")) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 6f;
        float cx = getWidth() - r;
        float cy = getHeight() - r;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mVipType.equals("1") ? Color.rgb(0xFF, 0xA0, 0x00) : Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r * 1.4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
        canvas.drawText("V", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
