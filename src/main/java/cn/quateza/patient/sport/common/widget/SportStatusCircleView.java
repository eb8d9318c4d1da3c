/*
 * Draws a gauge for a day's effective exercise time: a grey 280-degree track arc, a progress arc
 * tinted by a sweep gradient of the SportStatus colours, a filled centre circle, the time as
 * minutes and seconds, and labels for 0, the total and each status time. Callers set the total
 * with setTotalProgressNum and the statuses with setSportStatuses, then call setCurrentProgress.
 * That call formats the text, picks the status description, turns the value into a fraction of the
 * arc and animates drawAngle from 0 up to it. onSizeChanged derives every size, the arc rectangle
 * and the path from the smaller side, and onDraw reads these fields on each frame. If progress
 * arrives before the first layout, progressChangeTask retries it every 100 ms until the arc
 * rectangle exists.
 */
package cn.quateza.patient.sport.common.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.quateza.patient.sport.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SportStatusCircleView extends View {
    /**
     * Divisor that turns millisecond progress into whole-second ticks before the ratio is taken;
     * 1,800,000 ms becomes 1800 ticks.
     */
    private static final int DEFAULT_UNIT = 1000;
    private String todayEffectDurationDecs = "今日有效运动时长";
    private float mCirclePointX;
    private float mCirclePointY;

    /**
     * Strokes the background track arc, in the res_gray_f2 colour.
     */
    private Paint mWhiteCirclePaint;
    private Paint mProgressCirclePaint;

    /**
     * Total in ticks, set by setTotalProgressNum and used as the divisor in getRadio, where 0
     * makes any positive progress count as a full arc.
     */
    private int totalProgressTick;

    private int mProgressCircleColor;


    private Paint mMinTextPaint;
    private Paint mSecTextPaint;
    private Paint todayEffectDurationDecsPaint;
    /**
     * Draws the status description below the time, sized from sportStatusDecsTextSize.
     */
    private Paint todatTargetHeartRateDecsPaint;
    private Paint mPaintCircleStrokeBg;

    private Typeface typeface;


    private ArrayList<SportStatus> mSportStatuses;
    /**
     * When not -1, onDraw paints the centre circle in this colour instead of the colour set by the
     * animator.
     */
    private int mSportStatusColor= -1;
    /**
     * -1 marks the total as unset; setCurrentProgress throws while it is still negative.
     */
    private long mTotalProgressNum = -1;
    private long mCurrentProgressNum = -1;

    private Paint mMaxMinTimePaint;
    private Paint mLinePaint;
    private String minUnit = "'";
    private String secUnit = "''";

    /**
     * Text pieces written by setCurrentEffectDuration and read by onDraw; null before the first
     * progress call, when onDraw falls back to "00'" and an empty seconds string.
     */
    private String effectTimeDurationMin;
    private String effectTimeDurationSec;
    private String mSportStatusDecs;
    /**
     * Replays the last progress value once layout has built cirCleRect; it removes itself first so
     * only one copy is queued, and skips 0, which needs no arc.
     */
    private Runnable progressChangeTask ;

    public SportStatusCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs);
        progressChangeTask = new Runnable() {
            @Override
            public void run() {
                removeCallbacks(this);
                if(mCurrentProgressNum>0) {
                    setCurrentProgress(mCurrentProgressNum);
                }
            }
        };
    }

    /**
     * Both shorter constructors chain into the three-argument one, so initialize and the retry
     * task are set up on every path.
     */
    public SportStatusCircleView(Context context) {
        this(context, null);
    }

    public SportStatusCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int textColorGray_2;

    private int textColorGray_3;

    private int textColorGray_6 ;
    private int textColorWhite;

    /**
     * Loads the font from assets on first use and caches it in typeface; a later setTypeface call
     * with a non-null value replaces the cache.
     */
    private Typeface getTextTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        }
        return typeface;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SportStatusCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context,attrs);
        progressChangeTask = new Runnable() {
            @Override
            public void run() {
                removeCallbacks(this);
                if(mCurrentProgressNum>0) {
                    setCurrentProgress(mCurrentProgressNum);
                }
            }
        };
    }


    /**
     * Creates each Paint with anti-aliasing and a colour from resources; sizes, stroke widths and
     * styles are set in onSizeChanged because they scale with the view.
     */
    private void initialize(Context context, AttributeSet attributeSet){
        textColorGray_2 = context.getResources().getColor(R.color.res_gray_f2);
        textColorGray_3 = context.getResources().getColor(R.color.res_gray_3);
        textColorGray_6 = context.getResources().getColor(R.color.res_gray_6);
        textColorWhite = context.getResources().getColor(R.color.res_white);
        mProgressCircleColor = context.getResources().getColor(R.color.res_colorPrimary);
        // 进度条画笔
        mWhiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhiteCirclePaint.setColor(textColorGray_2);

        mProgressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressCirclePaint.setColor(mProgressCircleColor);

        mMinTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinTextPaint.setColor(textColorWhite);

        mSecTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecTextPaint.setColor(textColorWhite);
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setColor(context.getResources().getColor(R.color.res_gray_9));
        mMaxMinTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaxMinTimePaint.setColor(textColorGray_3);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(textColorWhite);
        // Alpha 50 of 255 leaves the divider line about a fifth opaque.
        mLinePaint.setAlpha(50);
        todayEffectDurationDecsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayEffectDurationDecsPaint.setColor(textColorWhite);

        todatTargetHeartRateDecsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todatTargetHeartRateDecsPaint.setColor(textColorWhite);

        mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStrokeBg.setColor(context.getResources().getColor(R.color.res_gray_cd));
        typeface = getTextTypeface(context);
    }

    /**
     * Stores the total and converts it to ticks with half-up rounding: 1,800,000 becomes 1800
     * ticks of 1000, while a total under 1000, such as 500, keeps unit 1 and gives 500 ticks. Must
     * run before setCurrentProgress.
     */
    public SportStatusCircleView setTotalProgressNum(int mTotalNum) {

        int unit = mUnit;
        mTotalProgressNum = mTotalNum;
        if(mTotalProgressNum<mUnit){
            unit = 1;
        }
        BigDecimal b1 = new BigDecimal(unit);
        totalProgressTick = new BigDecimal(mTotalNum).divide(b1,0,BigDecimal.ROUND_HALF_UP).intValue();
        return this;
    }


    public SportStatusCircleView setScales(int[] mTotalNum) {
        return this;
    }

    public SportStatusCircleView setColors(int[] colors) {
        this.circleColors = colors;
        return this;
    }

    public SportStatusCircleView setTypeface(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
        }
        return this;
    }

    public SportStatusCircleView setTodayEffectDurationDecs(String todayEffectDurationDecs) {
        this.todayEffectDurationDecs = todayEffectDurationDecs;
        return this;
    }

    /**
     * Builds the colour stops for the ColorPickGradient that colours the centre circle during the
     * animation; each stop is the status time divided by totalProgressNum, so with 1,800,000 a
     * status at 600,000 sits at 0.333. setCurrentEffectDuration takes the first status whose time
     * exceeds the progress, which matches the right band only when the list ascends by time.
     */
    public SportStatusCircleView setSportStatuses( ArrayList<SportStatus> sportStatuses,int totalProgressNum) {


        mSportStatuses = sportStatuses;
        // colors is also the colour array of the progress arc's SweepGradient in onDraw, so it
        // must keep the same length as the statuses list.
        colors = new int[mSportStatuses.size()];
        float[] positions = new float[mSportStatuses.size()];
        for (SportStatus status : mSportStatuses) {
            // A totalProgressNum of 0 makes this float division give infinity or NaN instead of
            // throwing.
            float mPosition = (float)status.time / totalProgressNum;
            // indexOf finds the first equal element, so a repeated status writes into the earlier
            // slot.
            colors[mSportStatuses.indexOf(status)] = status.color;
            positions[mSportStatuses.indexOf(status)] = mPosition;

        }
        gradient = new ColorPickGradient(colors, positions);
        return this;
    }

    /**
     * Only requests a redraw; none of the setters invalidate, so call this after changing them
     * without a new progress value.
     */
    public void init() {
        invalidate();
    }


    /**
     * Android measures arc angles clockwise from 3 o'clock, so the arc runs from 130 to 410 (that
     * is 50) degrees and leaves an 80-degree gap centred on the bottom at 90 degrees.
     */
    private float mStartAngle = 130;
    private int mUnit = DEFAULT_UNIT;
    private final float mTotalAngle = 280;

    /**
     * 圆形的半径
     */
    private float radius;

    /**
     * 可移动的最大通道
     */
    private RectF cirCleRect;

    /**
     * 圆弧背景路径
     */
    private Path mCircleBgPath;

    /**
     * Filled in onSizeChanged from the view's smaller side against a 360-unit reference.
     */
    private int bottomTimeTextSize = 0;
    private int outProgressWidth = 0;
    private int innerProgressWidth = 0;
    private int todayEffectDurationDecsTextSize = 0;
    private int sportStatusDecsTextSize = 0;
    private int mMinTextSize = 0;
    private int mSecTextSize = 0;
    private int mMaxMinTextSize = 0;
    private int mScaleTextSize = 0;

    private int[]circleColors;

    private int spaceEffectDecsText2EffectDuration = 0;
    private int spaceTargetHeartRateDecsText2EffectDuration = 0;

    private Paint mScalePaint;

    /**
     * For a 360 px square this gives radius 320, both strokes 30, minutes text 75 and seconds 45;
     * integer maths truncates, so a 100 px side gives radius 88. The field named radius acts as
     * the arc's diameter, because the rectangle reaches radius/2 on each side of the centre.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int min = Math.min(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        radius = min * 320 / 360;

        outProgressWidth = min * 30 / 360;
        innerProgressWidth = min * 30 / 360;

        sportStatusDecsTextSize = min * 36 / 360;
        todayEffectDurationDecsTextSize = min * 20 / 360;

        mMinTextSize = min * 75 / 360;
        mSecTextSize = min * 45 / 360;
        mMaxMinTextSize = min * 20 / 360;
        mScaleTextSize = min * 16 / 360;



        spaceEffectDecsText2EffectDuration  =  min * 1 / 360;
        spaceTargetHeartRateDecsText2EffectDuration =  min * 20/360;

        mProgressCirclePaint.setStrokeWidth(outProgressWidth);
        mProgressCirclePaint.setStyle(Style.STROKE);
        mProgressCirclePaint.setStrokeCap(Cap.ROUND);

        mWhiteCirclePaint.setStrokeWidth(innerProgressWidth);
        mWhiteCirclePaint.setStyle(Style.STROKE);
        mWhiteCirclePaint.setStrokeCap(Cap.ROUND);

        mMinTextPaint.setColor(textColorWhite);
        mMinTextPaint.setStrokeWidth(2);
        mMinTextPaint.setTextSize(mMinTextSize);
        mMinTextPaint.setTextAlign(Align.CENTER);
        mMinTextPaint.setStyle(Style.FILL_AND_STROKE);

        mSecTextPaint.setColor(textColorWhite);
        mSecTextPaint.setStrokeWidth(2);
        mSecTextPaint.setTextSize(mSecTextSize);
        mSecTextPaint.setTextAlign(Align.CENTER);
        mSecTextPaint.setStyle(Style.FILL_AND_STROKE);

        mMaxMinTimePaint.setStrokeWidth(0.1f);
        mMaxMinTimePaint.setTextSize(mMaxMinTextSize);
        mMaxMinTimePaint.setTextAlign(Align.CENTER);
        mMaxMinTimePaint.setStyle(Style.FILL_AND_STROKE);

        mScalePaint.setStrokeWidth(0.1f);
        mScalePaint.setTextSize(mScaleTextSize);
        mScalePaint.setTextAlign(Align.CENTER);
        mScalePaint.setStyle(Style.FILL_AND_STROKE);


        todayEffectDurationDecsPaint.setColor(textColorWhite);
        todayEffectDurationDecsPaint.setStrokeWidth(0.1f);
        todayEffectDurationDecsPaint.setTextSize(todayEffectDurationDecsTextSize);
        todayEffectDurationDecsPaint.setTextAlign(Align.CENTER);
        todayEffectDurationDecsPaint.setStyle(Style.FILL_AND_STROKE);

        todatTargetHeartRateDecsPaint.setColor(textColorWhite);
        todatTargetHeartRateDecsPaint.setStrokeWidth(1f);
        todatTargetHeartRateDecsPaint.setTextSize(sportStatusDecsTextSize);
        todatTargetHeartRateDecsPaint.setTextAlign(Align.CENTER);
        todatTargetHeartRateDecsPaint.setStyle(Style.FILL_AND_STROKE);


        // 不可移动通道矩形
        cirCleRect = new RectF(mCirclePointX - radius / 2, mCirclePointY - radius / 2,
                mCirclePointX + radius / 2, mCirclePointY + radius / 2);

        mCircleBgPath = new Path();

        // 背景圆弧
        mCircleBgPath.addArc(cirCleRect, mStartAngle, mTotalAngle);
        // The sweep gradient starts at 0 degrees; rotating it 120 degrees about the centre puts
        // its first stop just ahead of the arc's 130-degree start.
        matrix = new Matrix();
        matrix.setRotate(120, mCirclePointX, mCirclePointY);
        mProgressCirclePaint.setStyle(Style.STROKE);
    }

    private Matrix matrix;

    /**
     * Returns the pixel width and height of the text bounds, or {0, 0} for a null paint or empty
     * text; onDraw relies on the zero width to stop shifting the minutes left when there is no
     * seconds text.
     */
    private int[] getTextWidthHeight(Paint paint, String text) {

        if (paint != null && !TextUtils.isEmpty(text)) {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            return new int[]{rect.width(), rect.height()};
        } else {
            return new int[]{0, 0};
        }
    }

   /**
    * Takes progress in milliseconds and clamps negatives to 0. With total 1,800,000 (1800 ticks)
    * and progress 900,000 this gives 900 ticks, ratio 0.5 and sweepAngle 140. Ratios above 1 are
    * clipped so the arc stops at 280 degrees, while the text still shows the full value.
    */
   public void setCurrentProgress(long currentProgress) {
        if (mTotalProgressNum < 0) {
            throw new IllegalArgumentException("TotalNum must have value and greater than zero");
        }
        if(currentProgress<0){
            currentProgress = 0;
        }
       // Runs before the ratio step, so the labels update even when start only schedules a retry.
       setCurrentEffectDuration(currentProgress);
        mCurrentProgressNum = currentProgress;
        if (mCurrentProgressNum > mTotalProgressNum) {

        }
        int moveProgressNum = getMoveProgressNum(mCurrentProgressNum);
        float radio = getRadio(moveProgressNum);
        if (radio > 1) {
            radio = 1;
        }

        if (mProgressCirclePaint != null) {
            sweepAngle = mTotalAngle * radio;
            start(radio);

        }
    }

    /**
     * Target arc extent for the current progress; getRealdrawAngle caps each animation frame at
     * it.
     */
    private float sweepAngle;


    public SportStatusCircleView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Milliseconds for a full 280-degree arc; start scales it by the ratio, so a half arc takes
     * 1500 ms and the arc grows at the same pace whatever the target.
     */
    private long duration = 3000;

    /**
     * Extent drawn by onDraw; the progress arc is skipped while this is 0.
     */
    private float drawAngle = 0;

    private ValueAnimator mValueAnimator;
    private int[] colors;
    private ColorPickGradient gradient;
    /**
     * Animated fraction of the whole arc, from 0 to the target ratio; it sets both the angle and
     * the centre colour.
     */
    private float mAngleColorAlpha;

    private void start(float radio) {
        // A zero ratio needs no animation, so the arc is hidden at once.
        if (radio == 0) {
            drawAngle = 0;
            invalidate();
            return;
        }
        if (cirCleRect == null) {
            // 尚未完成布局，稍后重试
            removeCallbacks(progressChangeTask);
            postDelayed(progressChangeTask,100);
            return;
        }
        // Layout is done, so a retry still queued would replay an older value.
        removeCallbacks(progressChangeTask);
        // Cancelling restarts from 0 instead of letting two animators write drawAngle at the same
        // time.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, radio);
        mValueAnimator.setDuration((long) (duration * radio));
        // Factor 1 gives a quadratic ease-in: the arc starts slowly and speeds up toward the
        // target.
        mValueAnimator.setInterpolator(new AccelerateInterpolator(1));
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngleColorAlpha = (float) animation.getAnimatedValue();

                drawAngle = mAngleColorAlpha * mTotalAngle;
                drawAngle = getRealdrawAngle(drawAngle);
                if (mPaintCircleStrokeBg != null && gradient!= null) {
                    // The centre circle takes the colour the gradient returns for the current
                    // fraction, built from the status colours and stops in setSportStatuses.
                    mPaintCircleStrokeBg.setColor(gradient.getColor(mAngleColorAlpha));
                }
                invalidate();
            }
        });
        mValueAnimator.start();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float getRealdrawAngle(float drawAngle) {
        if (drawAngle < 0) {
            drawAngle = 0;
        } else if (drawAngle > sweepAngle) {
            drawAngle = sweepAngle;
        }
        return drawAngle;
    }

    /**
     * Rounds half-up to whole units of mUnit: 1499 gives 1 and 1500 gives 2.
     */
    private int getMoveProgressNum(long num) {
        BigDecimal b1 = new BigDecimal(mUnit);
        return new BigDecimal(num).divide(b1,0,BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Divides ticks to seven decimals, half-up: 900 of 1800 gives 0.5 and 1 of 3 gives 0.3333333.
     */
    private float getRadio(int moveProgressNum) {
        if (totalProgressTick == 0) {
            return moveProgressNum > 0 ? 1 : 0;
        }
        BigDecimal b1 = new BigDecimal(totalProgressTick);
        return new BigDecimal(moveProgressNum).divide(b1,7,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds: 0 or less gives "00'" and "00''",
     * and 125,000 gives "02'" and "05''". Minutes are not capped at 59, so 3,725,000 gives "62'"
     * and "05''".
     */
    public String[] formatEffectTime(long effectTime) {
        String[] result = new String[]{"00\'", "00\'\'"};
        if(effectTime>0) {
            result = new String[]{"", ""};
            // Below 600,000,000 ms (10,000 minutes) the exact time is shown; from there on the
            // minute slot holds a band label for each further 600,000,000 ms and the seconds slot
            // stays empty, so onDraw centres the minutes alone.
            if (effectTime < 600000000) {
                long mins = effectTime / (60 * 1000);
                result[0] = mins + "'";

                if (mins < 10) {
                    result[0] = "0" + mins + "\'";
                }
                long sec = (effectTime - mins * 60 * 1000) / 1000;
                result[1] = sec + "\'\'";
                if (sec < 10) {
                    result[1] = "0" + sec + "\'\'";
                }
            } else if (effectTime < 1200000000) {
                result[0] = "1W\'+";
            } else if (effectTime < 1800000000) {
                result[0] = "2W\'+";
            } else if (effectTime < 2400000000L) {
                result[0] = "3W\'+";
            } else if (effectTime < 3000000000L) {
                result[0] = "4W\'+";
            } else if (effectTime < 3600000000L) {
                result[0] = "5W\'+";
            } else if (effectTime < 4200000000L) {
                result[0] = "6W\'+";
            } else if (effectTime < 4800000000L) {
                result[0] = "7W\'+";
            } else if (effectTime < 5400000000L) {
                result[0] = "8W\'+";
            } else if (effectTime < 6000000000L) {
                result[0] = "9W\'+";
            } else {
                result[0] = "10W\'+";
            }
        }
        return result;
    }

    /**
     * With statuses at 600,000, 1,200,000 and 1,800,000 ms, a progress of 900,000 stops at the
     * second entry and takes its description, while 2,000,000 passes them all and keeps the last.
     * With no statuses the previous description is left as it was.
     */
    private void setCurrentEffectDuration(long currentProgress) {
        String[] result = formatEffectTime(currentProgress);
        effectTimeDurationMin = result[0];
        effectTimeDurationSec = result[1];
        if(mSportStatuses == null || mSportStatuses.isEmpty()){
            return;
        }
        for(SportStatus status : mSportStatuses){
            if(currentProgress<status.time){
                mSportStatusDecs = status.descrption;
                return;
            }
            mSportStatusDecs = status.descrption;
        }
    }


    /**
     * Paints in layers: grey track, end labels, status tick labels and the arc shader, centre
     * circle, time text, captions and divider, then the progress arc on top. Needs onSizeChanged
     * to have run first, since mCircleBgPath and cirCleRect are built there.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The typeface is applied again on each frame, so a setTypeface call shows on the next
        // draw.
        if(typeface != null){
            mMinTextPaint.setTypeface(typeface);
            mSecTextPaint.setTypeface(typeface);
        }
        // 画 进度 最小 刻度 背景（白色）
        canvas.drawPath(mCircleBgPath, mWhiteCirclePaint);

        //画最大时间和最小时间
        if(mTotalProgressNum>0) {
            // Both end labels sit 50 px above the bottom of the arc's box, at mirrored x positions
            // radius/2 and width - radius/2. The total uses whole minutes, so 1,800,000 ms reads
            // "30分钟".
            canvas.drawText("0分钟", radius / 2f, ((canvas.getHeight() + radius) / 2) - 50, mMaxMinTimePaint);

            canvas.drawText((mTotalProgressNum / (60 * 1000)) + "分钟", canvas.getWidth() - radius / 2f, ((canvas.getHeight() + radius) / 2) - 50, mMaxMinTimePaint);
        }
        if (mSportStatuses != null && !mSportStatuses.isEmpty()) {
            // forceClosed is false, so the measured length covers the arc alone.
            PathMeasure mCirclePathMeasure = new PathMeasure(mCircleBgPath, false);
            float mClength = mCirclePathMeasure.getLength();
            float[] tempPositions = new float[mSportStatuses.size()];
            for (SportStatus status : mSportStatuses) {
                float mPosition = (float) status.time / mTotalProgressNum;
                // Labels are skipped at 0 and at the total, which already have end labels; a
                // status at 600,000 ms reads "10'".
                if (status.time>0&&status.time < mTotalProgressNum) {
                    // mScalePaint centres its text, so the offset counts from the middle of the arc.
                    canvas.drawTextOnPath((status.time / 60 / 1000) + "'", mCircleBgPath, mClength * (mPosition - 0.5f), 10, mScalePaint);
                }
                // 0.7777778 is 280/360: the sweep gradient spans a full turn while the arc covers
                // 280 degrees, so a status halfway through the total sits at 0.389 of the turn.
                tempPositions[mSportStatuses.indexOf(status)] = mPosition* 0.7777778f;
            }
            // Without statuses this block is skipped and the arc keeps the solid primary colour
            // from initialize.
            SweepGradient shader = new SweepGradient(mCirclePointX,mCirclePointY,  colors, tempPositions);
            shader.setLocalMatrix(matrix);
            mProgressCirclePaint.setShader(shader);
        }
        String tempMintext;
        // Before any progress call the minute text is null, so a zero placeholder keeps the centre
        // text measurable.
        if(TextUtils.isEmpty(effectTimeDurationMin)){
            tempMintext = "00'";
        }else{
            tempMintext = effectTimeDurationMin;
        }


        //画中间内容
        //画运动时间
        // 测量数字
        int[] textMinSpace = getTextWidthHeight(mMinTextPaint, tempMintext);

        String tempSecText;
        if(TextUtils.isEmpty(effectTimeDurationSec)){
            tempSecText = "" ;
        }else{
            tempSecText = effectTimeDurationSec;
        }
        // Both strings are centre-aligned, so each is shifted by a quarter of their combined
        // width. With minutes 100 px and seconds 60 px wide, the minutes centre sits 40 px left of
        // the middle and the seconds centre 60 px right.
        int[] textSecSpace = getTextWidthHeight(mSecTextPaint, tempSecText);

        // 获取 文字属性
        Paint.FontMetrics mMinTextfontMetrics = mMinTextPaint.getFontMetrics();

        if(mSportStatusColor != -1){
            mPaintCircleStrokeBg.setColor(mSportStatusColor);
        }
        // The centre circle is inset 40 px from the arc's centre line, leaving room for the
        // stroke.
        canvas.drawCircle(mCirclePointX,mCirclePointY,radius/2-40,mPaintCircleStrokeBg);
        // 进度值文字
        canvas.drawText(tempMintext,
                mCirclePointX - (textSecSpace[0]!=0?(textMinSpace[0] + textSecSpace[0]) / 4:0),
                mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2.0f,
                mMinTextPaint);



        //秒
        canvas.drawText(tempSecText,
                mCirclePointX - (textMinSpace[0] + textSecSpace[0]) / 4 + textMinSpace[0],
                mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2,
                mSecTextPaint);


        //画今日有效分钟

        canvas.drawText(todayEffectDurationDecs  ,
                mCirclePointX,
                mCirclePointY -  Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) - spaceEffectDecsText2EffectDuration,
                todayEffectDurationDecsPaint);
        // The status caption and its divider appear only once a description has been picked; the
        // caption's baseline sits below the time text by the spacing plus half its own height.
        if(mSportStatusDecs!=null&&mSportStatusDecs.length()>0) {
            Paint.FontMetrics mtodatTargetHeartRateDecsMetrics = todatTargetHeartRateDecsPaint.getFontMetrics();
            float baseline = mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) + spaceTargetHeartRateDecsText2EffectDuration;
            float todatTargetHeartRateDecsBaseline = baseline + Math.abs(mtodatTargetHeartRateDecsMetrics.descent + mtodatTargetHeartRateDecsMetrics.ascent) / 2;
            canvas.drawText(mSportStatusDecs, mCirclePointX, todatTargetHeartRateDecsBaseline, todatTargetHeartRateDecsPaint);
            // The divider is inset 100 px from the arc box on each side, and its end is 1 px lower
            // than its start.
            canvas.drawLine(mCirclePointX - radius / 2 + 100,mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent)-20,  mCirclePointX + radius / 2 -100,mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent)-20+1, mLinePaint);

        }

        // Drawn last so the progress arc covers the grey track.
        if (drawAngle > 0) {
            canvas.drawArc(cirCleRect, mStartAngle, drawAngle, false, mProgressCirclePaint);
        }

    }
}
