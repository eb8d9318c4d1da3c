package com.torsavel.postop.paitent.android.ui.widgets.monindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等待回复的动画：三个圆点依次放大，显示期间循环
 */
public class MonIndicator extends View {

    private static final int DOTS = 3;
    private static final long FRAME = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public MonIndicator(Context context) {
        this(context, null);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (40 * density), widthMeasureSpec),
                resolveSize((int) (14 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            float r = i == step % DOTS ? radius * 1.6f : radius;
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, paint);
        }
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            step++;
            postInvalidateDelayed(FRAME);
        }
    }
}
