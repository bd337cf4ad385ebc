package cn.lansatec.libproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Lansatec SDK (on no registry): the mask over the preview, a plain ring in the
 * given colour with the tips message in its middle. It draws no animation.
 */
public class RoundMaskView extends TextView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(16);
    }

    public void setRoundColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void startAnim(int type) {
    }

    public void stopAnim() {
    }

    public void setTipsMessage(String message) {
        setText(message);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 8, ringPaint);
        super.onDraw(canvas);
    }
}
