/*
 * A scrollable line chart that plots string scores as dots joined by a polyline, over dashed
 * horizontal grid lines, with value labels on the left and category labels in a rounded band at
 * the bottom. setData stores the lists and derives the value range; onLayout fixes the origin and
 * the horizontal scroll bounds; onTouchEvent shifts the first point's x (xInit) one step per drag
 * move and triggers a redraw. onDraw paints in layers: grid, bottom band, points and labels, then
 * opaque edge covers that hide points scrolled past the plot, then the left labels and hint on
 * top, so the drawing order matters.
 */
package cn.quateza.patient.blur.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.quateza.patient.blur.R;

import java.util.ArrayList;
import java.util.List;

public class LineCartView extends View {

    private List<Float> mTotalData = new ArrayList<>();  //总数据
    private List<String> mTotalBottomData = new ArrayList<>(); //总数据
    private List<String> mData = new ArrayList<>();   //分数数据
    private List<String> mBottomData = new ArrayList<>(); //底部数据
    private List<Point> mPoint = new ArrayList<>(); //小球的坐标
    private List<String> mVerticalData = new ArrayList<>(); //竖轴的value集合

    private int mVerticalBgColor = 0xffdedede;//竖轴hint背景颜色
    private int mBottomBgColor = 0xffdedede;//底轴hint背景颜色
    private int mVerticalTextColor = 0xff333333;//竖轴value字体颜色
    private int mBottomTextColor = 0xff333333;//底部value字体颜色
    private int mVerticalHintColor = 0xffffffff;//竖轴hint字体颜色
    private int mBottomHintColor = 0xff333333;//底部hint字体颜色

    private float mVerticalTextSize = 9;//竖轴value大小
    private float mBottomTextSize = 10;//底部value字体大小
    private float mVerticalHintSize = 10; //竖轴hint字体大小
    private float mBottomHintSize = 8; //底部hint字体大小
    private float mScoreTextSize = 7;  //分数字体大小
    private int mScoreTextColor = 0xffffb43d;  //分数字体颜色
    private int mScoreLineColor = 0xffffb43d; //折线颜色
    private float mScoreLineHeight = 1f;//折线宽度
    private int mPointColor = 0xffffb43d;//小球颜色
    private float mPointSize = 3f;//小球大小

    private int mDottedLineColor = 0xffebebeb;  //横线颜色
    private float mDottedLineHeight = 1;//横线高度
    private float mDottedRightCoordinate = 20;//右侧横线距离坐标轴的dp
    private float mdottedCoordinate = 28;//左侧横线距离坐标轴的dp


    private String mVerticalHint;// 左边hint
    private String mBottomHint; //底部hint

    private RectF mVerticalRectF = new RectF(0, 0, 0, 0);
    private RectF mBottomRectF = new RectF(0, 0, 0, 0);
    private RectF mLeftRecF = new RectF(0, 0, 0, 0); //左侧的矩形
    private RectF mRightRecF = new RectF(0, 0, 0, 0); //右侧的矩形

    private Paint mDottedPaint; //横线画笔
    private Paint mBrokenPaint; //折线画笔
    private Paint mVerticalHintBgPaint;   //竖轴hint背景画笔
    private Paint mBottomBgPaint; //底轴hint背景画笔
    private Paint mScorePointPaint;// 小球画笔
    private Paint mLeftPaint;//左侧背景，覆盖滑动出左边界的折线和小球
    private Paint mVerticalHintPaint;  //竖轴hint画笔
    private Paint mBottomHintPaint;  //底轴hint画笔
    private Paint mVerticalTextPaint;  //竖轴value画笔
    private Paint mBottomTextPaint;  //底轴value画笔
    private Paint mScorePaint;  //分数画笔

    private float viewWidth, viewHeight; //控件的宽高
    private int xori, yori;      //一象限坐标原点，      坐标轴原点(xori, yori)

    private float maxScore = 80; //竖轴最大的那个数
    private float minScore = 20; //竖轴最小的那个数

    private int maxXinit;          //横坐标最大值
    private int minXinit;           //横坐标最小值

    /**
     * Pixel x of the first data point. Each later point sits one converted xInterval further
     * right, and dragging moves this value within [min(minXinit, maxXinit), maxXinit].
     */
    private int xInit; //当前的x原点

    private int mdataCount = 5;   //数据个数（横轴）

    private float xInterval = 22;   // 两个点之间的x轴距离
    private float yInterval = 10;   //  上下坐标轴之间的距离

    private Path mBrokenPath; //绘制折线

    private float startX, startY; //得到手指点击的x、y坐标
    private VelocityTracker mVelocityTracker; //速度测量器
    private Scroller mScrolller; //辅助类来实现滚动
    private int mMinVelocity;  //速度控制

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    public LineCartView(Context context) {
        this(context, null);
    }

    public LineCartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * initConfig must run before init, because init builds the paints from the colours and sizes
     * that initConfig reads from the XML attributes.
     */
    public LineCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs, defStyleAttr);
        mScrolller = new Scroller(context);
        init();
    }

    /**
     * Each attribute falls back to the field's current default. Sizes are stored in dp and turned
     * back into pixels by dipToPx when the paints are built.
     */
    private void initConfig(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BlurLineCartView, defStyleAttr, 0);

        mVerticalHint = array.getString(R.styleable.BlurLineCartView_blur_verticalHint);
        mVerticalTextColor = array.getColor(R.styleable.BlurLineCartView_blur_verticalTextColor, mVerticalTextColor);
        mVerticalHintColor = array.getColor(R.styleable.BlurLineCartView_blur_verticalHintColor, mVerticalHintColor);
        mVerticalTextSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_verticalTextSize, mVerticalTextSize);
        mVerticalHintSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_verticalHintSize, mVerticalHintSize);

        mBottomHint = array.getString(R.styleable.BlurLineCartView_blur_bottomHint);
        mBottomTextColor = array.getColor(R.styleable.BlurLineCartView_blur_bottomTextColor, mBottomTextColor);
        mBottomTextSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_lineBottomTextSize, mBottomTextSize);
        mBottomHintColor = array.getColor(R.styleable.BlurLineCartView_blur_bottomHintColor, mBottomHintColor);
        mBottomHintSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_bottomHintSize, mBottomHintSize);

        mScoreLineColor = array.getColor(R.styleable.BlurLineCartView_blur_scoreLineColor, mScoreLineColor);
        mPointColor = array.getColor(R.styleable.BlurLineCartView_blur_scorePointColor, mPointColor);
        mPointSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_scorePointSize, mPointSize);
        mScoreTextColor = array.getColor(R.styleable.BlurLineCartView_blur_scoreTextColor, mScoreTextColor);
        mScoreTextSize = dimensionToDp(array, R.styleable.BlurLineCartView_blur_scoreTextSize, mScoreTextSize);

        mDottedLineColor = array.getColor(R.styleable.BlurLineCartView_blur_dottedLineColor, mDottedLineColor);
        mDottedLineHeight = dimensionToDp(array, R.styleable.BlurLineCartView_blur_dottedLineHeight, mDottedLineHeight);
        mdottedCoordinate = dimensionToDp(array, R.styleable.BlurLineCartView_blur_dottedCoordinate, mdottedCoordinate);
        mDottedRightCoordinate = dimensionToDp(array, R.styleable.BlurLineCartView_blur_dottedRightCoordinate, mDottedRightCoordinate);

        xInterval = dimensionToDp(array, R.styleable.BlurLineCartView_blur_xInterval, xInterval);
        yInterval = dimensionToDp(array, R.styleable.BlurLineCartView_blur_yInterval, yInterval);

        array.recycle();
    }

    /**
     * getDimension returns pixels, so dividing by density gives dp. With density 2, an attribute
     * of 20px yields 10, and a missing attribute yields defDp unchanged.
     */
    private float dimensionToDp(TypedArray array, int index, float defDp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return array.getDimension(index, defDp * density) / density;
    }


    private void init() {
        // Read here but used only by countVelocityTracker to decide whether a release is fast
        // enough to fling.
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        mDottedPaint = new Paint();
        mDottedPaint.setColor(mDottedLineColor);
        mDottedPaint.setAntiAlias(true); //抗锯齿
        mDottedPaint.setTextAlign(Paint.Align.CENTER);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeCap(Paint.Cap.ROUND); //拐角圆滑
        mDottedPaint.setStrokeWidth(dipToPx(mDottedLineHeight));

        mBrokenPaint = new Paint();
        mBrokenPaint.setColor(mScoreLineColor);
        mBrokenPaint.setStrokeWidth(dipToPx(mScoreLineHeight)); //设置画笔的线的宽度
        mBrokenPaint.setStrokeCap(Paint.Cap.SQUARE); //拐角方形
        mBrokenPaint.setAntiAlias(true);
        mBrokenPaint.setStyle(Paint.Style.STROKE);

        mVerticalHintBgPaint = new Paint();
        mVerticalHintBgPaint.setColor(mVerticalBgColor);
        mVerticalHintBgPaint.setAntiAlias(true);
        mVerticalHintBgPaint.setStyle(Paint.Style.FILL);

        mBottomBgPaint = new Paint();
        mBottomBgPaint.setStyle(Paint.Style.FILL);
        mBottomBgPaint.setAntiAlias(true);
        mBottomBgPaint.setColor(mBottomBgColor);

        mScorePointPaint = new Paint();
        mScorePointPaint.setAntiAlias(true);
        mScorePointPaint.setStyle(Paint.Style.FILL);
        mScorePointPaint.setColor(mPointColor);
        mScorePointPaint.setStrokeWidth(mPointSize);

        mLeftPaint = new Paint();
        mLeftPaint.setAntiAlias(true);
        mLeftPaint.setStyle(Paint.Style.FILL);

        mBrokenPath = new Path();

        mVerticalHintPaint = initTextPaint(mVerticalHintPaint, mVerticalHintColor, mVerticalHintSize);
        mBottomHintPaint = initTextPaint(mBottomHintPaint, mBottomHintColor, mBottomHintSize);
        mVerticalTextPaint = initTextPaint(mVerticalTextPaint, mVerticalTextColor, mVerticalTextSize);
        mBottomTextPaint = initTextPaint(mBottomTextPaint, mBottomTextColor, mBottomTextSize);
        mScorePaint = initTextPaint(mScorePaint, mScoreTextColor, mScoreTextSize);
    }

    /**
     * The incoming paint argument is ignored and a fresh centred fill paint is returned, so
     * callers must assign the result.
     */
    private Paint initTextPaint(Paint paint, int textColor, float textSize) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dipToPx(textSize));
        paint.setStyle(Paint.Style.FILL);

        return paint;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Bounds are recomputed only when the size or position changed. For example, a 1000px-wide
        // view gives xori 150, so xInit and maxXinit are 170.
        if (changed) {
            viewWidth = right - left;
            viewHeight = bottom - top;

            //原点所处位置的x，y坐标值
            xori = (int) (viewWidth * 0.15);
            xInit = xori + 20;
            yori = (int) (viewHeight * 0.75);

            // Scroll limit for the first point: the width minus the span of all points. With 30
            // points, xInterval 22 and density 2 (44px), this is 1000 - 1320 = -320. With 10
            // points it is 560, which is above maxXinit, so the touch clamp picks maxXinit and the
            // chart cannot scroll.
            minXinit = (int) (viewWidth - mData.size() * dipToPx(xInterval));
            maxXinit = xInit;
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("DrawAllLocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Layer order: the grid and bottom band first, then points and labels, then
        // drawVerticalText covers the left strip before drawing the labels, and the hint goes last
        // so it stays on top.
        drawLine(canvas);
        drawBottomBgAndHint(canvas); //画底部的背景
        drawX(canvas); //画分数以及分数的小球、底部文本
        drawVerticalText(canvas); //画竖轴value
        drawVerticalHint(canvas); //画竖轴的hint背景和hint文本

        canvas.restore();
    }

    private void drawVerticalHint(Canvas canvas) {
        // The hint pill is anchored at the top-left corner, at (0,0).
        mVerticalRectF.left = 0;
        mVerticalRectF.top = mVerticalRectF.left;

        float hintWidth = TextUtils.isEmpty(mVerticalHint) ? 0 : mVerticalHintPaint.measureText(mVerticalHint);
        // The width is 20px of padding plus the measured text. The text is centred at half that
        // width, and the baseline is half the 13dp box height plus mVerticalHintSize, taken as a
        // raw number.
        mVerticalRectF.right = 20 + hintWidth;
        mVerticalRectF.bottom = dipToPx(13);

        if (!TextUtils.isEmpty(mVerticalHint)) {
            canvas.drawRoundRect(mVerticalRectF, dipToPx(3), dipToPx(3), mVerticalHintBgPaint);
            canvas.drawText(mVerticalHint, mVerticalRectF.right / 2, dipToPx(13) / 2 + mVerticalHintSize, mVerticalHintPaint);
        }

    }

    /**
     * Full-width rounded band, 21dp tall, at the bottom of the view. It is drawn before drawX so
     * the bottom labels sit on top of it.
     */
    private void drawBottomBgAndHint(Canvas canvas) {
        mBottomRectF.left = 0;
        mBottomRectF.top = viewHeight - dipToPx(21);
        mBottomRectF.right = viewWidth;
        mBottomRectF.bottom = viewHeight;
        canvas.drawRoundRect(mBottomRectF, dipToPx(5), dipToPx(5), mBottomBgPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture at once; ACTION_MOVE hands it back to the parent for mostly
                // vertical or very small moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = event.getX();
                startY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY() - startY;
                // Measured from the down point or the last scroll step, as startX is updated after each step.
                float moveX = event.getX() - startX;

                // A mostly vertical drag releases the gesture to the parent, for example a
                // scrolling list, and leaves the chart still.
                if (Math.abs(moveY) > Math.abs(moveX)) {
                    //若y轴移动大于x轴，交给父viewGroup处理事件
                    getParent().requestDisallowInterceptTouchEvent(false);

                } else {

                    // Moves under 8px do not update startX, so small movements add up until they
                    // pass 8px from the last step.
                    if (Math.abs(moveX) < 8) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }

                    //xInit每次按xInterval移动
                    float dx = moveX > 0 ? xInterval : -xInterval;

                    // Example: with xInit 170 and maxXinit 170, a rightward step gives 192 > 170,
                    // so xInit stays at 170. The lower bound takes the min of both limits, so
                    // short data that fits on screen stays pinned at maxXinit.
                    if (xInit + dx > maxXinit) {
                        xInit = maxXinit;
                        mScrolller.forceFinished(true);
                    } else if (xInit + dx < Math.min(minXinit, maxXinit)) {
                        xInit = Math.min(minXinit, maxXinit);
                        mScrolller.forceFinished(true);
                    } else {
                        xInit += dx;
                    }
                    postInvalidate();
                    startX = event.getX();
                    startY = event.getY();
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Converts the tracked velocity to pixels per second and starts a fling from 0 only when it
     * exceeds the system minimum fling speed.
     */
    private void countVelocityTracker() {
        //以每秒像素为单位计算速度
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = mVelocityTracker.getXVelocity();//获得水平速度
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScrolller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller is running, xInit is set to its final X clamped to maxXinit. If the
        // current X differs from that, xInit is instead clamped to minXinit. The scroller stops
        // once its current X matches the clamped value.
        if (mScrolller.computeScrollOffset()) {
            //整个View慢慢滚动到目的地
            if (mScrolller.getCurrX() == (xInit = Math.min(maxXinit, mScrolller.getFinalX()))
                    || mScrolller.getCurrX() == (xInit = Math.max(minXinit, mScrolller.getFinalX()))) {
                mScrolller.forceFinished(true);
            }
            postInvalidate();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void drawX(Canvas canvas) {
        // The dot colour is reset to the score text colour on every draw, so dots match the score
        // labels.
        mScorePointPaint.setColor(mScoreTextColor);
        mBrokenPath = new Path();
        int num = 0;

        //x轴的相关数据  (每个条目有4个分别是（分数、小球、分数文本、底部文本）)
        for (int i = 0; i < mData.size(); i++) {
            // Example: with density 2 and xInterval 22, the step is 44px. With xInit 170, point i
            // is drawn at 170 + 44*i.
            num = dipToPx(xInterval) * i + xInit;

            if (i == 0) { //得到第一个点，并最先动线条
                mBrokenPath.moveTo(num, getYValue(mData.get(i)));
            } else {
                mBrokenPath.lineTo(num, getYValue(mData.get(i)));
            }
            //画小球、分数文本和底部文本
            String text = mBottomData.get(i);
            String data = mData.get(i);
            canvas.drawCircle(num, getYValue(mData.get(i)), dipToPx(mPointSize), mScorePointPaint);
            // The score label sits above the dot by (mScoreTextSize - 2) dp, and the bottom label
            // is centred inside the 21dp band, 11dp above the bottom edge.
            canvas.drawText(data, num, getYValue(mData.get(i)) - (dipToPx(mScoreTextSize - 2)), mScorePaint);
            canvas.drawText(text, num, viewHeight + dipToPx(mBottomTextSize) / 2 - dipToPx(11), mBottomTextPaint);
        }
        //画折线
        canvas.drawPath(mBrokenPath, mBrokenPaint);

        // These strips repaint the band's ends, 18dp on the left and 23dp on the right with the
        // defaults, hiding bottom labels that have scrolled past either side.
        mBottomRectF.left = 0;
        mBottomRectF.top = viewHeight - dipToPx(21);
        mBottomRectF.right = dipToPx(mdottedCoordinate - 10);//左侧坐标轴向里偏移
        mBottomRectF.bottom = viewHeight;
        canvas.drawRoundRect(mBottomRectF, dipToPx(5), dipToPx(5), mBottomBgPaint);

        mBottomRectF.left = viewWidth - dipToPx(mdottedCoordinate - 5);//右侧坐标轴向里偏移
        mBottomRectF.right = viewWidth;
        mBottomRectF.top = viewHeight - dipToPx(21);
        mBottomRectF.bottom = viewHeight;
        canvas.drawRoundRect(mBottomRectF, dipToPx(5), dipToPx(5), mBottomBgPaint);

        if (!TextUtils.isEmpty(mBottomHint)) {
            canvas.drawText(mBottomHint, viewWidth - dipToPx(mDottedRightCoordinate - 5), viewHeight - dipToPx(11) + dipToPx(mBottomHintSize) / 2, mBottomHintPaint);
        }

        // White block from the top down to the band, covering the right margin past the grid's
        // end, so dots and polyline scrolled to the right are hidden.
        mBottomRectF.top = 0;
        mBottomRectF.left = viewWidth - dipToPx(mDottedRightCoordinate);
        mBottomRectF.right = viewWidth;
        mBottomRectF.bottom = viewHeight - dipToPx(21);

        mLeftPaint.setColor(Color.WHITE);
        canvas.drawRect(mBottomRectF, mLeftPaint);
    }

    private void intercept(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        //恢复图层混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        //用白色矩形覆盖左侧区域
        RectF rectf = new RectF(0, 0, dipToPx(mdottedCoordinate), (float) (viewHeight * 0.78));
        canvas.drawRect(rectf, paint);
    }

    private void drawVerticalText(Canvas canvas) {
        // The cover runs before the empty-data check, so the left strip is painted even when there
        // are no labels.
        intercept(canvas, mLeftPaint);

        if (mVerticalData == null || mVerticalData.isEmpty()) {
            return;
        }

        //竖轴文字均匀画在竖轴上
        float height = viewHeight - (viewHeight * 0.25f) * 2;
        float ycoordinate = 0;
        int dist = mVerticalData.size();

        for (int i = 0; i < mVerticalData.size(); i++) {
            // Example: H=400 with 5 labels places them at y 100, 150, 200, 250 and 300, largest
            // value at the top after setData's reversal.
            ycoordinate = (float) i / (dist - 1) * height + viewHeight * 0.25f;
            canvas.drawText("" + mVerticalData.get(i), dipToPx(13.5f), ycoordinate, mVerticalTextPaint);
        }
    }

    /**
     * 画分数坐标系中的虚线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {

        if (mVerticalData == null || mVerticalData.isEmpty()) {
            return;
        }

        //y轴点的个数
        float height = viewHeight - (viewHeight * 0.25f) * 2;
        float ycoordinate = 0;
        int dist = mVerticalData.size();

        for (int i = 0; i < mVerticalData.size(); i++) {
            ycoordinate = (float) i / (dist - 1) * height + viewHeight * 0.25f;
            // Each grid line is raised by half the label text size in pixels so it passes through
            // the label's middle. getYValue applies the same shift, so values land on their lines.
            drawDottedLine(canvas, dipToPx(mdottedCoordinate), ycoordinate - dipToPx(mVerticalTextSize) / 2, viewWidth - dipToPx(mDottedRightCoordinate), ycoordinate - dipToPx(mVerticalTextSize) / 2);
        }
    }

    /**
     * 分数转化为实际的Y坐标
     *
     * @param strValue
     * @return
     */
    private float getYValue(String strValue) {
        float value;
        float y = 0;

        // Strings without a dot are parsed as int, others as float. A non-numeric string throws
        // NumberFormatException from the draw pass.
        if (strValue.contains(".")) {
            value = Float.parseFloat(strValue);// 分数
        } else {
            value = Integer.parseInt(strValue);
        }

        // Out-of-range scores are clamped, so a dot never leaves the grid band.
        if (value > maxScore) {
            value = maxScore;
        } else if (value < minScore) {
            value = minScore;
        }

        // Maps minScore to 0.75H and maxScore to 0.25H, then lifts by half the label size.
        // Example: H=400, range 20 to 80, score 50 gives 300 - 0.5*200 = 200 before the lift,
        // matching the middle grid line.
        y = (float) (viewHeight * 0.75 - (value - minScore) / (maxScore - minScore) * 0.5 * viewHeight) - dipToPx(mVerticalTextSize) / 2;

        return y;
    }

    /**
     * 画虚线
     *
     * @param x0 ： 起始x坐标
     * @param y0 ： 起始y坐标
     * @param x  ： 结束x坐标
     * @param y  ： 结束y坐标
     */
    private void drawDottedLine(Canvas canvas, float x0, float y0, float x, float y) {

        // Dashes are 5px on and 8px off, starting 4px into the pattern.
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{5, 8}, 4));//虚线转折
        Path path = new Path();
        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x, y);
        canvas.drawPath(path, mDottedPaint);
    }

    /**
     * dip转pix
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. With density 2, 3dip gives 6.5, truncated to 6, and -3dip
        // gives -6.5, truncated to -6.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * 设置显示数据
     *
     * @param verticalHint   竖轴hint
     * @param bottomHint     底部hint
     * @param verticalData   竖轴是数据（传入的数据和界面显示相同）
     * @param scoreData      分数数据
     * @param bottomDataList 底部数据
     */
    public void setData(String verticalHint, String bottomHint, List<String> verticalData, List<String> scoreData, List<String> bottomDataList) {

        // A null vertical hint leaves all existing data untouched and skips the redraw.
        if (verticalHint == null) {
            return;
        }

        if (scoreData.size() != bottomDataList.size()) {
            throw new IllegalArgumentException("浮点数据个数必须等于底部数据个数");
        }

        this.mVerticalHint = verticalHint;
        this.mBottomHint = bottomHint;

        // mVerticalData is refilled in reverse so that index 0 holds the top label.
        if (!mVerticalData.isEmpty()) {
            mVerticalData.clear();
        }
        //输入的是由小到大，这里画图需要由大到小
        int size = verticalData.size();
        for (int i = size - 1; i >= 0; i--) {
            mVerticalData.add(verticalData.get(i));
        }

        // Keeps the caller's list objects, so later changes to those lists show up on the next
        // draw.
        this.mBottomData = bottomDataList;
        this.mData = scoreData;

        // Assumes verticalData is ascending. ["20","35","50","65","80"] gives maxScore 80 and
        // minScore 20. An empty list throws IndexOutOfBoundsException here.
        maxScore = Float.parseFloat(mVerticalData.get(0));
        minScore = Float.parseFloat(mVerticalData.get(mVerticalData.size() - 1));

        // Uses the current viewWidth and viewHeight. Before the first layout these are 0, and
        // onLayout recomputes the bounds when the size changes.
        xori = (int) (viewWidth * 0.15);
        // Starts the first point 15px right of xori; onLayout's own recomputation uses 20px.
        xInit = xori + 15;
        yori = (int) (viewHeight * 0.75);

        minXinit = (int) (viewWidth - mData.size() * dipToPx(xInterval));
        maxXinit = xInit;

        invalidate();
    }
}
