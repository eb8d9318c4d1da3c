package com.torsavel.postop.paitent.android.ui.widgets.scaleruler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带小数的横向刻度尺：左右拖动选值，中间竖线处为当前值。
 * spanValue是每格代表的值乘10（10表示每格1，1表示每格0.1），每10格一条长线并标出数值。
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private int itemSpacing = 20;
    private int maxLineHeight = 64;
    private int middleLineHeight = 48;
    private int minLineHeight = 28;
    private int textMarginTop = 12;
    private int textSize = 24;

    private float value;
    private float minValue;
    private float maxValue;
    private int spanValue = 10;
    private float lastX;
    private float dragOffset;
    private OnValueChangeListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
                         int textMarginTop, int textSize) {
        this.itemSpacing = itemSpacing;
        this.maxLineHeight = maxLineHeight;
        this.middleLineHeight = middleLineHeight;
        this.minLineHeight = minLineHeight;
        this.textMarginTop = textMarginTop;
        this.textSize = textSize;
        invalidate();
    }

    public void initViewParam(float defaultValue, float minValue, float maxValue, int spanValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.spanValue = spanValue;
        this.value = Math.max(minValue, Math.min(defaultValue, maxValue));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float unit() {
        return spanValue / 10f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSize);
        float unit = unit();
        int first = (int) Math.ceil(minValue / unit);
        int last = (int) Math.floor(maxValue / unit);
        for (int tick = first; tick <= last; tick++) {
            float x = centerX + (tick * unit - value) / unit * itemSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            int height = tick % 10 == 0 ? maxLineHeight : (tick % 5 == 0 ? middleLineHeight : minLineHeight);
            canvas.drawLine(x, 0, x, height, linePaint);
            if (tick % 10 == 0) {
                float tickValue = tick * unit;
                String text = tickValue == (int) tickValue ? String.valueOf((int) tickValue) : String.valueOf(tickValue);
                canvas.drawText(text, x, maxLineHeight + textMarginTop + textSize, textPaint);
            }
        }
        linePaint.setColor(Color.GREEN);
        canvas.drawLine(centerX, 0, centerX, maxLineHeight, linePaint);
        linePaint.setColor(Color.GRAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastX - event.getX();
                lastX = event.getX();
                int ticks = (int) (dragOffset / itemSpacing);
                if (ticks != 0) {
                    dragOffset -= ticks * itemSpacing;
                    moveBy(ticks);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveBy(int ticks) {
        float newValue = (Math.round(value / unit()) + ticks) * spanValue / 10f;
        newValue = Math.max(minValue, Math.min(newValue, maxValue));
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) {
                listener.onValueChange(value);
            }
        }
    }
}
