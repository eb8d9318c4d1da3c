/*
 * Draws a round exercise timer: a filled centre disc with a text readout, a ring on which a
 * progress arc grows, an outer arc open at the top, and two lines of text above the ring.
 * onSizeChanged derives every size from the smaller side and builds the paints and paths, and
 * onDraw renders them, adding the icon and the progress arc only while isStart is true.
 * initTotalNum has to run before either setCurrentNum, which both throw while the total is -1. The
 * setCurrentNum methods feed cumulative values to drawProgress, which turns the growth into arc
 * segments. setStatus recolours the disc and may start a blinking animation, and start runs a
 * countdown before switching to the started mode.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.sport.R;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.CircleSeekBarAnimationCallback;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.StartCallback;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.StatusCallback;

import java.math.BigDecimal;

public class LandscapeCircleSeekBarView extends View {
    /**
     * Divisor that turns totals into progress steps; setBottomText divides by a literal 1000
     * whatever mUnit holds.
     */
    private static final int DEFAULT_UNIT = 1000;
    /**
     * Callback and value from the last setCurrentNum(int, callback) call, kept so
     * progressChangeTask can repeat that call once the view has been laid out.
     */
    CircleSeekBarAnimationCallback callback;
    int mCurrentProgressNum;
    /**
     * Last cumulative value seen by drawProgress; each call draws only the growth past it, and
     * reset sets it back to 0.
     */
    private long mLastNum;
    private float mCirclePointX;
    private float mCirclePointY;
    private int centerPointLong;
    private RectF rect;//圆形progressbar框
    private int mTotalNum = -1;//总时长
    /**
     * onSizeChanged replaces this with 14/300 of the smaller side.
     */
    private int outsideSpace = 75;//外圈和内圆的空隙

    /**
     * Start of the next progress segment; -90 is the top of the circle, and drawProgress advances
     * it by each segment's sweep so the segments join end to end.
     */
    private float mStartAngle = -90;//起始点角度
    private float sweepAngle;
    private float radius;//圆的半径
    private Paint mPaintCircleStroke;
    private Paint mPaintCircleStrokeBg;
    private Paint mPaintCircleText;
    private int centerPointOffset = 30;
    private int mUnit = DEFAULT_UNIT;//默认时长单位，默认为毫秒
    /**
     * Example: a total of 60000 with unit 1000 gives 60 steps, so each step covers 6 degrees.
     */
    private int totalProgress;//总进度，即时长/单位
    private String mCircleText = "";//圆形中间文字
    /**
     * drawProgress adds segments only while this is not above totalProgress.
     */
    private int currentProgress;//当前已经进行的进度
    private Status lastStatus = Status.NORMAL;//上一个警戒状态，默认为normal
    private String mBottomDes = "有效运动时长";//底部描述
    private String mBottonText = "";//底部文字
    private int topDescTextSize = 0;//顶部描述的大小
    private int topTextSize = 0;//顶部文字的大小
    private int progressWidth = 0;//progress宽度
    private int circleTextSize = 0;//运动时计时的大小
    private String mUnitString1 = "'";//分钟单位
    private String mUnitString2 = "\"";//秒单位
    private int textSpace ;//上下两排文字的间隔
    /**
     * Current blink factor from mValueAnimator, running from 1 down to 0.5, used to scale the red
     * channel of the disc.
     */
    private float mColorAlpha;
    private ValueAnimator mValueAnimator;
    private StatusCallback mStatusCallback;//警戒色回调
    /**
     * Selects the drawing mode, and false hides the icon and the progress arc.
     * setCurrentNum(long), setCircleText, setStatus and the end of the countdown set it to true;
     * reset and start clear it.
     */
    private boolean isStart = false;
    /**
     * Reruns setCurrentNum(int, callback) for a positive stored value; while rect is still null
     * that call posts this task again, so it retries every 100 ms until layout.
     */
    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (mCurrentProgressNum > 0 && callback != null)
                setCurrentNum(mCurrentProgressNum, callback);
        }
    };

    public void setStatusCallback(StatusCallback callback) {
        mStatusCallback = callback;
    }

    private int normalColor;//正常状态下的颜色
    private int inThereColor;//其他正常颜色
    private int warningColor;//预警状态的颜色
    private int dangeroursColor;//危险状态的颜色
    private int white;//文字的白色
    private int gray7;//gray7圆环的最深颜色
    private int gray70;//gray70圆环的中间颜色
    private int grayF1;//grayF1圆环的最浅颜色
    private int gray3;//圆圈中间文字的颜色
    private Paint mPaintCircleOutSideStrokeBg;
    private Paint mPaintCircleFillBg;
    private Paint mPaintTopText;
    private Path mCirclePath;
    private Path mOutsideCirclePath;
    private Path mCircleBgPath;
    private Paint mPaintBitmap;
    /**
     * Coloured icon for the alert and in-range states, grey icon for normal; drawBmp points at
     * whichever one status() picked.
     */
    private Bitmap bmp;
    private Bitmap bmpGray;
    private Bitmap drawBmp;
    /**
     * Drawn icon size: the decoded size here, rescaled in onSizeChanged.
     */
    private int bmpWidth;
    private int bmpHight;
    /**
     * bitmapRect covers the whole source bitmap; bitmapRectF is the on-screen box built by
     * calculateCenterPointLong.
     */
    private Rect bitmapRect;
    private RectF bitmapRectF;
    private StartCallback mStartCallback;
    /**
     * Animator for setCurrentNum(int, callback) replays, separate from mValueAnimator, which
     * blinks the disc.
     */
    private ValueAnimator valueAnimator;

    public LandscapeCircleSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only attributes present in XML are visited; a missing size stays 0, which tells
        // onSizeChanged to derive it from the view size.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.sport_CircleSeekBarView, defStyle, 0);
        try {
            final int count = a.getIndexCount();
            for (int i = 0; i < count; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.sport_CircleSeekBarView_sport_bottomDescSize) {
                    topDescTextSize = a.getDimensionPixelSize(i, 0);
                } else if (attr == R.styleable.sport_CircleSeekBarView_sport_bottomTextSize) {
                    topTextSize = a.getDimensionPixelSize(i, 0);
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
        gray70 = context.getResources().getColor(R.color.sport_gray_70);
        grayF1 = context.getResources().getColor(R.color.sport_gray_f1);
        gray3 = context.getResources().getColor(R.color.res_gray_6);

        mPaintCircleOutSideStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleOutSideStrokeBg.setColor(context.getResources().getColor(R.color.sport_gray_e3));
        mPaintCircleOutSideStrokeBg.setStrokeWidth(5);
        mPaintCircleOutSideStrokeBg.setStyle(Paint.Style.STROKE);

        mPaintCircleFillBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFillBg.setColor(normalColor);
        mPaintCircleFillBg.setStrokeWidth(1);
        mPaintCircleFillBg.setStyle(Paint.Style.FILL);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sport_icon_landscape_bmp);
        bmpGray = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sport_icon_landscape_bmp_gray);
        // The grey icon comes first, matching the initial NORMAL status.
        drawBmp = bmpGray;
        bmpWidth = bmp.getWidth();
        bmpHight = bmp.getHeight();
        bitmapRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        // The paths exist from construction, so mCirclePath is never null; the null checks
        // elsewhere in effect wait for rect, which only onSizeChanged sets.
        mCirclePath = new Path();
        mCircleBgPath = new Path();
        mOutsideCirclePath = new Path();
    }

    public LandscapeCircleSeekBarView(Context context) {
        this(context, null);
    }

    public LandscapeCircleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All geometry scales with the smaller side against a 300-unit design. Example: 600x400
        // gives measuredSize 400, radius 96, outsideSpace 18, progressWidth 16, textSpace 17 and
        // centerPointOffset 10, all by integer division.
        int measuredSize = Math.min(w, h);//以宽高中较小的值为基准
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        radius = (measuredSize * 72) / 300;
        outsideSpace = (measuredSize * 14) / 300;
        progressWidth = measuredSize * 12 / 300;
        textSpace = measuredSize * 13 / 300;
        centerPointOffset = measuredSize * 8 / 300;

        // Text sizes are derived only while still 0, so the first size change fixes them and later
        // size changes keep those values.
        if (topDescTextSize == 0)
            topDescTextSize = measuredSize * 22 / 300;
        if (topTextSize == 0)
            topTextSize = measuredSize * 25 / 300;
        if (circleTextSize == 0)
            circleTextSize = measuredSize * 40 / 300;

        // Keeps the icon's aspect ratio: height over width to four decimals, applied to a width of
        // 68/300 of the smaller side (90 px when measuredSize is 400).
        BigDecimal b1 = new BigDecimal(bmp.getWidth());
        BigDecimal b2 = new BigDecimal(bmp.getHeight());
        double ratio = b2.divide(b1, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
        bmpWidth = measuredSize * 68 / 300;
        bmpHight = (int) (bmpWidth * ratio);

        // The paints are rebuilt on each size change, so a text colour that status() set earlier
        // goes back to gray3 here.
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
        mPaintTopText.setColor(Color.BLACK);
        mPaintTopText.setStrokeWidth(1);
        mPaintTopText.setTextAlign(Paint.Align.CENTER);
        mPaintTopText.setShadowLayer(6, 5, 5, Color.GRAY);

        // The stroke is centred half a stroke width outside radius, so the ring's inner edge meets
        // the filled disc.
        rect = new RectF(mCirclePointX - radius - progressWidth / 2,
                mCirclePointY - radius - progressWidth / 2,
                mCirclePointX + radius + progressWidth / 2,
                mCirclePointY + radius + progressWidth / 2);
        // Seeds the progress path with a zero-length arc at the start angle; drawProgress appends
        // segments to this path.
        mCirclePath.addArc(rect, mStartAngle, 0);

        RectF outSideRect = new RectF(mCirclePointX - radius - outsideSpace - progressWidth,
                mCirclePointY - radius - outsideSpace - progressWidth,
                mCirclePointX + radius + outsideSpace + progressWidth,
                mCirclePointY + radius + outsideSpace + progressWidth);
        // Starting at -68 and sweeping 316 degrees leaves a 44-degree opening from 248 to 292,
        // centred on the top (270), where the time text is drawn.
        mOutsideCirclePath.addArc(outSideRect, -68, 316);
        mCircleBgPath.addCircle(mCirclePointX, mCirclePointY, radius + progressWidth / 2, Path.Direction.CW);

        // Must follow the creation of mPaintCircleText with its size, since the icon box is placed
        // from that font's metrics.
        calculateCenterPointLong();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the start only the rings, the disc and the texts are drawn; the started branch
        // adds the icon and the progress arc.
        if(!isStart){
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            // The baseline drops by a quarter of abs(ascent + descent), a rough text height, so
            // the text sits a little below the exact centre.
            canvas.drawText(mCircleText, mCirclePointX, mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) / 4, mPaintCircleText);

            //顶部文字
            mPaintTopText.setTextSize(topTextSize);//底部大小
            mPaintTopText.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint.FontMetrics fontMetricsEf3 = mPaintTopText.getFontMetrics();
            // The baseline sits at the outer ring's top edge plus a third of the text height,
            // which puts the time inside the opening of the outer arc.
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth + Math.abs(fontMetricsEf3.descent + fontMetricsEf3.ascent) / 3, mPaintTopText);

            //顶部描述
            mPaintTopText.setTextSize(topDescTextSize);//底部描述大小
            mPaintTopText.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fontMetricsEf2 = mPaintTopText.getFontMetrics();
            // The description goes textSpace plus one text height above that ring edge, so it
            // stacks above the time.
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth - textSpace - Math.abs(fontMetricsEf2.descent + fontMetricsEf2.ascent), mPaintTopText);
        }else{
            canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            if (drawBmp != null) {
                canvas.drawBitmap(drawBmp, bitmapRect, bitmapRectF, mPaintBitmap);
            }
            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            canvas.drawText(mCircleText, mCirclePointX, mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) / 4, mPaintCircleText);
            // The progress arc is drawn last, so it covers the grey background ring.
            canvas.drawPath(mCirclePath, mPaintCircleStroke);

            //顶部文字
            mPaintTopText.setTextSize(topTextSize);//底部大小
            mPaintTopText.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint.FontMetrics fontMetricsEf3 = mPaintTopText.getFontMetrics();
            canvas.drawText(mBottonText, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth + Math.abs(fontMetricsEf3.descent + fontMetricsEf3.ascent) / 3, mPaintTopText);

            //顶部描述
            mPaintTopText.setTextSize(topDescTextSize);//底部描述大小
            mPaintTopText.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fontMetricsEf2 = mPaintTopText.getFontMetrics();
            canvas.drawText(mBottomDes, mCirclePointX, mCirclePointY - radius - outsideSpace - progressWidth - textSpace - Math.abs(fontMetricsEf2.descent + fontMetricsEf2.ascent), mPaintTopText);
        }
    }

    /**
     * Empty unit strings keep the current minute and second suffixes. Totals below 1000 use a unit
     * of 1, so each count is one step; otherwise a step is 1000 counts, rounded half up, so 1500
     * gives 2 steps and 60000 gives 60.
     */
    public void initTotalNum(int totalNum, String string1, String string2) {
        int unit = DEFAULT_UNIT;
        if (!TextUtils.isEmpty(string1))
            mUnitString1 = string1;
        if (!TextUtils.isEmpty(string2))
            mUnitString2 = string2;
        // Shows zero seconds until the first setBottomText.
        mBottonText = "0" + mUnitString2;
        if (totalNum < DEFAULT_UNIT) {
            unit = 1;
        }
        mUnit = unit;
        mTotalNum = totalNum;
        BigDecimal b1 = new BigDecimal(unit);
        totalProgress = new BigDecimal(mTotalNum).divide(b1, 0, BigDecimal.ROUND_HALF_UP).intValue();
        invalidate();
    }

    /**
     * Animates the arc from nothing up to currentNum by passing intermediate values through
     * drawProgress; a value of zero only reports onAnimationStop.
     */
    public void setCurrentNum(int currentNum, @NonNull CircleSeekBarAnimationCallback callback) {
        // The text shows the unclamped value, while the arc is capped at mTotalNum below.
        setBottomText(currentNum);
        this.callback = callback;
        if(currentNum == 0){
            callback.onAnimationStop();
        }else{
            mCurrentProgressNum = currentNum;
            // reset puts mTotalNum back to -1, so initTotalNum must come again after every reset.
            if (mTotalNum < 0) {
                throw new NullPointerException("TotalNum must have value and greater than zero");
            }
            if (currentNum > mTotalNum) {
                currentNum = mTotalNum;
            }
            // rect is null until onSizeChanged; any pending retry is replaced by a fresh one 100
            // ms later.
            if (mCirclePath == null || rect == null) {
                removeCallbacks(progressChangeTask);
                postDelayed(progressChangeTask, 100);
                return;
            } else {
                removeCallbacks(progressChangeTask);
            }
            // A new call stops a running replay, and the segments it already appended stay in the
            // path.
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            // Example: a total of 60000 and a current value of 30000 give 0.5, so the animator
            // runs from 0 to 500 over 1500 ms, and each update passes 60000 * value / 1000, up to
            // 30000, to drawProgress.
            final float radio = getSwipeRadio(currentNum);
            valueAnimator = ValueAnimator.ofFloat(0, 1000 * radio);
            valueAnimator.setDuration((long) (3000 * radio));
            // Factor 1 makes the arc start slowly and then speed up.
            valueAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    LogUtils.d("animatedValue", String.valueOf(animatedValue));
                    // drawProgress works on the growth past mLastNum, so values at or below what
                    // is already drawn add nothing; the end value draws the last part and reports
                    // onAnimationStop.
                    if (radio * 1000 > animatedValue) {
                        int drawNum = (int) (mTotalNum * animatedValue / 1000);
                        drawProgress(drawNum);
                    } else if (radio * 1000 == animatedValue) {
                        int drawNum = (int) (mTotalNum * animatedValue / 1000);
                        drawProgress(drawNum);
                        callback.onAnimationStop();
                    } else {
                        callback.onAnimationStop();
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Live update path: switches to the started mode and draws the new cumulative value at once,
     * without animation.
     */
    public void setCurrentNum(long currNum) {
        if (mTotalNum < 0) {
            throw new NullPointerException("TotalNum must have value and greater than zero");
        }
        isStart = true;
        setBottomText(currNum);
        drawProgress(currNum);
    }
    private int perNumPool;//数值池，累计到mUnit后推进进度

    /**
     * Turns a cumulative value into arc segments. Example with unit 1000 and 60 steps: going from
     * 0 to 1000 adds 1000 to the pool, moves 1 step and appends a 6-degree arc.
     */
    private void drawProgress(long currNum) {
        if (currNum > mTotalNum) {
            currNum = mTotalNum;
        }
        long dValue = currNum - mLastNum;
        mLastNum = currNum;
        // A drop adds nothing to the arc, but mLastNum still follows the lower value, so later
        // growth counts from there.
        if (dValue < 0) dValue = 0;
        perNumPool += dValue;
        if (perNumPool >= mUnit) {
            // Steps are rounded half up, so the pool can go below zero: a pool of 1600 moves 2
            // steps and leaves -400, which later growth must make up first.
            int moveProgressNum = getMoveProgressNum(perNumPool);
            perNumPool -= (mUnit * moveProgressNum);
            //超出总进度不再滑动
            if (currentProgress <= totalProgress) {
                currentProgress += moveProgressNum;
                // Each step's share of the full circle, capped at one full turn.
                double radio = getRadio(moveProgressNum);
                if (radio > 1) radio = 1;
                //一个单位的数据改变
                if (mCirclePath == null || rect == null) return;
                sweepAngle = (float) (360 * radio);
                // Each segment is a separate arc added to the same path, starting where the
                // previous one ended.
                mCirclePath.addArc(rect, mStartAngle, sweepAngle);
                mStartAngle += sweepAngle;
                invalidate();
            }
        }
    }

    /**
     * Formats milliseconds as minutes and seconds with the unit suffixes; for example 125400 gives
     * 125 s, shown as 2'5". Under a minute the minute part is left out, and values below 1000 show
     * 0".
     */
    private void setBottomText(long currNum) {
        // Integer division already drops partial seconds, so the rounding has nothing left to
        // round.
        int currTotalUnitSec = Math.round(currNum / 1000);
        if (currTotalUnitSec <= 0) {
            mBottonText = "0" + mUnitString2;
        } else {
            int min = currTotalUnitSec / 60;
            int second = currTotalUnitSec % 60;
            String minS = "";
            if (min != 0) {
                minS = min + mUnitString1;
            }
            String secondS;
            // Whole minutes still show zero seconds, e.g. 120000 gives 2'0".
            if (second != 0) {
                secondS = second + mUnitString2;
            } else {
                secondS = "0" + mUnitString2;
            }
            mBottonText = minS + secondS;
        }
    }

    /**
     * Also switches to the started mode; before layout the redraw is skipped, but the text is kept
     * for the first draw.
     */
    public void setCircleText(String text) {
        isStart = true;
        mCircleText = text;
        if (mCirclePath == null || rect == null) return;
        invalidate();
    }

    /**
     * status() applies the colours, the icon and the callback and reports whether s equals the
     * previous status; a repeat, or a call before layout, returns here without touching the blink,
     * so a running blink goes on.
     */
    public void setStatus(final Status s, int duration) {
        isStart = true;
        boolean isEquals = status(s);
        if (mCirclePath == null || rect == null || isEquals) return;
        boolean isNormalOrInThere = s == Status.NORMAL || s == Status.INTHERE;
        // A calm state stops any blink, and the disc colour that status() set is then drawn.
        if (isNormalOrInThere) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            invalidate();
        } else {
            boolean isWarningOrDangerours = s == Status.WARNING || s == Status.DANGEROURS;
            if (isWarningOrDangerours) {
                final Status tempS = s;
                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    mValueAnimator.cancel();
                }
                // Blinks from 1 down to 0.5 once per duration ms, repeating until a calm status or
                // reset cancels it.
                mValueAnimator = ValueAnimator.ofFloat(1, 0.5f);
                mValueAnimator.setDuration(duration);
                mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);//永久循环
                mValueAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mColorAlpha = (float) valueAnimator.getAnimatedValue();
                        // Only the red channel changes, replacing the colour status() set. For
                        // WARNING at 0.9 it is 239*0.9=215; below 0.8 the factor is 1.5 minus the
                        // value, so 0.6 also gives 215 and 0.5 brings it back to 239.
                        if (mColorAlpha > 0.8) {
                            if (tempS == Status.WARNING) {
                                mPaintCircleFillBg.setARGB(255, (int) (239 * mColorAlpha), 118, 19);
                            } else {
                                mPaintCircleFillBg.setARGB(255, (int) (230 * mColorAlpha), 55, 26);
                            }
                        } else {
                            if (tempS == Status.WARNING) {
                                mPaintCircleFillBg.setARGB(255, (int) (239 * (1 - mColorAlpha + 0.5f)), 118, 19);
                            } else {
                                mPaintCircleFillBg.setARGB(255, (int) (230 * (1 - mColorAlpha + 0.5f)), 55, 26);
                            }
                        }
                        invalidate();
                    }
                });
                mValueAnimator.start();
            }
        }
    }

    /**
     * Applies the look and the callback for s. When s repeats the last status, the default branch
     * (NORMAL and any value not listed) redoes its whole setup and calls onNormal, while an alert
     * repeat only makes the text white. A new status is applied and remembered only once the
     * paints exist.
     */
    private boolean status(Status s) {
        boolean isEquals = false;
        if (lastStatus.equals(s)) {
            isEquals = true;
            switch (s) {
                case INTHERE:
                case WARNING:
                case DANGEROURS:
                    mPaintCircleText.setColor(white);
                    break;
                default:
                    mPaintCircleFillBg.setColor(normalColor);
                    if (mPaintCircleText != null)
                        mPaintCircleText.setColor(gray3);
                    drawBmp = bmpGray;
                    if (mStatusCallback != null)
                        mStatusCallback.onNormal();
                    break;
            }
        } else {
            // mPaintCircleText exists only after onSizeChanged; returning here leaves lastStatus
            // as it was, so the same status counts as new on the next call.
            if (mPaintCircleFillBg == null || mPaintCircleText == null || drawBmp == null) return isEquals;
            lastStatus = s;
            switch (s) {
                case INTHERE:
                    mPaintCircleFillBg.setColor(inThereColor);
                    mPaintCircleText.setColor(white);
                    drawBmp = bmp;
                    if (mStatusCallback != null)
                        mStatusCallback.onInThere();
                    break;
                case WARNING:
                    mPaintCircleFillBg.setColor(warningColor);
                    mPaintCircleText.setColor(white);
                    drawBmp = bmp;
                    if (mStatusCallback != null)
                        mStatusCallback.onWarning();
                    break;
                case DANGEROURS:
                    mPaintCircleFillBg.setColor(dangeroursColor);
                    mPaintCircleText.setColor(white);
                    drawBmp = bmp;
                    if (mStatusCallback != null)
                        mStatusCallback.onDangerours();
                    break;
                default:
                    mPaintCircleFillBg.setColor(normalColor);
                    mPaintCircleText.setColor(gray3);
                    drawBmp = bmpGray;
                    if (mStatusCallback != null)
                        mStatusCallback.onNormal();
                    break;
            }
        }
        return isEquals;
    }

    /**
     * Centres the icon box horizontally and places it below the disc centre by half the text
     * height plus centerPointOffset, using the icon size from onSizeChanged.
     */
    private void calculateCenterPointLong() {
        Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
        bitmapRectF = new RectF(mCirclePointX - bmpWidth / 2,
                mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) * 2 / 4 - bmpHight / 2 + centerPointOffset,
                mCirclePointX + bmpWidth / 2,
                mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) * 2 / 4 + bmpHight / 2 + centerPointOffset);
    }

    /**
     * Whole steps in a pool, rounded half up: 1499 with unit 1000 gives 1, and 1500 gives 2.
     */
    private int getMoveProgressNum(int num) {
        BigDecimal b1 = new BigDecimal(mUnit);
        return new BigDecimal(num).divide(b1, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * The circle fraction for the given steps, to seven decimals; totalProgress has to be
     * non-zero, since BigDecimal division by zero throws ArithmeticException.
     */
    private double getRadio(int moveProgressNum) {
        BigDecimal b1 = new BigDecimal(totalProgress);
        return new BigDecimal(moveProgressNum).divide(b1, 7, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * currentNum over the total, to seven decimals; mTotalNum has to be non-zero here for the same
     * reason.
     */
    private float getSwipeRadio(int currentNum) {
        BigDecimal b1 = new BigDecimal(mTotalNum);
        return new BigDecimal(currentNum).divide(b1, 7, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Only stored; the next redraw shows it.
     */
    public void setBottomDesc(String desc) {
        mBottomDes = desc;
    }

    /**
     * Returns to the state before the start for a new session: texts, angle, pool and counters are
     * cleared, the blink is cancelled and the total is unset. rect is read while the path is
     * seeded again, so reset belongs after layout.
     */
    public void reset() {
        mCircleText = "";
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
        mCirclePath.reset();
        currentProgress = 0;
        perNumPool = 0;
        mLastNum = 0;
        mCirclePath.addArc(rect, mStartAngle, sweepAngle);
        // bmp/bmpGray are reused after reset, so they are only released from drawBmp, not recycled
        if (drawBmp != null) {
            drawBmp = null;
        }
        isStart = false;
        // lastStatus is NORMAL now, so status() takes its repeat branch: the disc and text colours
        // are restored, drawBmp goes back to the grey icon and onNormal is called.
        setStatus(lastStatus, 0);
        invalidate();
    }

    /**
     * Counts down from duration to 0 seconds in the centre text with linear timing, keeping the
     * icon and the arc hidden; at the end it enters the started mode and calls mStartCallback. The
     * animator is held in no field, and calls such as setStatus during the countdown can set
     * isStart to true early.
     */
    public void start(int duration) {
        isStart = false;
        ValueAnimator tempValueAnimator = ValueAnimator.ofInt(duration, 0);
        tempValueAnimator.setDuration(duration*1000);
        tempValueAnimator.setInterpolator(new LinearInterpolator());
        tempValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                mCircleText = "" + value;
                invalidate();
            }
        });

        tempValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isStart = true;
                if(mStartCallback != null){
                    mStartCallback.onStart();
                }
            }
        });
        tempValueAnimator.start();
    }

    public void setStartCallback(StartCallback callback) {
        mStartCallback = callback;
    }
}
