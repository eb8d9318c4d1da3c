package cn.quateza.patient.sport.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.sport.R;

/**
 * 倒计时圆环: a ring that fills as the seconds pass (setProgress, out of setTotalTime) with the
 * seconds left in its middle.
 */
public class TimerProgressView extends View {
    private long totalTime;
    private int progress;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF oval = new RectF();

    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(getResources().getColor(R.color.res_gray_6));
        progressPaint = new Paint(ringPaint);
        progressPaint.setColor(getResources().getColor(R.color.res_white));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.res_white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * density);
        // The dialog holding it skips the rest when the view is clicked.
        setClickable(true);
    }

    /**
     * Seconds of the whole countdown.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    /**
     * Seconds passed so far.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        float sweep = totalTime > 0 ? 360f * Math.min(progress, totalTime) / totalTime : 0;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        long left = Math.max(totalTime - progress, 0);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(left + "\"", getWidth() / 2f, y, textPaint);
    }
}
