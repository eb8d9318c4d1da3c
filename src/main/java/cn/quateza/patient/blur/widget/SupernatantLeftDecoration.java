package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quateza.patient.blur.R;

/**
 * A time line on the left of a vertical list: a line through all rows and a dot at the top of
 * each row. radiusDp is the dot's radius, leftDp the space on each side of the dot.
 */
public class SupernatantLeftDecoration extends RecyclerView.ItemDecoration {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int left;

    public SupernatantLeftDecoration(Context context, int radiusDp, int leftDp) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (radiusDp * density + 0.5f);
        left = (int) (leftDp * density + 0.5f);
        linePaint.setColor(ContextCompat.getColor(context, R.color.res_gray_eb));
        linePaint.setStrokeWidth(Math.max(1, density));
        dotPaint.setColor(ContextCompat.getColor(context, R.color.blur_56C66A));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(2 * (left + radius), 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float x = parent.getPaddingLeft() + left + radius;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float dotY = child.getTop() + child.getPaddingTop() + 2 * radius;
            float top = parent.getChildAdapterPosition(child) == 0 ? dotY : child.getTop();
            float bottom = parent.getChildAdapterPosition(child) == state.getItemCount() - 1 ? dotY : child.getBottom();
            c.drawLine(x, top, x, bottom, linePaint);
            c.drawCircle(x, dotY, radius, dotPaint);
        }
    }
}
