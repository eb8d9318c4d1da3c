package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时圆环：setTotalTime设总秒数，setProgress设已过秒数；圆环按已过比例走，中间显示剩余秒数
 */
public class TimerProgressView extends View {

    private int totalTime;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (totalTime > 0) {
            ringPaint.setColor(0xFF3CB371);
            canvas.drawArc(oval, -90, 360f * Math.min(progress, totalTime) / totalTime, false, ringPaint);
        }
        textPaint.setTextSize(size / 3);
        int left = Math.max(totalTime - progress, 0);
        canvas.drawText(left + "\"", size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
