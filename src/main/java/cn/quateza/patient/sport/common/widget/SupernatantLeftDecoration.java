package cn.quateza.patient.sport.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.sport.R;

/**
 * Left gutter of the given width (dp) before every item, with a line down its middle joining the
 * items into a time line.
 */
public class SupernatantLeftDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private Paint paint;

    public SupernatantLeftDecoration(Context context, int dp) {
        left = DensityUtils.dp2px(context, dp);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.res_gray_6));
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float x = parent.getPaddingLeft() + left / 2f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawLine(x, child.getTop(), x, child.getBottom(), paint);
        }
    }
}
