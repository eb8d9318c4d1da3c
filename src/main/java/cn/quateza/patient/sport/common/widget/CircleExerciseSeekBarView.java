/*
 * Draws an exercise progress ring: a background arc and an animated progress arc over a 280-degree
 * span, with a minutes/seconds duration in the middle, a caption above it and a target heart-rate
 * range with unit labels below. Callers chain the setters, then call init(); setTotalProgressNum
 * must run before setCurrentProgress. setCurrentProgress formats the duration text, turns current
 * and total values into a tick ratio and animates the arc from zero to that ratio. onSizeChanged
 * derives every size from the shorter side, and onDraw reads those fields plus drawAngle, which
 * the animator keeps updating.
 */
package cn.quateza.patient.sport.common.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.quateza.patient.sport.R;

import java.math.BigDecimal;

/**
 * 锻炼开始view
 */
public class CircleExerciseSeekBarView extends View {
    /**
     * The white paint strokes the full background arc; the progress paint strokes the animated arc
     * on top of it, and its color is changed while the animation runs.
     */
    private Paint mWhiteCirclePaint, mProgressCirclePaint;
    private Paint mMinTextPaint;
    private Paint mSecTextPaint;
    private Paint todayEffectDurationDecsPaint;
    private Paint todatTargetHeartRateDecsPaint;
    private Paint thrPaint;
    private Paint heartRateUnitPaint;
    private Paint heartRateSpacingPaint;
    /**
     * Default caption texts, replaceable through the matching setters; the "~" separator has no
     * setter.
     */
    private String todayEffectDurationDecs = "今日有效运动时长";
    private String todatTargetHeartRateDecs = "今日目标心率";
    private String targetHeartRateUnit = "次/分钟";
    private String targetHeartRateSpacing = "~";
    //数据存储
    //通过setTotalProgressNum（）传递过来的参数都会除以1000，然后drawArc的扫过角度带入这个除以1000的值
    //当不想显示这么多格子时，可以调整此值小点进行显示
    private int mUnit = DEFAULT_UNIT;
    /**
     * Referenced by mUnit's initializer above; this works because a static final constant is
     * resolved at compile time.
     */
    private static final int DEFAULT_UNIT = 1000;
    //总进度值
    private long mTotalProgressNum = -1;
    //总进度对应的格数
    private int totalProgressTick;
    //当前进度值
    private long mCurrentProgressNum = -1;
    private int white, textColorGray_3, textColorGray_6;
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so 130 plus 280 ends at 410 (that
     * is, 50), leaving an 80-degree gap centred at the bottom of the ring.
     */
    private float mStartAngle = 130;//开始角度
    private final float mTotalAngle = 280;//扫过角度
    /**
     * Created only in onSizeChanged; start treats null as "not laid out yet" and defers the
     * animation.
     */
    private RectF cirCleRect;
    private Path mProgressCirclePath, mWhiteBgCirclePath;
    private float mCirclePointX, mCirclePointY;
    private int bottomUnitTextSize = 0;
    private int bottomHeartRateTextSize = 0;
    private int outProgressWidth = 0, innerProgressWidth = 0;
    private int todayEffectDurationDecsTextSize = 0,
            todayHeartRateDecsTextSize = 0,
            mMinTextSize = 0, mSecTextSize = 0,
            spaceEffectDecsText2EffectDuration = 0,
            spaceTargetHeartRateDecsText2EffectDuration = 0,
            spaceHeartRate2EffectTargetHeartRateDecs = 0,
            spaceHeartRateToAnother = 0,
            spaceHeartRateToHeartRateUnit = 0;
    private String minUnit = "'";
    private String secUnit = "''";
    /**
     * Current animated fraction, between 0 and the target ratio, used both for the arc length and
     * for the gradient lookup.
     */
    private float mAngleColorAlpha;
    private float mColorAlpha;
    private int mProgressCircleColor;
    private ValueAnimator mValueAnimator;

    /**
     * Field initializers run after the View super constructor returns, so getResources() already
     * has a Context here; these three colors sit at gradient positions 0, 0.5 and 1.
     */
    private int[] colors = new int[]{getResources().getColor(R.color.sport_green_5db78a), getResources().getColor(R.color.sport_orange_f07613), getResources().getColor(R.color.sport_red_e91e74)};
    private float[] positions = new float[]{0f, 0.5f, 1f};
    private int[] circleColors;
    private Typeface typeface;
    /**
     * Time in milliseconds for a full 280-degree sweep; a partial sweep gets a proportional share
     * of it.
     */
    private long duration = 3000;//默认时间
    /**
     * Degrees of the progress arc actually drawn in onDraw; 0 means the progress arc is skipped.
     */
    private float drawAngle = 0;
    /**
     * Floor and ceiling values of 0 or less are shown as "--" in onDraw.
     */
    private int thrCelling;
    private int thrFloor;
    /**
     * Filled by setCurrentEffectDuration from formatEffectTime; onDraw falls back to defaults
     * while they are empty.
     */
    private String effectTimeDurationMin;
    private String effectTimeDurationSec;
    /**
     * Optional view whose background color follows the progress arc color during the animation.
     */
    private View bg;
    private ColorPickGradient gradient;
    /**
     * Target sweep in degrees for the latest progress; drawAngle is clamped to it.
     */
    private float sweepAngle;
    /**
     * Used as the full width of the arc rectangle, which spans radius/2 on each side of the
     * centre; with a 360-pixel short side it is 340.
     */
    private float radius;

    /**
     * Each shorter constructor forwards to the next, so all paths end in initialize.
     */
    public CircleExerciseSeekBarView(Context context) {
        this(context, null);
    }

    public CircleExerciseSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleExerciseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * Four-argument View constructor, available from API 21 only.
     */
    @TargetApi(21)
    public CircleExerciseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Creates the paints and reads the colors; stroke widths, text sizes and alignment stay unset
     * until onSizeChanged, which needs the view size.
     */
    private void initialize(Context context, AttributeSet attributeSet) {
        gradient = new ColorPickGradient(colors, positions);
        white = context.getResources().getColor(R.color.res_white);
        textColorGray_3 = context.getResources().getColor(R.color.res_gray_3);
        textColorGray_6 = context.getResources().getColor(R.color.res_gray_6);
        mProgressCircleColor = context.getResources().getColor(R.color.res_colorPrimary);

        mWhiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhiteCirclePaint.setColor(white);

        mProgressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressCirclePaint.setColor(mProgressCircleColor);

        mMinTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinTextPaint.setColor(textColorGray_3);
        mSecTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecTextPaint.setColor(textColorGray_3);

        todayEffectDurationDecsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayEffectDurationDecsPaint.setColor(textColorGray_6);
        todatTargetHeartRateDecsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todatTargetHeartRateDecsPaint.setColor(textColorGray_6);
        thrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thrPaint.setColor(textColorGray_3);
        heartRateUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        heartRateUnitPaint.setColor(textColorGray_6);
        heartRateSpacingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        heartRateSpacingPaint.setColor(textColorGray_3);
        typeface = getTextTypeface(context);
    }

    /**
     * 加载数字字体
     */
    private Typeface getTextTypeface(Context context) {
        // Loads the asset font only while no typeface is set, so later calls return the cached
        // instance.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        }
        return typeface;
    }

    /**
     * 目标心率
     *
     * @param thrFloor
     * @param thrCelling
     * @return
     */
    public CircleExerciseSeekBarView setTargetHeartRate(int thrFloor, int thrCelling) {
        this.thrCelling = thrCelling;
        this.thrFloor = thrFloor;
        return this;
    }

    /**
     * 设置总进度值，并计算总格数：
     * 1、如果总值小于mUnit，以1为单位，总格数=总值；
     * 2、否则以mUnit为单位，总格数=总值/mUnit（四舍五入）
     */
    public CircleExerciseSeekBarView setTotalProgressNum(int mTotalNum) {
        // Example: a total of 65500 uses unit 1000 and gives 65.5, rounded half-up to 66 ticks; a
        // total of 800 is below the unit, so unit 1 gives 800 ticks.
        int unit = mUnit;
        mTotalProgressNum = mTotalNum;
        if (mTotalProgressNum < mUnit) {
            unit = 1;
        }
        BigDecimal b1 = new BigDecimal(unit);
        // getMoveProgressNum must pick the same unit, or the tick ratio would be wrong.
        totalProgressTick = new BigDecimal(mTotalNum).divide(b1, 0, BigDecimal.ROUND_HALF_UP).intValue();
        return this;
    }

    /**
     * 最终圆环的颜色
     *
     * @param colors
     * @return
     */
    public CircleExerciseSeekBarView setColors(int[] colors) {
        this.circleColors = colors;
        return this;
    }

    /**
     * 数字字体
     *
     * @param typeface
     * @return
     */
    public CircleExerciseSeekBarView setTypeface(Typeface typeface) {
        // A null argument is ignored, so the asset font loaded in initialize stays in use.
        if (typeface != null) {
            this.typeface = typeface;
        }
        return this;
    }

    public CircleExerciseSeekBarView setBgView(View bg) {
        this.bg = bg;
        return this;
    }

    public CircleExerciseSeekBarView setTodayEffectDurationDecs(String todayEffectDurationDecs) {
        this.todayEffectDurationDecs = todayEffectDurationDecs;
        return this;
    }

    public CircleExerciseSeekBarView setTodatTargetHeartRateDecs(String todatTargetHeartRateDecs) {
        this.todatTargetHeartRateDecs = todatTargetHeartRateDecs;
        return this;
    }

    public CircleExerciseSeekBarView setTargetHeartRateUnit(String targetHeartRateUnit) {
        this.targetHeartRateUnit = targetHeartRateUnit;
        return this;
    }

//    以上参数设置完成之后再进行本调用
    public void init() {
        // Only schedules a redraw; sizes come from onSizeChanged and progress from
        // setCurrentProgress.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size below is scaled from a 360-unit design against the shorter side. Example: 720
        // by 900 gives baseWidth 720, radius 680, outer stroke 32, inner stroke 20 and minutes
        // text size 150.
        int baseWidth = Math.min(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halving, so an odd width puts the centre half a pixel to the left.
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        radius = baseWidth * 340 / 360;
        outProgressWidth = baseWidth * 16 / 360;
        innerProgressWidth = baseWidth * 10 / 360;
        bottomUnitTextSize = baseWidth * 19 / 360;
        bottomHeartRateTextSize = baseWidth * 28 / 360;
        todayHeartRateDecsTextSize = baseWidth * 19 / 360;
        todayEffectDurationDecsTextSize = baseWidth * 25 / 360;
        mMinTextSize = baseWidth * 75 / 360;
        mSecTextSize = baseWidth * 45 / 360;

        spaceEffectDecsText2EffectDuration = baseWidth * 25 / 360;
        spaceTargetHeartRateDecsText2EffectDuration = baseWidth * 59 / 360;
        spaceHeartRate2EffectTargetHeartRateDecs = baseWidth * 15 / 360;
        spaceHeartRateToAnother = baseWidth * 31 / 360;
        spaceHeartRateToHeartRateUnit = baseWidth * 9 / 360;


        // The progress stroke is wider than the background stroke, so it fully covers the arc
        // beneath it; round caps stretch each end by half the stroke width past the angles.
        mProgressCirclePaint.setStrokeWidth(outProgressWidth);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);
        mProgressCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mWhiteCirclePaint.setStrokeWidth(innerProgressWidth);
        mWhiteCirclePaint.setStyle(Paint.Style.STROKE);
        mWhiteCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        ///画 数字
        mMinTextPaint.setColor(textColorGray_3);
        mMinTextPaint.setStrokeWidth(2);
        mMinTextPaint.setTextSize(mMinTextSize);
        mMinTextPaint.setTextAlign(Paint.Align.CENTER);
        mMinTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mSecTextPaint.setColor(textColorGray_3);
        mSecTextPaint.setStrokeWidth(2);
        mSecTextPaint.setTextSize(mSecTextSize);
        mSecTextPaint.setTextAlign(Paint.Align.CENTER);
        mSecTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        todayEffectDurationDecsPaint.setColor(textColorGray_6);
        todayEffectDurationDecsPaint.setStrokeWidth(0.1f);
        todayEffectDurationDecsPaint.setTextSize(todayEffectDurationDecsTextSize);
        todayEffectDurationDecsPaint.setTextAlign(Paint.Align.CENTER);
        todayEffectDurationDecsPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        todatTargetHeartRateDecsPaint.setColor(textColorGray_6);
        todatTargetHeartRateDecsPaint.setStrokeWidth(1f);
        todatTargetHeartRateDecsPaint.setTextSize(todayHeartRateDecsTextSize);
        todatTargetHeartRateDecsPaint.setTextAlign(Paint.Align.CENTER);
        todatTargetHeartRateDecsPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        thrPaint.setColor(textColorGray_3);
        thrPaint.setStrokeWidth(1f);
        thrPaint.setTextSize(bottomHeartRateTextSize);
        thrPaint.setTextAlign(Paint.Align.CENTER);
        thrPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        heartRateSpacingPaint.setColor(textColorGray_3);
        heartRateSpacingPaint.setStrokeWidth(3f);
        heartRateSpacingPaint.setTextSize(bottomHeartRateTextSize);
        heartRateSpacingPaint.setTextAlign(Paint.Align.CENTER);
        heartRateSpacingPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        heartRateUnitPaint.setColor(textColorGray_6);
        heartRateUnitPaint.setStrokeWidth(1f);
        heartRateUnitPaint.setTextSize(bottomUnitTextSize);
        heartRateUnitPaint.setTextAlign(Paint.Align.CENTER);
        heartRateUnitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ///画 弧线
        cirCleRect = new RectF(mCirclePointX - radius / 2f, mCirclePointY - radius / 2f, mCirclePointX + radius / 2f, mCirclePointY + radius / 2f);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 获取文字宽和高
     *
     * @param textPaint
     * @param content
     * @return ：int[]
     */
    private int[] getTextWidthHeight(Paint textPaint, String content) {
        // A null paint or empty text measures as zero width, which onDraw uses to centre the
        // minutes alone when the seconds text is empty.
        if (textPaint == null || TextUtils.isEmpty(content)) {
            return new int[]{0, 0};
        }

        Rect rect = new Rect();
        // Measures the tight glyph bounds, not the advance width, so the result does not include
        // side bearings.
        textPaint.getTextBounds(content, 0, content.length(), rect);
        return new int[]{rect.width(), rect.height()};
    }

    /**
     * 根据当前传递的值，动画转到对应进度
     *
     * @param currentProgress
     */
    public void setCurrentProgress(long currentProgress) {
        // The total must be set first, because the default -1 throws here. A total of 0 passes
        // this check and leaves zero ticks, which getRadio shows as an empty ring.
        if (mTotalProgressNum < 0) {
            throw new IllegalArgumentException("TotalNum must have value and greater than zero");
        }
        // Negative progress is treated as zero.
        if (currentProgress < 0) {
            currentProgress = 0;
        }

        // The text uses the clamped but uncapped value, so it can show more than the total while
        // the ring stops at full.
        setCurrentEffectDuration(currentProgress);

        mCurrentProgressNum = currentProgress;
        // The arc is capped at the total.
        if (mCurrentProgressNum > mTotalProgressNum) {//大于总进度时的处理
            mCurrentProgressNum = mTotalProgressNum;
        }

        // Example: total 65000 (65 ticks) and current 32500 give 32.5, rounded to 33 ticks; 33 of
        // 65 is 0.5076923, a sweep of about 142.15 degrees.
        int moveProgressNum = getMoveProgressNum(mCurrentProgressNum);
        //圆环填充进度百分比
        float radio = getRadio(moveProgressNum);
        // Keeps the sweep within 280 degrees.
        if (radio > 1) {
            radio = 1;
        }

        if (mProgressCirclePaint != null) {
            // Resets the arc color before start; the animator then replaces it with gradient
            // colors.
            mProgressCirclePaint.setColor(mProgressCircleColor);

            sweepAngle = mTotalAngle * radio;
            start(radio);
        }
    }

    public CircleExerciseSeekBarView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 从0动画到指定进度，视图尚未完成布局时延迟重试
     *
     */
    private void start(float radio) {
        // A zero ratio stops any running animator, clears drawAngle and redraws.
        if (radio == 0) {
            // Cancelling first stops a previous animation from drawing over the cleared arc.
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            drawAngle = 0;
            invalidate();
        } else {
            // Before the first layout there is no rectangle; any pending retry is removed before
            // reposting, so at most one retry is queued.
            if (cirCleRect == null) {
                removeCallbacks(progressChangeTask);
                postDelayed(progressChangeTask, 100);
            } else {
                removeCallbacks(progressChangeTask);
                // Only one animator drives drawAngle at a time; cancelling a running one keeps two
                // from writing it alternately.
                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    mValueAnimator.cancel();
                }
                // Always animates from zero, so each call redraws the fill from an empty ring,
                // even when progress only grows.
                mValueAnimator = ValueAnimator.ofFloat(0, radio);
                // Scales the time to the ratio: 3000 ms at ratio 0.5 runs for 1500 ms, so the fill
                // speed is the same for any target.
                mValueAnimator.setDuration((long) (duration * radio));
                mValueAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The fraction maps straight to degrees (0.5 gives 140) and is then
                        // clamped to the target sweep.
                        mAngleColorAlpha = (float) animation.getAnimatedValue();
                        drawAngle = mTotalAngle * mAngleColorAlpha;
                        drawAngle = getRealdrawAngle(drawAngle);
                        // The same fraction picks the gradient color, so the arc and the optional
                        // background view change color together as the ring fills.
                        mProgressCirclePaint.setColor(gradient.getColor(mAngleColorAlpha));
                        if (bg != null) {
                            bg.setBackgroundColor(gradient.getColor(mAngleColorAlpha));
                        }
                        invalidate();
                    }
                });
                mValueAnimator.start();
            }
        }
    }

    /**
     * Deferred retry for start; it calls setCurrentProgress again with the stored, already capped
     * value. A zero value is not retried because the zero path needs no layout.
     */
    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (mCurrentProgressNum > 0) {
                setCurrentProgress(mCurrentProgressNum);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Clamps the drawn sweep to the range 0 to sweepAngle.
     */
    private float getRealdrawAngle(float dAngle) {
        if (dAngle < 0) {
            dAngle = 0;
        } else if (dAngle > sweepAngle) {
            dAngle = sweepAngle;
        }
        return dAngle;
    }

    /**
     * 按mUnit换算当前进度对应的格数
     *
     * @param num
     * @return：num/mUnit（四舍五入）
     */
    private int getMoveProgressNum(long num) {
        // Uses the same rule as setTotalProgressNum: unit 1 when the total is below mUnit,
        // otherwise mUnit, rounded half-up.
        BigDecimal b1 = new BigDecimal(mTotalProgressNum < mUnit ? 1 : mUnit);
        // Divides by the same unit that setTotalProgressNum chose.
        return new BigDecimal(num).divide(b1, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * @param moveProgressNum
     * @return:当前格数占总格数的比例
     */
    private float getRadio(int moveProgressNum) {
        // With no ticks any progress counts as a full ring and none as empty, which also avoids
        // dividing by zero.
        if (totalProgressTick == 0) {
            return moveProgressNum > 0 ? 1 : 0;
        }
        BigDecimal b1 = new BigDecimal(totalProgressTick);
        // Keeps seven decimal places, rounded half-up, before converting to float.
        return new BigDecimal(moveProgressNum).divide(b1, 7, BigDecimal.ROUND_HALF_UP).floatValue();//保留7位小数
    }

    /**
     * 格式化显示时间
     *
     * @param effectiveDuration 要格式化的时长
     * @return 格式化好的时长
     */
    public String[] formatEffectTime(long effectiveDuration) {
        // Zero or negative input keeps the default text "00'" and "00''".
        String[] effectiveTimeString = {"00'", "00''"};
        //有效运动时长
        if (effectiveDuration > 0) {
            effectiveTimeString = new String[]{"", ""};
            // The input is in milliseconds. Below the first threshold, minutes and seconds are
            // shown; 10 * 60 * 1000 is int arithmetic and the final 1000L widens it to long before
            // it can overflow.
            if (effectiveDuration < 10 * 60 * 1000 * 1000L) {
                //分钟
                long mintue = effectiveDuration / (60 * 1000);
                effectiveTimeString[0] = mintue + minUnit;
                if (mintue < 10) {
                    effectiveTimeString[0] = "0" + mintue + minUnit;
                }

                //秒
                long second = (effectiveDuration - mintue * 60 * 1000) / 1000;
                effectiveTimeString[1] = second + secUnit;
                if (second < 10) {
                    effectiveTimeString[1] = "0" + second + secUnit;
                }

            } else if (effectiveDuration < 20 * 60 * 1000 * 1000L) {
                // From here on only the minutes slot gets a coarse label and the seconds slot
                // stays empty, so onDraw centres the label alone. Each band is 600,000,000 ms
                // wide.
                effectiveTimeString[0] = "1W" + minUnit + "+";
            } else if (effectiveDuration < 30 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "2W" + minUnit + "+";
            } else if (effectiveDuration < 40 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "3W" + minUnit + "+";
            } else if (effectiveDuration < 50 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "4W" + minUnit + "+";
            } else if (effectiveDuration < 60 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "5W" + minUnit + "+";
            } else if (effectiveDuration < 70 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "6W" + minUnit + "+";
            } else if (effectiveDuration < 80 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "7W" + minUnit + "+";
            } else if (effectiveDuration < 90 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "8W" + minUnit + "+";
            } else if (effectiveDuration < 100 * 60 * 1000 * 1000L) {
                effectiveTimeString[0] = "9W" + minUnit + "+";
            } else {
                effectiveTimeString[0] = "10W" + minUnit + "+";
            }
        }
        return effectiveTimeString;
    }

    private void setCurrentEffectDuration(long duration) {
        // Stores the two formatted parts for the next onDraw.
        String[] effectTimeDurationString = formatEffectTime(duration);
        this.effectTimeDurationMin = effectTimeDurationString[0];
        this.effectTimeDurationSec = effectTimeDurationString[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The typeface is reapplied on each draw, so a later setTypeface takes effect on the next
        // redraw.
        if (typeface != null) {
            mMinTextPaint.setTypeface(typeface);
            mSecTextPaint.setTypeface(typeface);
            thrPaint.setTypeface(typeface);
        }
        //画弧度
        canvas.drawArc(cirCleRect, mStartAngle, mTotalAngle, false, mWhiteCirclePaint);
        // Falls back to "00'" before any progress has been set.
        String tempMintext = TextUtils.isEmpty(effectTimeDurationMin) ? "00" + minUnit : effectTimeDurationMin;
        int textMinSpace[] = getTextWidthHeight(mMinTextPaint, tempMintext);
        String tempSecText = TextUtils.isEmpty(effectTimeDurationSec) ? "" : effectTimeDurationSec;
        int[] textSecSpace = getTextWidthHeight(mSecTextPaint, tempSecText);
        Paint.FontMetrics mMinTextfontMetrics = mMinTextPaint.getFontMetrics();
        // ascent is negative, so |descent + ascent| / 2 drops the baseline far enough to centre
        // the digits vertically. With seconds present, the centred minutes text shifts left by a
        // quarter of both widths combined.
        canvas.drawText(tempMintext, mCirclePointX - ((textSecSpace[0] != 0 ? (textMinSpace[0] + textSecSpace[0]) / 4 : 0)), mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2, mMinTextPaint);
        // The seconds use the minutes metrics for their baseline, so both parts share one line.
        canvas.drawText(tempSecText, mCirclePointX - ((textMinSpace[0] + textSecSpace[0]) / 4) + textMinSpace[0], mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2, mSecTextPaint);
//today desc
        canvas.drawText(todayEffectDurationDecs, mCirclePointX, mCirclePointY - Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) - spaceEffectDecsText2EffectDuration, todayEffectDurationDecsPaint);
// todat target heart rate desc
        Paint.FontMetrics mtodatTargetHeartRateDecsMetrics = todatTargetHeartRateDecsPaint.getFontMetrics();
        // Baseline of the heart-rate caption: one digit height plus a gap below the centre, plus
        // half the caption's own height.
        float todatTargetHeartRateDecsBaseline = mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) + spaceTargetHeartRateDecsText2EffectDuration + Math.abs(mtodatTargetHeartRateDecsMetrics.descent + mtodatTargetHeartRateDecsMetrics.ascent) / 2;
        canvas.drawText(todatTargetHeartRateDecs, mCirclePointX, todatTargetHeartRateDecsBaseline, todatTargetHeartRateDecsPaint);
//thr
        Paint.FontMetrics mtargetHeartRateDecsMetrics = thrPaint.getFontMetrics();
        // The minutes string measured with the caption paint sets how far apart the floor and
        // ceiling values sit.
        int[] textMintodatTargetHeartRateDecSpace = getTextWidthHeight(todatTargetHeartRateDecsPaint, tempMintext);
        // The "~" separator sits at the centre, on the same baseline as the two values.
        canvas.drawText(targetHeartRateSpacing, mCirclePointX, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs(mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent), heartRateSpacingPaint);

        // Values of 0 or less show "--".
        String sthrFloor = "--";
        if (thrFloor > 0)
            sthrFloor = thrFloor + "";
        else sthrFloor = "--";

        String sthrCelling = "--";
        if (thrCelling > 0)
            sthrCelling = thrCelling + "";
        else sthrCelling = "--";

        // Floor to the left and ceiling to the right, at mirrored offsets from the centre.
        canvas.drawText(sthrFloor, mCirclePointX - textMintodatTargetHeartRateDecSpace[0] / 2 - spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs(mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent), thrPaint);
        canvas.drawText(sthrCelling, mCirclePointX + textMintodatTargetHeartRateDecSpace[0] / 2 + spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs(mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent), thrPaint);
//unit
        Paint.FontMetrics mtargetUnitHeartRateMetrics = thrPaint.getFontMetrics();
        // One unit label under each value, one value height plus a gap lower.
        canvas.drawText(targetHeartRateUnit, mCirclePointX - textMintodatTargetHeartRateDecSpace[0] / 2 - spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs(mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent) + Math.abs(mtargetUnitHeartRateMetrics.descent + mtargetUnitHeartRateMetrics.ascent) + spaceHeartRateToHeartRateUnit, heartRateUnitPaint);
        canvas.drawText(targetHeartRateUnit, mCirclePointX + textMintodatTargetHeartRateDecSpace[0] / 2 + spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs(mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent) + Math.abs(mtargetUnitHeartRateMetrics.descent + mtargetUnitHeartRateMetrics.ascent) + spaceHeartRateToHeartRateUnit, heartRateUnitPaint);
        //画动态 value
        if (drawAngle > 0) {
            canvas.drawArc(cirCleRect, mStartAngle, drawAngle, false, mProgressCirclePaint);
        }
    }

}
