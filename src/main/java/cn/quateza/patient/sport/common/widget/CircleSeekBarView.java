/*
 * Draws a ring-shaped progress gauge: an outer arc with a gap at the bottom, a coloured centre
 * disc holding a text and an optional icon, a progress ring built from arc segments, and two lines
 * of text under the ring. All sizes come from onSizeChanged, so methods that need the ring
 * geometry either repost themselves or return early until rect and mCirclePath exist. Callers set
 * a total with initTotalNum and then either feed cumulative values through setCurrentNum(long) or
 * animate to a value with setCurrentNum(int, callback). setStatus recolours the disc and can pulse
 * its colour. start(seconds) runs a centre countdown before switching to the progress layout. The
 * isStart flag picks which of the two layouts onDraw paints.
 */
package cn.quateza.patient.sport.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.sport.R;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.CircleSeekBarAnimationCallback;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.StartCallback;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.StatusCallback;

import java.math.BigDecimal;

public class CircleSeekBarView extends View {

    private static final int DEFAULT_UNIT = 1000;

    private Paint mPaintCircleStroke;//圆环的paint
    private Paint mPaintBottomText;//底部描述的paint
    private Paint mPaintCircleText;//圆中间字体的paint
    private Paint mPaintCircleStrokeBg;//圆环背景
    private Paint mPaintCircleOutSideStrokeBg;//外圈圆环背景
    private Paint mPaintBitmap;//圆中间bitmap paint
    private Paint mPaintCircleFillBg;//圆环内填充背景

    private RectF rect;//绘制圆环的范围
    private RectF bitmapRectF;//圆心bitmap绘制范围
    private Rect bitmapRect;//圆心bitmap的源范围


    private Path mCirclePath;//圆环path
    private Path mCircleBgPath;//圆环背景
    private Path mOutsideCirclePath;//外圈路径

    private Bitmap bmp;//圆心图
    private Bitmap drawBmp;//绘制的圆心图

    private Bitmap bmpGray;//圆心灰色图

    private int bmpWidth;//bmp宽
    private int bmpHight;//bmp高

    private float radius;//半径
    /**
     * A negative value means no total has been set; both setCurrentNum overloads throw while it
     * stays negative.
     */
    private int mTotalNum = -1; //总共运动的步数或者时长
    private float sweepAngle;//扫描绘制弧度
    /**
     * Placeholder only; onSizeChanged replaces it with a value scaled to the view size.
     */
    private int outsideSpace = 75;//外部圆环离内部圆环的距离

    /**
     * Start angle of the next progress segment; drawProgress advances it by each segment's sweep
     * so segments chain clockwise, and reset puts it back at the top (-90).
     */
    private float mStartAngle = -90;//开始的弧度 默认从正上方开始点
    private float mCirclePointX;//圆心X
    private float mCirclePointY;//圆心Y

    /**
     * Half the text width plus half the raw icon width, set by calculateCenterPointLong; the text
     * is shifted left and the icon right by half of it so the pair sits centred.
     */
    private int centerPointLong;//居中的距离
    private int centerPointOffset = 30;//居中偏移
    /**
     * Progress is applied in whole chunks of this many units; smaller increments wait in
     * perNumPool.
     */
    private int mUnit = 1000;    //步数或者时长的计数单位
    /**
     * Accumulates increments between chunks; it can go negative after rounding up a chunk.
     */
    private int perNumPool; //步数或者时长的容器
    private String mCircleText = "--";//初始化时圆中心显示--

    /**
     * Lets status() skip a status equal to the one already applied.
     */
    private Status lastStatus = null;//上一次的状态

    private String mBottomDes = "有效运动时长";//底部描述的文本
    private String mBottonText = "";//底部字的文本

    private int bottomDescTextSize = 0;//底部描述的size
    private int bottomTextSize = 0;//底部文字大小
    private int progressWidth = 0;//进度条的宽度
    private int textSpace;//文字之间的间隔
    private int circleTextSize = 0;//中间文字大小
    private String mUnitString1 = "'";//分钟的单位
    private String mUnitString2 = "\"";//秒的单位

    private Typeface typeface;

    /**
     * False paints the idle/countdown layout (centred text, no icon, no progress ring); true
     * paints the icon, the shifted text and the progress ring.
     */
    private boolean isStart = false;//控制是否画倒计时

    public void setStatusCallback(StatusCallback statusCallback) {
        this.mStatusCallback = statusCallback;
    }

    private StatusCallback mStatusCallback;

    public CircleSeekBarView(Context context) {
        this(context, null);
    }

    public CircleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes actually set in XML are visited, so the others stay 0 and onSizeChanged
        // fills in size-based defaults; recycle runs in finally even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sport_CircleSeekBarView,
                defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.sport_CircleSeekBarView_sport_bottomDescSize) {
                    bottomDescTextSize = a.getDimensionPixelSize(i, 0);
                } else if (attr == R.styleable.sport_CircleSeekBarView_sport_bottomTextSize) {
                    bottomTextSize = a.getDimensionPixelSize(i, 0);
                } else if (attr == R.styleable.sport_CircleSeekBarView_sport_circleTextSize) {
                    circleTextSize = a.getDimensionPixelSize(i, 0);
                }
            }
        } finally {
            a.recycle();
        }
        normalColor = context.getResources().getColor(R.color.sport_gray_d);
        inThereColor = context.getResources().getColor(R.color.sport_green_5db78a);
        warningColor = context.getResources().getColor(R.color.sport_orange_f07613);
        dangeroursColor = context.getResources().getColor(R.color.sport_orange_e6371a);
        white = context.getResources().getColor(R.color.res_white);
        gray7 = context.getResources().getColor(R.color.sport_gray_7);
        bottonTextColor = white;
        gray70 = context.getResources().getColor(R.color.sport_gray_70);
        gray3 = context.getResources().getColor(R.color.res_gray_6);


        mPaintCircleOutSideStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleOutSideStrokeBg.setColor(context.getResources().getColor(R.color.sport_gray_e3));
        mPaintCircleOutSideStrokeBg.setStrokeWidth(5);
        mPaintCircleOutSideStrokeBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintCircleOutSideStrokeBg.setStyle(Paint.Style.STROKE);


        mPaintCircleFillBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFillBg.setColor(normalColor);
        mPaintCircleFillBg.setStrokeWidth(1);
        mPaintCircleFillBg.setStyle(Paint.Style.FILL);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both icons are decoded once; drawBmp only ever points at one of them, and bitmapRect,
        // taken from bmp's size, is the source rectangle used for whichever is drawn.
        bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sport_icon_bmp);
        bmpGray = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sport_icon_black_bmp);
        drawBmp = bmpGray;
        bmpWidth = bmp.getWidth();
        bmpHight = bmp.getHeight();

        bitmapRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        // Created now so they are non-null before the first layout; onSizeChanged replaces them
        // with sized, configured paints, which is why bottonTextColor is kept in a field.
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottomText = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private Typeface getTextTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        }
        return typeface;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every dimension is scaled from the shorter side against a 528-unit reference using
        // integer maths. For size 528: radius 150, outsideSpace 34, progressWidth 25, textSpace
        // 20, centerPointOffset 8, icon width 43; for size 1056 each doubles.
        int size = Math.min(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float assignment, so an odd width puts the centre
        // half a pixel left.
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        radius = size * 150 / 528;
        outsideSpace = size * 34 / 528;
        progressWidth = size * 25 / 528;
        textSpace = size * 20 / 528;
        centerPointOffset = size * 8 / 528;
        // Text sizes are derived only when no XML size was given; once set they are kept on later
        // size changes. For size 480 the defaults are 24, 32 and 60 pixels.
        if (bottomDescTextSize == 0) bottomDescTextSize = size / 20;
        if (bottomTextSize == 0) bottomTextSize = size / 15;//底部文字大小
        if (circleTextSize == 0) circleTextSize = size / 8;
        BigDecimal bmpWidthDecimal = new BigDecimal(bmp.getWidth());
        BigDecimal bmpHightDecimal = new BigDecimal(bmp.getHeight());
        // Height/width ratio to 4 places, rounding half up, so the scaled icon keeps its aspect
        // ratio.
        double hw = bmpHightDecimal.divide(bmpWidthDecimal, 4, BigDecimal.ROUND_HALF_UP).doubleValue();

        // For a 100x80 icon hw is 0.8, so at size 528 the drawn icon is 43 wide and (int)34.4 = 34
        // high.
        bmpWidth = size * 43 / 528;
        bmpHight = (int) ((double) bmpWidth * hw);
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);//new一个画笔
        mPaintCircleStroke.setColor(white);//设置画笔颜色
        mPaintCircleStroke.setStrokeWidth(progressWidth);//画笔宽度
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);//设置风格为描边
        //new一个画笔
        mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStrokeBg.setColor(gray70);//设置画笔颜色
        mPaintCircleStrokeBg.setStrokeWidth(progressWidth);//画笔宽度
        mPaintCircleStrokeBg.setStyle(Paint.Style.STROKE);//设置风格为描边
        //new一个画笔
        mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleText.setColor(white);//设置画笔颜色
        mPaintCircleText.setStrokeWidth(5);//画笔宽度
        mPaintCircleText.setTextSize(circleTextSize);//设置字体的大小
        mPaintCircleText.setTextAlign(Paint.Align.CENTER);
        mPaintCircleText.setStyle(Paint.Style.FILL_AND_STROKE);//设置风格为描边且填充
        //new一个画笔
        mPaintBottomText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottomText.setColor(bottonTextColor);//设置画笔颜色


        mPaintBottomText.setStrokeWidth(1);//画笔宽度

        mPaintBottomText.setTextAlign(Paint.Align.CENTER);

        mCirclePath = new Path();//圆环path
        mCircleBgPath = new Path();//圆环背景path
        mOutsideCirclePath = new Path();//外圈path

        // The arc rectangle sits half a stroke outside the fill radius, so the centred stroke's
        // inner edge touches the disc drawn at radius.
        rect = new RectF(mCirclePointX - radius - ((progressWidth) / 2),
                mCirclePointY - radius - ((progressWidth) / 2), mCirclePointX + radius
                + ((progressWidth) / 2),
                mCirclePointY + radius + ((progressWidth) / 2));


        // A zero-sweep arc gives the progress path a start point at the top before any segment is
        // added.
        mCirclePath.addArc(rect, mStartAngle, 0);
        // The outer arc lies a full stroke width plus outsideSpace beyond the fill radius.
        RectF outsideRect = new RectF(
                mCirclePointX - radius - outsideSpace - progressWidth,
                mCirclePointY - radius - outsideSpace - progressWidth,
                mCirclePointX + radius + outsideSpace + progressWidth,
                mCirclePointY + radius + outsideSpace + progressWidth);
        // Angles run clockwise from the positive x-axis: starting at 112 and sweeping 316 ends at
        // 428, i.e. 68, leaving a 44-degree gap centred on 90, the bottom, where the bottom text
        // is drawn.
        mOutsideCirclePath.addArc(outsideRect, 112, 316);
        // Full background ring on the same radius as the progress arcs.
        mCircleBgPath.addCircle(mCirclePointX, mCirclePointY, radius + ((progressWidth) / 2),
                Path.Direction.CW);
        // Runs after mPaintCircleText gets its text size, because the icon's position depends on
        // measured text width; bitmapRectF is first created here, so the progress layout in onDraw
        // needs layout to have happened.
        calculateCenterPointLong(mCircleText);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both branches draw the same rings and disc; only the progress layout adds the icon, the
        // shifted centre text and the progress ring.
        if (!isStart) {
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);//画外圈圆环

            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);//画圆环背景

            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);//绘制圆

            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            // Ascent is negative, so half of |descent + ascent| lowers the baseline enough to
            // centre the glyphs on the centre point; ascent -40 and descent 10 give 15.
            float ys = Math.abs(fontMetrics.descent + fontMetrics.ascent) / 2;
            canvas.drawText(mCircleText, mCirclePointX, mCirclePointY + ys, mPaintCircleText);//画中心字体

            // One paint serves both bottom lines, so size and style are set before each line on
            // every draw.
            mPaintBottomText.setTextSize(bottomTextSize);//设置字体的大小
            mPaintBottomText.setStyle(Paint.Style.FILL_AND_STROKE);//设置风格为描边且填充
            Paint.FontMetrics fontMetricsBt = mPaintBottomText.getFontMetrics();
            float bottomY = Math.abs(fontMetricsBt.descent + fontMetricsBt.ascent) / 2;
            // The baseline sits at the outer ring's radius plus half the text height, putting the
            // text in the outer arc's bottom gap.
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY + radius + outsideSpace + progressWidth + bottomY, mPaintBottomText);//画底部字体

            mPaintBottomText.setTextSize(bottomDescTextSize);//设置字体的大小
            mPaintBottomText.setStyle(Paint.Style.FILL);//设置风格为填充

            Paint.FontMetrics bottomDesc = mPaintBottomText.getFontMetrics();
            float bottomDescY = Math.abs(bottomDesc.descent + bottomDesc.ascent);
            // The description goes a textSpace lower and uses its full text height rather than
            // half.
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY + radius + outsideSpace + progressWidth + textSpace + bottomY + bottomDescY, mPaintBottomText);//画底部描述字体
        } else {
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);//画外圈圆环
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);//绘制圆环背景
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);//绘制圆
            if (drawBmp != null) {
                canvas.drawBitmap(drawBmp, bitmapRect, bitmapRectF, mPaintBitmap);//画中心bitmap
            }

            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            float ys = Math.abs(fontMetrics.descent + fontMetrics.ascent) / 2;
            // Shifted left by the same amount calculateCenterPointLong shifts the icon right, so
            // text and icon are centred as a pair.
            canvas.drawText(mCircleText, mCirclePointX - centerPointLong / 2 - centerPointOffset / 2, mCirclePointY + ys, mPaintCircleText);//画中心字体
            canvas.drawPath(mCirclePath, mPaintCircleStroke); //画进度环

            mPaintBottomText.setTextSize(bottomTextSize);//设置字体的大小
            mPaintBottomText.setStyle(Paint.Style.FILL_AND_STROKE);//设置风格为描边且填充
            mPaintBottomText.setTypeface(typeface);
            Paint.FontMetrics fontMetricsBt = mPaintBottomText.getFontMetrics();
            float bottomY = Math.abs(fontMetricsBt.descent + fontMetricsBt.ascent) / 2;
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY + radius + outsideSpace + progressWidth + bottomY, mPaintBottomText);//画底部字体

            mPaintBottomText.setTextSize(bottomDescTextSize);//设置字体的大小
            mPaintBottomText.setStyle(Paint.Style.FILL);//设置风格为填充
            // Restores the default face so the description is not drawn with the face set for the
            // line above.
            mPaintBottomText.setTypeface(Typeface.DEFAULT);
            Paint.FontMetrics bottomDesc = mPaintBottomText.getFontMetrics();
            float bottomDescY = Math.abs(bottomDesc.descent + bottomDesc.ascent);
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY + radius + outsideSpace + progressWidth + textSpace + bottomY + bottomDescY, mPaintBottomText);//画底部描述字体


        }

    }


    /**
     * 初始化总步数
     */
    public void initTotalNum(int totalNum, String unitString1, String unitString2) {
        // totalProgress counts whole units in the total, rounded half up: 90500 with unit 1000
        // gives 91. A total below one unit uses a unit of 1 for this division only, so 500 gives
        // 500. Null or empty unit strings keep the previous ones.
        int unit = mUnit;
        if (!TextUtils.isEmpty(unitString1)) {
            mUnitString1 = unitString1;
        }
        if (!TextUtils.isEmpty(unitString2)) {
            mUnitString2 = unitString2;
        }
        mBottonText = "0" + mUnitString2;
        if (totalNum < mUnit) {
            unit = 1;
        }
        this.mTotalNum = totalNum;
        BigDecimal unitBigDecimal = new BigDecimal(unit);
        BigDecimal totalnumBigDecimal = new BigDecimal(mTotalNum);
        totalProgress = totalnumBigDecimal.divide(unitBigDecimal, 0, BigDecimal.ROUND_HALF_UP).intValue();
        invalidate();
    }

    /**
     * Last requested target, kept for the retry task; stored before clamping to the total.
     */
    int mCurrentProgressNum;

    /**
     * Retry for the animated setCurrentNum while layout is pending; it removes itself first so
     * only one copy stays queued, and does nothing without a positive target and a callback.
     */
    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (mCurrentProgressNum > 0 && callback != null) {
                setCurrentNum(mCurrentProgressNum, callback);
            }
        }
    };

    CircleSeekBarAnimationCallback callback;

    /**
     * Zero reports a stop at once, before the total check, so it works even without a total. The
     * value is clamped to the total, any running progress animation is cancelled, and the animator
     * runs from 0 to ratio*1000 over ratio*3000 ms. With total 60000 and value 30000 the ratio is
     * 0.5, giving 0..500 over 1500 ms; an update value of 250 draws progress 250*60000/1000 =
     * 15000.
     */
    public void setCurrentNum(int currentNum, @NonNull final CircleSeekBarAnimationCallback callback) {
        setBottomText(currentNum);
        this.callback = callback;
        if (currentNum == 0) {
            callback.onAnimationStop();
            return;
        }
        mCurrentProgressNum = currentNum;
        if (mTotalNum < 0) {
            throw new NullPointerException("TotalNum must have value and greater than zero");
        } else if (currentNum > mTotalNum) {
            currentNum = mTotalNum;
        }

        // 尚未完成测量时稍后重试
        if (mCirclePath == null || rect == null) {
            removeCallbacks(progressChangeTask);
            postDelayed(progressChangeTask, 100);
            return;
        }
        removeCallbacks(progressChangeTask);

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        final float radio = getSwipeRadio(currentNum);
        valueAnimator = ValueAnimator.ofFloat(0, radio * 1000);
        valueAnimator.setDuration((long) (radio * 3000));
        valueAnimator.setInterpolator(new AccelerateInterpolator(1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                // Below the end value only progress is drawn; at exactly the end the final
                // progress is drawn and the stop is reported; any other value only reports the
                // stop.
                if ((radio * 1000 > value)) {
                    int curProgress = (int) (value * mTotalNum / 1000);
                    drawProgress(curProgress);
                } else if (radio * 1000 == value) {
                    int curProgress = (int) (value * mTotalNum / 1000);
                    drawProgress(curProgress);
                    callback.onAnimationStop();
                } else {
                    callback.onAnimationStop();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Last cumulative value seen by drawProgress; the increments since it feed the pool.
     */
    private long mLastNum;
    /**
     * Number of chunks that make up a full circle, set by initTotalNum.
     */
    private int totalProgress;
    /**
     * Chunks drawn so far; segments are added only while it has not passed totalProgress.
     */
    private int currentProgress;
    private ValueAnimator valueAnimator;

    /**
     * Unlike the animated overload, this switches to the progress layout and applies the value at
     * once.
     */
    public void setCurrentNum(long currNum) {
        if (mTotalNum < 0) {
            throw new NullPointerException("TotalNum must have value and greater than zero");
        }
        isStart = true;
        setBottomText(currNum);
        drawProgress(currNum);
    }

    private void drawProgress(long currNum) {
        // Values above the total are clamped so the pool never gets more than the total.
        if (currNum > mTotalNum) {
            currNum = mTotalNum;
        }
        // A drop yields no increment, but mLastNum still follows the lower value, so a rise back
        // from it is counted again.
        long dValue = (currNum - mLastNum);
        mLastNum = currNum;
        if (dValue < 0) {
            dValue = 0;
        }
        perNumPool += dValue;
        // A chunk is the pool over mUnit rounded half up, and chunk*mUnit is taken out: a pool of
        // 2600 gives 3 chunks and leaves -400, which later increments pay back.
        if (perNumPool >= mUnit) {
            // Before layout the method returns with the increment still pooled, so it is applied
            // on a later call.
            if (mCirclePath == null || rect == null) return;
            int chunk = getMoveProgressNum(perNumPool);
            perNumPool -= chunk * mUnit;
            if (currentProgress <= totalProgress) {
                currentProgress += chunk;
                // Each chunk's share of the circle is chunk/totalProgress, capped at 1: with
                // totalProgress 60 a chunk of 3 gives 0.05, a sweep of 18 degrees.
                double radio = getRadio(chunk);

                if (radio > 1) {
                    radio = 1;
                }
                if (mCirclePath == null || rect == null) return;
                sweepAngle = (float) (radio * 360);
                // addArc adds a separate contour, so earlier segments stay and the ring grows
                // segment by segment from mStartAngle.
                mCirclePath.addArc(rect, mStartAngle, sweepAngle);
                mStartAngle += sweepAngle;
                invalidate();
            }
        }
    }

    private void setBottomText(long currNum) {
        // The value divided by 1000 (truncated) is split by 60: 125400 gives 125, shown as 2 with
        // mUnitString1 and 5 with mUnitString2; 120000 gives 2 and 0, and anything under 1000
        // gives just 0.
        int currTotalUnitSec = Math.round(currNum / 1000);
        if (currTotalUnitSec <= 0) {
            mBottonText = "0" + mUnitString2;
        } else {

            int min = currTotalUnitSec / 60;
            int second = currTotalUnitSec % 60;
            String minS = "";
            String secondS;
            if (min != 0) {
                minS = min + mUnitString1;
            }
            if (second != 0) {
                secondS = second + mUnitString2;
            } else {
                secondS = "0" + mUnitString2;
            }
            mBottonText = minS + secondS;
        }
    }

    /**
     * Before layout only the text is stored; onSizeChanged later places the icon from mCircleText.
     */
    public void setCircleText(String text) {
        isStart = true;
        this.mCircleText = text;
        if (mCirclePath == null || rect == null) return;
        calculateCenterPointLong(text);
        invalidate();
    }


    private int normalColor, inThereColor, warningColor, dangeroursColor, white, gray7, bottonTextColor, gray70, gray3;

    /**
     * Takes a colour resource id; the colour is kept in bottonTextColor so the paint onSizeChanged
     * creates uses it too.
     */
    public void setBottonTextColor(int id) {
        bottonTextColor = getContext().getResources().getColor(id);
        if (mPaintBottomText != null)
            mPaintBottomText.setColor(bottonTextColor);
    }

    /**
     * Pulse animator for warning states, separate from valueAnimator used for progress.
     */
    private ValueAnimator mValueAnimator;
    private float mColorAlpha;

    /**
     * Until layout each call reposts itself after 100 ms. A status equal to the last one does
     * nothing; NORMAL and INTHERE stop any pulse; WARNING and DANGEROURS start an endless pulse
     * with one cycle of time milliseconds.
     */
    public void setStatus(final Status s, final int time) {
        isStart = true;
        // 尚未完成测量时稍后重试
        if (mCirclePath == null || rect == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStatus(s, time);
                }
            }, 100);
            return;
        }
        boolean isEquals = status(s);
        if (isEquals) return;
        final Status tempS = s;
        if (s == Status.NORMAL || s == Status.INTHERE) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            invalidate();
        } else if (tempS == Status.WARNING || tempS == Status.DANGEROURS) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            mValueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
            mValueAnimator.setDuration(time);
            mValueAnimator.setRepeatCount(-1);
            mValueAnimator.setInterpolator(new AccelerateInterpolator(1));
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mColorAlpha = (float) valueAnimator.getAnimatedValue();
                    // Only the red channel moves. Above 0.8 it is alpha*239, 239 at 1.0 and 215 at
                    // 0.9; at or below 0.8 it is (1.5 - alpha)*239, 167 at 0.8 and 239 at 0.5. The
                    // DANGEROURS branch uses 230 the same way.
                    if (mColorAlpha > 0.8) {
                        if (tempS == Status.WARNING) {
                            mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 239), 118, 19);
                        } else {
                            mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 230), 55, 26);
                        }
                    } else {
                        if (tempS == Status.WARNING) {
                            mPaintCircleFillBg.setARGB(255, (int) ((1 - mColorAlpha + 0.5f) * 239), 118, 19);
                        } else {
                            mPaintCircleFillBg.setARGB(255, (int) ((1 - mColorAlpha + 0.5f) * 230), 55, 26);
                        }
                    }
                    invalidate();
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Returns true only when the status repeats the last one. The first call records it and
     * applies it; later calls apply a new status and invoke the matching callback. The default
     * branch covers NORMAL and any other value.
     */
    private boolean status(Status status) {
        boolean result = false;
        if (lastStatus == null) {
            lastStatus = status;
        } else {
            if (lastStatus.equals(status)) return true;
        }
        if (mPaintCircleFillBg == null || mPaintCircleText == null || drawBmp == null) return result;
        lastStatus = status;
        switch (status) {
            case INTHERE:
                mPaintCircleFillBg.setColor(inThereColor);
                mPaintCircleText.setColor(white);
                drawBmp = bmp;
                if (mStatusCallback != null) {
                    mStatusCallback.onInThere();
                }
                break;
            case WARNING:
                mPaintCircleFillBg.setColor(warningColor);
                mPaintCircleText.setColor(white);
                drawBmp = bmp;
                if (mStatusCallback != null) {
                    mStatusCallback.onWarning();
                }
                break;
            case DANGEROURS:
                mPaintCircleFillBg.setColor(dangeroursColor);
                mPaintCircleText.setColor(white);
                drawBmp = bmp;
                if (mStatusCallback != null) {
                    mStatusCallback.onDangerours();
                }
                break;
            default:
                mPaintCircleFillBg.setColor(normalColor);
                mPaintCircleText.setColor(gray3);
                drawBmp = bmpGray;
                if (mStatusCallback != null) {
                    mStatusCallback.onNormal();
                }
                break;

        }
        return result;
    }

    /**
     * Text bounds come from the centre-text paint, but the icon term uses the raw bitmap width.
     * With text width 100, raw width 60 and offset 8, centerPointLong is 80, so the icon centre
     * sits 44 right of centre and the text 44 left.
     */
    private void calculateCenterPointLong(String text) {
        Rect bt = new Rect();
        mPaintCircleText.getTextBounds(text, 0, text.length(), bt);
        centerPointLong = bt.width() / 2 + bmp.getWidth() / 2;
        bitmapRectF = new RectF(mCirclePointX - bmpWidth / 2 + centerPointLong / 2 + centerPointOffset / 2,
                mCirclePointY - bmpHight / 2,
                mCirclePointX + bmpWidth / 2 + centerPointLong / 2 + centerPointOffset / 2,
                mCirclePointY + bmpHight / 2);
    }

    /**
     * Rounds half up: 1499 pooled units give 1 chunk, 1500 give 2.
     */
    private int getMoveProgressNum(int perNumPool) {
        BigDecimal unitBigDecimal = new BigDecimal(mUnit);
        BigDecimal totalBigDecimal = new BigDecimal(perNumPool);
        return totalBigDecimal.divide(unitBigDecimal, 0, BigDecimal.ROUND_HALF_UP).intValue();

    }

    /**
     * Seven decimal places keep small chunks from rounding to a zero sweep.
     */
    private double getRadio(int chunk) {
        BigDecimal totalBigDecimal = new BigDecimal(totalProgress);
        BigDecimal currentBigDecimal = new BigDecimal(chunk);
        return currentBigDecimal.divide(totalBigDecimal, 7, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    /**
     * Ratio of the target to the total; a zero total makes BigDecimal.divide throw
     * ArithmeticException.
     */
    private float getSwipeRadio(int currentNum) {
        BigDecimal totalBigDecimal = new BigDecimal(mTotalNum);
        BigDecimal currentBigDecimal = new BigDecimal(currentNum);
        return currentBigDecimal.divide(totalBigDecimal, 7, BigDecimal.ROUND_HALF_UP).floatValue();

    }

    /**
     * No invalidate here; the new text appears on the next redraw.
     */
    public void setBottomDesc(String desc) {
        this.mBottomDes = desc;
    }

    /**
     * Needs layout done, since mCirclePath and rect are used directly. mTotalNum goes back to -1,
     * so initTotalNum is needed before the next progress call. Because lastStatus is already
     * NORMAL, setStatus sees a repeat and leaves the colours alone, and since it sets isStart
     * first the view ends in the progress layout.
     */
    public void reset() {
        mCircleText = "--";
        lastStatus = Status.NORMAL;
        mBottomDes = "有效运动时长";
        mBottonText = "0" + mUnitString2;
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        mStartAngle = -90;
        mTotalNum = -1;
        sweepAngle = 0;
        mLastNum = 0;
        perNumPool = 0;
        currentProgress = 0;
        // drawBmp is the same object as bmp or bmpGray, so it is pointed back at the grey icon
        // and the shared bitmaps are kept.
        mCirclePath.reset();
        mCirclePath.addArc(rect, mStartAngle, sweepAngle);
        drawBmp = bmpGray;
        isStart = false;
        setStatus(lastStatus, 0);
        invalidate();
    }

    /**
     * Counts down from seconds to 0 linearly over seconds*1000 ms, showing each value in the
     * centre; start(3) shows 3, 2, 1, 0 over three seconds. When it ends, the progress layout
     * turns on and a set StartCallback is notified.
     */
    public void start(int seconds) {
        isStart = false;
        ValueAnimator tempValueAnimator = ValueAnimator.ofInt(seconds, 0);
        tempValueAnimator.setDuration(seconds * 1000);
        tempValueAnimator.setInterpolator(new LinearInterpolator());
        tempValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                mCircleText = value + "";
                invalidate();
            }
        });
        tempValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isStart = true;
                if (mStartCallback != null) {
                    mStartCallback.onStart();
                }
            }
        });
        tempValueAnimator.start();
    }

    /**
     * Notified when the countdown from start(seconds) ends.
     */
    private StartCallback mStartCallback;

    public void setStartCallback(StartCallback startCallback) {
        this.mStartCallback = startCallback;
    }
}
