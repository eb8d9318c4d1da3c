/*
 * Draws a live heart-rate trend chart: four dashed horizontal guide lines with value labels on the
 * left, a tinted band between the second and third lines, and a scrolling trace of recent
 * readings. init sets the floor and ceil band limits, onSizeChanged lays out the guide lines, and
 * each update call maps a reading (clamped to 0..270) to a point, appends it and requests a
 * redraw. The point list is shared between the caller of update and onDraw, and access to it is
 * synchronized on the list itself. In onDraw the trace is drawn into an off-screen layer and then
 * recoloured by zone: red above a danger line at 1.4 × ceil, yellow down to ceil, green down to
 * floor, the base colour below.
 */
package cn.quateza.patient.sport.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.resource.utils.BasicUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.sport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动中的实时折线图
 */

public class FoldLineForSportingView extends View{
    private Paint mPaint, mTextPaint, mLinePaint, mRectPaint;
    private int lineColor;
    private final int lineColorGreen, lineColorYellow, lineColorRed, lineColorTransparent;
    private int width, height;
    /**
     * pointNumber is how many trace points fit across the chart at 10 px spacing; lineToLeftWidth
     * is the left margin where the chart and every guide line start.
     */
    private int pointNumber, lineToLeftWidth;
    /**
     * Band limits from init: ceil is drawn on the second guide line and floor on the third, and
     * the y mapping in calculatePoint is piecewise around them.
     */
    private int ceil,floor;
    private int chartHeight, chartWidth;
    private int rightSpaces;
    /**
     * Set once onSizeChanged has run; update ignores readings until then because the layout values
     * it needs are still zero.
     */
    private boolean isSizeChange = false;
    /**
     * Only printed as labels on the first and fourth guide lines; the y mapping uses the fixed
     * range 0..270, not these values.
     */
    private int min = 50,max = 220;
    /**
     * Screen points of the trace, oldest first, holding at most pointNumber entries; guarded by
     * synchronizing on the list in update and onDraw.
     */
    private List<Point> mPointList = new ArrayList<>();
    private final Path path1;
    private final Path path2;
    private final Path path3;
    private final Path path4;
    private Point line1stStartPoint;
    private Point line1stEndPoint;
    private Point textLine1stPoint;
    private Point line2ndStartPoint;
    private Point line2ndEndPoint;
    private Point textLine2ndPoint;
    private Point line3rdStartPoint;
    private Point line3rdEndPoint;
    private Point textLine3rdPoint;
    private Point line4thStartPoint;
    private Point line4thEndPoint;
    private Point textLine4thPoint;
    /**
     * Ends of the danger line at the y that value 1.4 × ceil maps to; null until the first update
     * after layout, and onDraw skips the trace while they are null.
     */
    private Point line5thStartPointForDangerous;
    private Point line5thEndPointForDangerous;

    public FoldLineForSportingView(Context context) {
        this(context, null);
    }

    public FoldLineForSportingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldLineForSportingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //参数
        lineColor = context.getResources().getColor(R.color.res_white);
        lineColorGreen = Color.parseColor("#6EA68B");
        lineColorYellow = Color.parseColor("#C07440");
        lineColorRed = Color.parseColor("#B14737");
        lineColorTransparent = Color.parseColor("#00000000");
            // Only the text colour attribute is read; without it lineColor stays white, and it
            // colours the labels, the dashed lines, the trace and the area below floor.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.common_FoldLineView, defStyleAttr, 0);
            try {
                final int count = a.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = a.getIndex(i);

                    if (attr == R.styleable.common_FoldLineView_common_textColor) {
                        lineColor = a.getColor(attr, context.getResources().getColor(R.color.res_white));
                    }
                }
            }
            finally {
                a.recycle();
            }

        setLayerType(LAYER_TYPE_HARDWARE, null);
        //字体部分
        mTextPaint = new Paint();
        mTextPaint.setColor(lineColor);
        mTextPaint.setAntiAlias(true);
        // 13 dp converted to pixels, e.g. 39 px at density 3.
        mTextPaint.setTextSize((float) dipToPx(13));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(lineColor);

        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(context.getResources().getColor(R.color.sport_alpha_green_5db78a));


        //虚线
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(lineColor);//设置画笔颜色
        DashPathEffect mEffects = new DashPathEffect(new float[]{10, 10}, 0);//线段长为10，间距为10
        mLinePaint.setPathEffect(mEffects);
        path1 = new Path();
        path2 = new Path();
        path3 = new Path();
        path4 = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(lineColor);
        mPaint.setAlpha(160);
        //修正文字位置
        int assist = 15;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // drawText takes the baseline, so adding 15 px puts each label's baseline a little below
        // its guide line and the text sits across the line instead of above it.
        canvas.drawText(max+"", textLine1stPoint.x, textLine1stPoint.y + assist, mTextPaint);
        canvas.drawText(ceil+"", textLine2ndPoint.x, textLine2ndPoint.y + assist, mTextPaint);
        canvas.drawText(floor+"", textLine3rdPoint.x, textLine3rdPoint.y + assist, mTextPaint);
        canvas.drawText(min+"", textLine4thPoint.x, textLine4thPoint.y + assist, mTextPaint);
        // Static band between the ceil line and the floor line, drawn under the dashed lines and
        // the trace.
        canvas.drawRect(line2ndStartPoint.x, line2ndStartPoint.y, line3rdEndPoint.x, line3rdEndPoint.y, mRectPaint);
        canvas.drawPath(path1, mLinePaint);
        canvas.drawPath(path2, mLinePaint);
        canvas.drawPath(path3, mLinePaint);
        canvas.drawPath(path4, mLinePaint);

        if (line5thEndPointForDangerous != null && line5thStartPointForDangerous != null) {
            // The layer spans the chart's horizontal range and the full height, so the trace and
            // the recolouring rects below are composited only inside it.
            int layerId = canvas.saveLayer(line3rdStartPoint.x, 0, line3rdEndPoint.x, chartHeight, null, Canvas.ALL_SAVE_FLAG);
            synchronized (mPointList) {
                // A segment needs two points, so with zero or one reading nothing is drawn and the
                // recolouring rects have no trace pixels to land on.
                if (mPointList.size() >= 2) {
                    mPaint.setColor(lineColor);
                    for (int i = 0; i < mPointList.size(); i++) {
                        if (i > 0) {
                            canvas.drawLine(mPointList.get(i-1).x,mPointList.get(i-1).y,mPointList.get(i).x,mPointList.get(i).y ,mPaint);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        }
                    }
                }
            }
            //red area above the dangerous line
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mPaint.setColor(lineColorRed);
            // With SRC_IN each rect only shows where the trace has already drawn in this layer, so
            // the rects recolour the line by zone instead of filling areas; this one covers from
            // the top down to the danger line.
            canvas.drawRect(line1stStartPoint.x, 0, line5thEndPointForDangerous.x, line5thEndPointForDangerous.y, mPaint);
            //yellow area between the dangerous line and the ceil line
            mPaint.setColor(lineColorYellow);
            canvas.drawRect(line5thStartPointForDangerous.x, line5thStartPointForDangerous.y, line2ndEndPoint.x, line2ndEndPoint.y, mPaint);
            //green area between the ceil line and the floor line
            mPaint.setColor(lineColorGreen);
            canvas.drawRect(line2ndStartPoint.x, line2ndStartPoint.y, line3rdEndPoint.x, line3rdEndPoint.y, mPaint);
            //area below the floor line in the default line color
            mPaint.setColor(lineColor);
            // Zone from the floor line to the bottom of the view, tinted in the base line colour.
            canvas.drawRect(line3rdStartPoint.x, line3rdStartPoint.y, line3rdEndPoint.x, chartHeight, mPaint);
            mPaint.setXfermode(null);//恢复混合模式
            // Restoring the layer composites the recoloured trace onto the canvas;
            // setXfermode(null) above must come first so later draws with mPaint blend normally.
            canvas.restoreToCount(layerId);
        }
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;

        chartHeight = h;
        // Chart width is a fixed fraction of the view width, e.g. w = 1080 gives chartWidth 842,
        // pointNumber 84 and lineToLeftWidth 154.
        chartWidth = (int) (w * 0.7802198F);
        pointNumber = chartWidth / 10;
        lineToLeftWidth = w / 7;
        rightSpaces = w / 13;

        width = w;

        isSizeChange = true;

        calculatePoints(w, h);
    }


    /**
     * Builds the four guide lines at h/8, 3h/8, 5h/8 and 7h/8 (e.g. y = 50, 150, 250, 350 for h =
     * 400), their label anchors, and the dashed paths onDraw strokes.
     */
    private void calculatePoints(int w, int h) {
        line1stStartPoint = new Point();
        line1stEndPoint = new Point();
        line1stStartPoint.set(lineToLeftWidth, (int) (h / 8f));
        line1stEndPoint.set(lineToLeftWidth + chartWidth, (int) (h / 8f));

        line2ndStartPoint = new Point();
        line2ndEndPoint = new Point();
        line2ndStartPoint.set(lineToLeftWidth, (int) (h / 8f + h / 4f));
        line2ndEndPoint.set(lineToLeftWidth + chartWidth, (int) (h / 8f + h / 4f));

        line3rdStartPoint = new Point();
        line3rdEndPoint = new Point();
        line3rdStartPoint.set(lineToLeftWidth, (int) (h / 8f + h / 2f));
        line3rdEndPoint.set(lineToLeftWidth + chartWidth, (int) (h / 8f + h / 2f));

        line4thStartPoint = new Point();
        line4thEndPoint = new Point();
        line4thStartPoint.set(lineToLeftWidth, (int) (h / 8f + h / 2f + h / 4f));
        line4thEndPoint.set(lineToLeftWidth + chartWidth, (int) (h / 8f + h / 2f + h / 4f));

        textLine1stPoint = new Point();
        // Label anchors are centred in the left margin, since mTextPaint uses centre alignment.
        textLine1stPoint.set((int) (lineToLeftWidth / 2F), line1stStartPoint.y);

        textLine2ndPoint = new Point();
        textLine2ndPoint.set((int) (lineToLeftWidth / 2F), line2ndStartPoint.y);

        textLine3rdPoint = new Point();
        textLine3rdPoint.set((int) (lineToLeftWidth / 2F), line3rdStartPoint.y);

        textLine4thPoint = new Point();
        textLine4thPoint.set((int) (lineToLeftWidth / 2F), line4thStartPoint.y);

        // Reset before rebuilding so a second size change does not add extra segments to the old
        // paths.
        path1.reset();
        path2.reset();
        path3.reset();
        path4.reset();
        path1.moveTo(line1stStartPoint.x, line1stStartPoint.y);
        path1.lineTo(line1stEndPoint.x, line1stEndPoint.y);
        path2.moveTo(line2ndStartPoint.x, line2ndStartPoint.y);
        path2.lineTo(line2ndEndPoint.x, line2ndEndPoint.y);
        path3.moveTo(line3rdStartPoint.x, line3rdStartPoint.y);
        path3.lineTo(line3rdEndPoint.x, line3rdEndPoint.y);
        path4.moveTo(line4thStartPoint.x, line4thStartPoint.y);
        path4.lineTo(line4thEndPoint.x, line4thEndPoint.y);
    }


    /**
     * 初始值0~270
     *
     * @param low
     * @param hight
     */
    public void init(int low, int hight) {
        // The mapping divides by floor, ceil − floor and 270 − ceil, so callers need 0 < floor <
        // ceil < 270; ceil must be set before the first update because the danger line is computed
        // once from it.
        floor = low;
        ceil = hight;
    }



    /**
     * Safe to call from a background thread: the list is changed under its lock, and the redraw is
     * requested with invalidate on the main thread or postInvalidate elsewhere.
     */
    public void update(int value) {
        if (isSizeChange) {
            if (line5thStartPointForDangerous == null || line5thEndPointForDangerous == null) {
                line5thStartPointForDangerous = new Point();
                line5thEndPointForDangerous = new Point();
                // Same formula as the above-ceil branch of calculatePoint with value = 1.4 × ceil;
                // e.g. ceil 120, h 400 gives 400/150/8×3×(270−168) = 102.
                line5thStartPointForDangerous.set(lineToLeftWidth, (int) (chartHeight / (float) (270 - ceil) / 8f * 3f * (270f - 1.4f * ceil)));
                line5thEndPointForDangerous.set(lineToLeftWidth + chartWidth, (int) (chartHeight / (float) (270 - ceil) / 8f * 3f * (270f - 1.4f * ceil)));
            }
            synchronized (mPointList) {
                calculatePoint(value);
            }
            if (BasicUtils.checkMainThread()) {
                invalidate();
            } else {
                postInvalidate();
            }
        }
    }

    /**
     * Turns one reading into a point: x steps right by 10 px until the chart is full, and after
     * that the list scrolls left. y uses three linear bands: 270..ceil fills the top 3/8 of the
     * height, ceil..floor the next 1/4, and floor..0 the bottom 3/8.
     */
    private void calculatePoint(int value) {
        LogHelper.d("foldLine", "chartHeight:"+chartHeight);
        LogHelper.d("foldLine", "chartWidth:"+chartWidth);
        LogHelper.d("foldLine", "value:"+value);
        int pointY ;
        Point point = new Point();
        // Example with pointNumber 84 and margin 154: points land at 154, 164, …, 984, and every
        // later point reuses the last x, 984.
        if (mPointList.size() == 0) {
            point.x = lineToLeftWidth + 0;
        } else if (mPointList.size() >= pointNumber) {
            point.x = mPointList.get(mPointList.size()-1).x;
        } else {
            point.x = mPointList.get(mPointList.size()-1).x + 10;
        }

        // Clamping to 0..270 keeps y inside the view: 0 maps to the bottom and 270 to the top.
        if (value < 0) {
            value = 0;
        }
        if (value > 270) {
            value = 270;
        }

        // Example with floor 90, ceil 120 and h 400: value 100 gives 400/30/4×20 + 150 ≈ 216,
        // between the ceil line at 150 and the floor line at 250.
        if (value > ceil  && value <= 270) {
            pointY = (int) (chartHeight / (float) (270 - ceil) / 8f * 3f * (270 - value));
            point.y = pointY;
            LogHelper.d("foldLine", "pointYceil-270:"+pointY);
        } else if(value > floor  && value <= ceil){
            pointY = (int) (chartHeight / (float) (ceil - floor) / 4f * (ceil - value) + chartHeight / 8f + chartHeight / 4f);
            point.y = pointY;
            LogHelper.d("foldLine", "pointYfloor-ceil:"+pointY);
        }else if(value >=0  && value <= floor){
            pointY = (int) (chartHeight / (float) (floor-0) / 8f * 3f*(floor-value)  + chartHeight / 8f + chartHeight / 4f + chartHeight / 4f);
            point.y = pointY;
            LogHelper.d("foldLine", "pointY0-floor:"+pointY);
        }

        LogHelper.d("foldLine", "pointX:"+point.x);
        LogHelper.d("foldLine", "pointNumber:"+pointNumber);
        LogHelper.d("foldLine", "size:"+mPointList.size());
        // Once the list is full, the oldest point is dropped and every remaining point moves 10 px
        // left, so the new point at the old last x keeps the spacing and the count stays at
        // pointNumber.
        if (mPointList.size() > pointNumber - 1) {
            mPointList.remove(0);
            for (int i = 0; i < mPointList.size(); i++) {
                Point point1 = mPointList.get(i);
                point1.x = point1.x - 10;
            }
        }
        mPointList.add(point);
    }


    /**
     * Rounds half away from zero, so negative dips round symmetrically; e.g. 13 dp at density 2.75
     * is 35.75 + 0.5, which truncates to 36.
     */
    private int dipToPx(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

}
