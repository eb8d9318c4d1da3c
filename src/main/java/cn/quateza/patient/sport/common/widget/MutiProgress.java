/*
 * A horizontal progress bar that draws vertical marker bars at given values along its track.
 * initMutiProgress stores the maximum and the marker values, and setNodes turns each value into an
 * x position scaled to the current width. onSizeChanged reruns that conversion once the view has a
 * size, and onDraw paints one filled rectangle per stored position over the bar.
 */
package cn.quateza.patient.sport.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import cn.quateza.patient.sport.R;

import java.util.ArrayList;
import java.util.List;

public class MutiProgress extends ProgressBar {
    int nodeColor;
    int nodeWidth;

    private Paint mPointPaint;
    private List<Point> mNodes = new ArrayList<>();
    private List<Integer> mPoints = new ArrayList<>();

    int mHeight;
    int mWidth;
    int mMax;


    public MutiProgress(Context context) {
        this(context, null);
    }

    public MutiProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutiProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.sport_MutiProgress);
        nodeColor = mTypedArray.getColor(R.styleable.sport_MutiProgress_sport_nodeColor,
                Color.BLACK);
        // Reads the marker width as a dimension with a floor of 2 pixels, so a missing attribute
        // or a value of 1.5 both give 2.
        nodeWidth = (int)(mTypedArray.getDimension(R.styleable.sport_MutiProgress_sport_nodeWidth,2) > 2? mTypedArray.getDimension(R.styleable.sport_MutiProgress_sport_nodeWidth,2):2);
        mTypedArray.recycle();
        mPointPaint = new Paint();
        mPointPaint.setColor(nodeColor);
        mPointPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    /**
     * 刷新nodes
     * @param nodes
     */
    private void setNodes(List<Integer> nodes) {
        mNodes.clear();
        // With no values, no width yet or a non-positive maximum, the marker list stays empty and
        // nothing is drawn until a later call has all three.
        if (nodes==null||nodes.size()<=0||mWidth <=0 || mMax <=0){
            return;
        }
        for (Integer point : nodes) {
            // Only values strictly between 0 and the maximum make a marker, so the two ends never
            // get one.
            if(point != null && point > 0 && point < mMax) {
                // x is the value over the maximum times the width: with a maximum of 100 and a
                // width of 400, a value of 25 gives x = 100. y holds the full height, so the bar
                // spans the whole view.
                Point p = new Point((int)(((float)point/mMax) * mWidth),mHeight);
                mNodes.add(p);
            }
        }
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight =h;
        // Marker positions are recomputed here, from the stored values and the new size.
        setNodes(mPoints);
    }

    /**
     * 设置长度和间隔数据
     * @param max
     * @param nodes
     */
    public void initMutiProgress(int max, List<Integer> nodes){
        mMax = max;
        mPoints = nodes;
        setMax(max);
        setNodes(mPoints);
        invalidate();
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i=0;i<mNodes.size();i++){
            Point node = mNodes.get(i);
            Log.v("ondraw",node.x+";y="+node.y);
            // Each bar is centred on x, and integer halving means a width of 5 draws from x-2 to
            // x+2.
            canvas.drawRect(node.x-nodeWidth/2,0,node.x+nodeWidth/2,node.y,mPointPaint);
        }
    }
}
