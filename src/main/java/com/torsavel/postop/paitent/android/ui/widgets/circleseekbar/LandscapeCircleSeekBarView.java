/*
 * Draws a circular progress gauge made of several layers: a gray outer arc with a gap at 12
 * o'clock, a gray track, a filled center circle with text and an image, and a progress ring that
 * grows clockwise from the top. The gap holds a time label, and a caption sits above it. Callers
 * set the target with initTotalNum, then pass growing totals to setCurrentNum, which turns the
 * increase into whole steps and appends arc segments to one shared path. setStatus recolors the
 * center, may pulse it and reports through StatusCallback, while start runs a seconds countdown in
 * the center text first. onSizeChanged sizes everything from the smaller side and creates the
 * paints that status needs, so status and progress changes made before the first layout are not
 * drawn.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torsavel.postop.paitent.android.R;

import java.math.BigDecimal;

public class LandscapeCircleSeekBarView extends View {

    private Paint mPaintCircleStroke, mPaintCircleStrokeBg, mPaintCircleText;
    private float radius;
    private int totalProgress, currentProgress;
    private int textSpace;
    private Path mCirclePath;
    private Path mCircleBgPath;
    private float mCirclePointX;
    private float mCirclePointY;
    private ValueAnimator mValueAnimator;
    /**
     * Stays -1 until initTotalNum runs; setCurrentNum throws while it is negative, and reset puts
     * it back to -1.
     */
    private int mTotalNum = -1;
    /**
     * Input collected by setCurrentNum but not yet turned into arc; it can go negative after a
     * step is rounded up.
     */
    private int perNumPool;
    /**
     * Last value passed to setCurrentNum after clamping to the total, so only the increase since
     * the previous call is counted.
     */
    private int mLastNum;
    private Paint mPaintCircleOutSideStrokeBg;
    private int outsideSpace = 75;
    private int centerPointLong;
    /**
     * End angle of the progress drawn so far. Canvas angles run clockwise from 3 o'clock, so -90
     * is 12 o'clock, and each appended segment moves this value on.
     */
    private float mStartAngle = -90;
    private Path mOutsideCirclePath;
    private int centerPointOffset = 30;
    private Bitmap bmp, bmpGray;//圆心图片
    private int bmpWidth, bmpHight;
    private Rect bitmapRect;
    private RectF bitmapRectF;
    private Paint mPaintBitmap;
    private int mUnit = DEFAULT_UNIT;//基数 个数以几位一进行分割  如1000为1
    private static final int DEFAULT_UNIT = 1000;
    private float mColorAlpha;
    private Paint mPaintCircleFillBg;
    private Paint mPaintTopText;
    private String mCircleText = "";
    private String mBottomDes = "有效运动时长";
    private String mBottonText = "";
    private int topDescTextSize = 0;
    private int topTextSize = 0;
    private int progressWidth = 0;
    private int circleTextSize = 0;
    private String mUnitString1 = "'";
    private String mUnitString2 = "\"";
    private StartCallback mStartCallback;
    /**
     * Chooses the onDraw branch: false leaves out the image and progress arc. setCurrentNum,
     * setCircleText and setStatus set it, and start clears it until the countdown ends.
     */
    private boolean isStart = false;

    private int normalColor;//正常灰色
    private int inThereColor;//正常
    private int warningColor;//警告值
    private int dangeroursColor;//危险值
    private int white;
    private int gray7;
    private int gray70;
    private int grayF1;
    private int gray3;

    public LandscapeCircleSeekBarView(Context context) {
        this(context, null);
    }

    public LandscapeCircleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeCircleSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styled attributes supply optional text sizes; a size left at 0 here is computed from the
        // view size in onSizeChanged.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleSeekBarView, defStyle, 0);
        int n = a.getIndexCount();
        try {
            // 属性下标: 0 顶部文字大小, 1 顶部描述文字大小, 2 圆内文字大小
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == 1) {
                    topDescTextSize = a.getDimensionPixelSize(i, 0);
                } else if (attr == 0) {
                    topTextSize = a.getDimensionPixelSize(i, 0);
                } else if (attr == 2) {
                    circleTextSize = a.getDimensionPixelSize(i, 0);
                }
            }
        } finally {
            a.recycle();
        }

        normalColor = context.getResources().getColor(R.color.gray_d);
        inThereColor = context.getResources().getColor(R.color.green_5db78a);
        warningColor = context.getResources().getColor(R.color.orange_f07613);
        dangeroursColor = context.getResources().getColor(R.color.red_e6371a);
        white = context.getResources().getColor(R.color.white);
        gray7 = context.getResources().getColor(R.color.gray_7);
        gray70 = context.getResources().getColor(R.color.gray_70);
        grayF1 = context.getResources().getColor(R.color.gray_f1);
        gray3 = context.getResources().getColor(R.color.color_text_grey_3);

        mPaintCircleOutSideStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleOutSideStrokeBg.setColor(context.getResources().getColor(R.color.gray_e3));
        mPaintCircleOutSideStrokeBg.setStrokeWidth(5);
        mPaintCircleOutSideStrokeBg.setStyle(Paint.Style.STROKE);

        mPaintCircleFillBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFillBg.setColor(normalColor);
        mPaintCircleFillBg.setStrokeWidth(1);
        mPaintCircleFillBg.setStyle(Paint.Style.FILL);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_landscape_bmp);
        bmpGray = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_landscape_bmp_gray);
        // The gray image is shown until status switches to bmp for a non-normal state.
        drawBmp = bmpGray;
        bmpWidth = bmp.getWidth();
        bmpHight = bmp.getHeight();
        // Source rectangle covering the whole bitmap; drawBitmap scales it into bitmapRectF.
        bitmapRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        mCirclePath = new Path();
        mCircleBgPath = new Path();
        mOutsideCirclePath = new Path();
    }

    private StatusCallback mStatusCallback;

    public void setStatusCallback(StatusCallback statusCallback) {
        this.mStatusCallback = statusCallback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each size is minLen times a fraction of 300 in integer math: minLen 600 gives radius
        // 144, outsideSpace 28, progressWidth 24, textSpace 26 and centerPointOffset 16.
        int minLen = Math.min(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        radius = minLen * 72 / 300;
        outsideSpace = minLen * 14 / 300;
        progressWidth = minLen * 12 / 300;
        textSpace = minLen * 13 / 300;
        centerPointOffset = minLen * 8 / 300;
        // Sizes taken from XML are kept, and only zero sizes get the scaled defaults, for example
        // 44, 50 and 80 px at minLen 600.
        if (topDescTextSize == 0) {
            topDescTextSize = minLen * 22 / 300;
        }
        if (topTextSize == 0) {
            topTextSize = minLen * 25 / 300;
        }
        if (circleTextSize == 0) {
            circleTextSize = minLen * 40 / 300;
        }
        BigDecimal w1 = new BigDecimal(bmp.getWidth());
        BigDecimal h1 = new BigDecimal(bmp.getHeight());
        // The height-to-width ratio, rounded to 4 decimals, keeps the image's proportions: a
        // 100x50 bitmap gives 0.5, so at minLen 600 it is drawn 136 wide and 68 high.
        double intervalConstant = h1.divide(w1, 4, BigDecimal.ROUND_HALF_UP).doubleValue();

        bmpWidth = minLen * 68 / 300;
        bmpHight = (int) (bmpWidth * intervalConstant);


        // These paints exist only after the first layout; status checks mPaintCircleText for null
        // to stay inert before then.
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStroke.setColor(gray70);
        mPaintCircleStroke.setStrokeWidth(progressWidth);
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);

        mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStrokeBg.setColor(grayF1);
        mPaintCircleStrokeBg.setStrokeWidth(progressWidth);
        mPaintCircleStrokeBg.setStyle(Paint.Style.STROKE);

        mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleText.setColor(gray3);
        mPaintCircleText.setStrokeWidth(4);
        mPaintCircleText.setTextSize(circleTextSize);
        mPaintCircleText.setTextAlign(Paint.Align.CENTER);
        mPaintCircleText.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaintTopText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTopText.setColor(gray7);
        mPaintTopText.setStrokeWidth(1);
        mPaintTopText.setTextAlign(Paint.Align.CENTER);

        // The bounds lie half a stroke outside radius, so the progress stroke covers the band from
        // radius to radius + progressWidth, just outside the filled circle; mCircleBgPath uses the
        // same radius for the gray track.
        rect = new RectF(mCirclePointX - radius - progressWidth / 2, mCirclePointY - radius - progressWidth / 2, mCirclePointX + radius + progressWidth / 2, mCirclePointY + radius + progressWidth / 2);
        // The path is rebuilt from 12 o'clock up to the current end angle; progress arcs are
        // appended in setCurrentNum.
        mCirclePath.reset();
        mCirclePath.addArc(rect, -90, mStartAngle + 90);

        RectF rectOutSide = new RectF(mCirclePointX - radius - outsideSpace - progressWidth, mCirclePointY - radius - outsideSpace - progressWidth, mCirclePointX + radius + outsideSpace + progressWidth, mCirclePointY + radius + outsideSpace + progressWidth);
        mOutsideCirclePath.reset();
        // Sweeping 316 degrees from -68 ends at -112, leaving a 44 degree gap centered on 12
        // o'clock, where onDraw places mBottonText on this ring's radius.
        mOutsideCirclePath.addArc(rectOutSide, -68, 316);

        mCircleBgPath.reset();
        mCircleBgPath.addCircle(mCirclePointX, mCirclePointY, radius + progressWidth / 2, Path.Direction.CW);


        // Must run after mPaintCircleText is set up, because the image position uses its font
        // metrics.
        calculateCenterPointLong();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before start, the image and progress arc are left out; the other layers are drawn in the
        // same order in both branches.
        if (!isStart) {
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            Paint.FontMetrics fm = mPaintCircleText.getFontMetrics();
            // The baseline moves down by a quarter of |ascent + descent| so the text sits near the
            // center.
            canvas.drawText(mCircleText, mCirclePointX, mCirclePointY + Math.abs(fm.descent + fm.ascent) / 4, mPaintCircleText);

            // mPaintTopText is shared by the two top lines, so its size and style are reset before
            // each draw.
            mPaintTopText.setTextSize(topTextSize);
            mPaintTopText.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint.FontMetrics fm1 = mPaintTopText.getFontMetrics();
            // The time label's baseline sits on the outer ring's radius, inside the top gap, moved
            // down by a third of its text height.
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth + Math.abs(fm1.descent + fm1.ascent) / 3, mPaintTopText);

            mPaintTopText.setTextSize(topDescTextSize);
            mPaintTopText.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm2 = mPaintTopText.getFontMetrics();
            // The caption is raised above the time label by textSpace plus one full text height.
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth - textSpace - Math.abs(fm2.descent + fm2.ascent), mPaintTopText);

        } else {
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            if (drawBmp != null) {
                canvas.drawBitmap(drawBmp, bitmapRect, bitmapRectF, mPaintBitmap);
            }
            Paint.FontMetrics fm = mPaintCircleText.getFontMetrics();
            canvas.drawText(mCircleText, mCirclePointX, mCirclePointY + Math.abs(fm.descent + fm.ascent) / 4, mPaintCircleText);
            // The progress arc is drawn over the gray track at the same radius.
            canvas.drawPath(mCirclePath, mPaintCircleStroke);

            mPaintTopText.setTextSize(topTextSize);
            mPaintTopText.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint.FontMetrics fm1 = mPaintTopText.getFontMetrics();
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth + Math.abs(fm1.descent + fm1.ascent) / 3, mPaintTopText);

            mPaintTopText.setTextSize(topDescTextSize);
            mPaintTopText.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm2 = mPaintTopText.getFontMetrics();
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth - textSpace - Math.abs(fm2.descent + fm2.ascent), mPaintTopText);
        }
    }

    /**
     * 初始化总数,以及单位 ('分,")
     */
    public void initTotalNum(int totalNum, String unitStr1, String unitStr2) {
        // Totals of at least DEFAULT_UNIT are counted in whole units. Smaller totals use a unit of 1.
        int pointLong = DEFAULT_UNIT;
        if (!TextUtils.isEmpty(unitStr1)) {
            mUnitString1 = unitStr1;
        }
        if (!TextUtils.isEmpty(unitStr2)) {
            mUnitString2 = unitStr2;
        }
        // The top label restarts at zero, using the possibly new second-unit string.
        mBottonText = "0" + mUnitString2;
        if (totalNum < DEFAULT_UNIT) {
            pointLong = 1;
        }
        mUnit = pointLong;
        mTotalNum = totalNum;
        BigDecimal unitDecimal = new BigDecimal(pointLong);
        BigDecimal totalDecimal = new BigDecimal(mTotalNum);
        // totalProgress is the ring's step count, rounded half up: 300000 gives 300 steps of 1000,
        // while 500 gives 500 steps of 1.
        totalProgress = totalDecimal.divide(unitDecimal, 0, BigDecimal.ROUND_HALF_UP).intValue();
        invalidate();
    }

    /**
     * 设置当前数值
     */
    public void setCurrentNum(int currNum) {
        // Calls made before initTotalNum, or after reset, fail here.
        if (mTotalNum < 0) {
            throw new NullPointerException("TotalNum must have value and greater than zero");
        }
        //设置为开始状态
        isStart = true;

        // The label uses the unclamped value, so it can show more than the total.
        setBottomText(currNum);
        if (currNum > mTotalNum) {
            currNum = mTotalNum;
        }
        // A drop in value adds nothing, but mLastNum still takes the lower value, so later growth
        // is counted from there.
        int dValue = currNum - mLastNum;
        mLastNum = currNum;
        if (dValue < 0) {
            dValue = 0;
        }
        perNumPool += dValue;
        if (perNumPool >= mUnit) {
            //推进圆环进度
            int moveProgressNum = getMoveProgressNum(perNumPool);
            // Steps are rounded half up, so the pool can go negative: with unit 1000, a pool of
            // 1600 moves 2 steps and leaves -400, so 1400 more must arrive before the next step.
            perNumPool -= mUnit * moveProgressNum;
            // Progress is added only while the count has not passed totalProgress.
            if (currentProgress <= totalProgress) {
                currentProgress += moveProgressNum;
                // Each step is 1/totalProgress of the circle: with 300 steps, one step gives radio
                // 0.0033333 and a sweep of about 1.2 degrees.
                double radio = getRadio(moveProgressNum);

                if (radio > 1) {
                    radio = 1;
                }
                // Before the first layout rect is null, so the counters advance but no segment is
                // appended and mStartAngle does not move.
                if (mCirclePath != null && rect != null) {
                    sweepAngle = (float) (360 * radio);
                    // Each segment starts where the previous one ended, so the ring grows
                    // clockwise as one path.
                    mCirclePath.addArc(rect, mStartAngle, sweepAngle);
                    mStartAngle += sweepAngle;
                    invalidate();
                }
            }


        }
    }

    private void setBottomText(int currNum) {
        // currNum is divided by 1000 into whole seconds, then split into minutes and seconds. With
        // the default units, 125000 gives 2'5", 45000 gives 45" with no minute part, and anything
        // under 1000 gives 0".
        int currTotalUnitSec = currNum / 1000;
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

            if (second == 0) {
                secondS = "0" + mUnitString2;
            } else {
                secondS = second + mUnitString2;
            }
            mBottonText = minS + secondS;
        }
    }

    /**
     * 设置文字
     */
    public void setCircleText(String text) {
        //设置为开始状态
        isStart = true;
        mCircleText = text;
        // The redraw waits for the first layout, but the text is already stored for it.
        if (mCirclePath != null && rect != null) {
            invalidate();
        }
    }

    private float sweepAngle;

    /**
     * 设置当前状态
     */
    public void setStatus(Status s, final int duration) {
        //设置为开始状态
        isStart = true;
        // status applies colors, image and callback, and returns true when the status is
        // unchanged, so an animator is created or cancelled only on a real change.
        boolean isEquals = status(s);
        if (mCirclePath != null && rect != null && !isEquals) {
            // Calm states stop any pulse; status has already set their fill color.
            if (s == Status.NORMAL || s == Status.INTHERE) {
                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    mValueAnimator.cancel();
                }
                invalidate();
            } else {
                final Status tempS = s;
                if (tempS == Status.WARNING || tempS == Status.DANGEROURS) {
                    if (mValueAnimator != null && mValueAnimator.isRunning()) {
                        mValueAnimator.cancel();
                    }
                    // Runs from 1 down to 0.5 over duration milliseconds and restarts without end,
                    // until a later status change or reset cancels it.
                    mValueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
                    mValueAnimator.setDuration(duration);
                    mValueAnimator.setRepeatCount(mValueAnimator.INFINITE);
                    mValueAnimator.setInterpolator(new AccelerateInterpolator(1f));
                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mColorAlpha = (float) valueAnimator.getAnimatedValue();
                            // The red channel pulses: for warning, a value of 1 gives 239, just
                            // above 0.8 gives about 191, and at or below 0.8 it uses (1.5 -
                            // value), so 0.7 gives 191 and 0.5 gives 239 again. Danger follows the
                            // same shape with 230.
                            if (mColorAlpha > .8) {
                                if (tempS == Status.WARNING) {
                                    mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 239), 118, 19);
                                } else {
                                    mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 230), 55, 26);
                                }
                            } else {
                                if (tempS == Status.WARNING) {
                                    mPaintCircleFillBg.setARGB(255, (int) (((1 - mColorAlpha) + .5f) * 239), 118, 19);
                                } else {
                                    mPaintCircleFillBg.setARGB(255, (int) (((1 - mColorAlpha) + .5f) * 230), 55, 26);
                                }
                            }
                            invalidate();
                        }
                    });
                    mValueAnimator.start();
                }
            }
        }
    }

    /**
     * Last applied status; it changes only in status's changed branch, which needs the paints from
     * the first layout.
     */
    private Status lastStatus = Status.NORMAL;

    /**
     * @param s 对应的状态
     * @return true状态不变  false状态改变
     */
    private boolean status(Status s) {
        boolean isEquals = false;
        // Repeating a status only re-applies the white text color, except NORMAL, which also
        // restores the gray fill and image and calls onNormal again; reset relies on this to
        // refill drawBmp.
        if (lastStatus.equals(s)) {
            switch (s) {
                case INTHERE:
                    isEquals = true;
                    mPaintCircleText.setColor(white);
                    break;
                case WARNING:
                    isEquals = true;
                    mPaintCircleText.setColor(white);
                    break;
                case DANGEROURS:
                    isEquals = true;
                    mPaintCircleText.setColor(white);
                    break;
                default:
                    isEquals = true;
                    mPaintCircleFillBg.setColor(normalColor);
                    if (mPaintCircleText != null) {
                        mPaintCircleText.setColor(gray3);
                    }
                    drawBmp = bmpGray;
                    if (mStatusCallback != null) {
                        mStatusCallback.onNormal();
                    }
            }
        } else {
            // Before onSizeChanged, mPaintCircleText is null, so a new status is ignored and
            // lastStatus is left unchanged.
            if (mPaintCircleFillBg != null && mPaintCircleText != null && drawBmp != null) {
                lastStatus = s;
                switch (s) {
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
                }
            }
        }
        return isEquals;
    }

    private RectF rect;

    private void calculateCenterPointLong() {
        Paint.FontMetrics fm = mPaintCircleText.getFontMetrics();
        // The image is centered horizontally, and its middle sits half a circle-text height plus
        // centerPointOffset below the view's center.
        bitmapRectF = new RectF(mCirclePointX - bmpWidth / 2, mCirclePointY + Math.abs(fm.descent + fm.ascent) * 2 / 4 - bmpHight / 2 + centerPointOffset, mCirclePointX + bmpWidth / 2, mCirclePointY + Math.abs(fm.descent + fm.ascent) * 2 / 4 + bmpHight / 2 + centerPointOffset);
    }

    private int getMoveProgressNum(int num) {
        BigDecimal unitDecimal = new BigDecimal(mUnit);
        BigDecimal moveDecimal = new BigDecimal(num);
        // Rounds half up, so 1500 at unit 1000 counts as 2 steps and 1499 as 1.
        return moveDecimal.divide(unitDecimal, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 进度占总进度的比例
     */
    private double getRadio(int moveProgressNum) {
        BigDecimal totalDecimal = new BigDecimal(totalProgress);
        BigDecimal progressDecimal = new BigDecimal(moveProgressNum);
        // Rounded to 7 decimals; setCurrentNum caps the result at 1, so one call never sweeps more
        // than a full circle.
        double radio = progressDecimal.divide(totalDecimal, 7, BigDecimal.ROUND_HALF_UP).doubleValue();
        return radio;
    }


    public void setBottomDesc(String desc) {
        // Only stored; it shows on the next redraw.
        mBottomDes = desc;
    }

    private Bitmap drawBmp;


    /**
     * Returns counters, path, texts and status to their starting values; mTotalNum goes back to
     * -1, so initTotalNum must run again before setCurrentNum.
     */
    public void reset() {
        mCircleText = "";
        lastStatus = Status.NORMAL;
        mBottomDes = "有效运动时长";
        mBottonText = "0" + mUnitString2;
        // Stops any running pulse so it no longer recolors the fill.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        mStartAngle = -90;
        mTotalNum = -1;
        currentProgress = 0;
        perNumPool = 0;
        mLastNum = 0;

        sweepAngle = 0;
        mCirclePath.reset();
        if (rect != null) {
            // A zero sweep leaves the path with no visible arc.
            mCirclePath.addArc(rect, mStartAngle, sweepAngle);
        }
        // bmp/bmpGray are reused after reset, so they are only released from drawBmp, not recycled
        if (drawBmp != null) {
            drawBmp = null;
        }
        isStart = false;
        // lastStatus is NORMAL here, so status takes its unchanged branch: it restores the gray
        // fill, text color and bmpGray and calls onNormal, and no animator starts. setStatus also
        // sets isStart back to true.
        setStatus(lastStatus, 0);
        invalidate();
    }

    /**
     * 倒计时动画
     */
    public void start(int duration) {
        // Hides the image and progress during the countdown. duration is in seconds and the
        // animator runs duration * 1000 ms, showing the whole seconds left, such as 3, 2, 1, 0.
        isStart = false;
        // The animator is held only in this local, so reset does not cancel it.
        ValueAnimator tempValueAnimator = ValueAnimator.ofInt(duration, 0);
        tempValueAnimator.setDuration(duration * 1000);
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
                // Switches drawing to the started layout before telling the StartCallback.
                isStart = true;
                if (mStartCallback != null) {
                    mStartCallback.onStart();
                }
            }
        });
        tempValueAnimator.start();
    }

    public void setStartCallback(StartCallback startCallback) {
        this.mStartCallback = startCallback;
    }
}
