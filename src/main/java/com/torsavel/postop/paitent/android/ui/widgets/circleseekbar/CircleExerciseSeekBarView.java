/*
 * Draws an exercise gauge with a thin background arc and a thicker gradient progress arc, both
 * spanning 280° from 130°. The elapsed time sits in the middle, a label above it, and a target
 * heart-rate range with units below it. Callers set the total and any texts through chained
 * setters, then call setCurrentProgress. That method turns the value into ticks and a ratio and
 * animates drawAngle up to sweepAngle. onSizeChanged builds the sizes, arc rectangle and shader
 * that onDraw needs; before that, progressChangeTask retries every 100 ms.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CircleExerciseSeekBarView extends View {

    /**
     * Progress values are divided by this to get ticks, unless the total is below it, in which
     * case one value is one tick.
     */
    private static final int DEFAULT_UNIT = 1000;
    private Paint mWhiteCirclePaint;
    private Paint mProgressCirclePaint;
    private Paint mMinTextPaint;
    private Paint mSecTextPaint;
    private Paint todayEffectDurationDecsPaint;
    private Paint todatTargetHeartRateDecsPaint;
    private Paint thrPaint;
    private Paint heartRateUnitPaint;
    private Paint heartRateSpacingPaint;
    private float mCirclePointX;// 中点X坐标
    private float mCirclePointY;// 中点y坐标
    private float radius;// 半径
    private int mUnit = DEFAULT_UNIT;// 单元时

    private int white;//白色背景色
    private int textColorGray_3;
    private int textColorGray_6;
    private int mProgressCircleColor;// 进度条颜色

    /**
     * 底部 单位字体大小
     */
    private int bottomUnitTextSize = 0;
    /**
     * 底部心率值字体大小
     */
    private int bottomHeartRateTextSize = 0;
    private int outProgressWidth = 0;
    private int innerProgressWidth = 0;
    private int todayEffectDurationDecsTextSize = 0;
    private int todayHeartRateDecsTextSize = 0;
    private int mMinTextSize = 0;
    private int mSecTextSize = 0;

    private int spaceEffectDecsText2EffectDuration = 0;
    private int spaceTargetHeartRateDecsText2EffectDuration = 0;
    private int spaceHeartRate2EffectTargetHeartRateDecs = 0;
    private int spaceHeartRateToAnother = 0;
    private int spaceHeartRateToHeartRateUnit = 0;


    private String effectTimeDurationSec;
    private String effectTimeDurationMin;

    private String todayEffectDurationDecs = "今日有效运动时长";
    private String todatTargetHeartRateDecs = "今日目标心率";
    /*目标心率 left right 心率单位*/
    private String targetHeartRateUnit = "次/分钟";
    private String targetHeartRateSpacing = "~";
    private int thrCelling;//目标心率心跳上限
    private int thrFloor;//目标心率心率下限
    private int[] circleColors;
    /**
     * -1 means unset; setCurrentProgress refuses to run while the total is still negative.
     */
    private long mTotalProgressNum = -1;
    private long mCurrentProgressNum = -1;
    private String minUnit = "'";
    private String secUnit = "''";

    /**
     * Angles are in degrees clockwise from the positive x axis, as drawArc uses them: 130 plus the
     * 280 sweep ends at 410, i.e. 50, so the 80° gap is centred on 90, the bottom of the circle.
     */
    private float mStartAngle = 130;// mStartAngle 开始角度
    private final float mTotalAngle = 280F; // mTotalAngle 总角度
    /**
     * Number of ticks for a full arc, set by setTotalProgressNum; getRadio divides the current
     * ticks by it.
     */
    private int totalProgressTick;//总进度刻度数
    private RectF cirCleRect;//进度圆弧的外接矩形
    /**
     * Target angle for the current progress; drawAngle animates toward it and is clamped to it.
     */
    private float sweepAngle;//移动进度的角度
    private float mColorAlpha;
    /**
     * Latest animated ratio, running from 0 up to the target ratio.
     */
    private float mAngleColorAlpha;
    private Path mWhiteBgCirclePath;
    private Path mProgressCirclePath;
    private Typeface typeface;


    /**
     * Loads the bundled font once and caches it in typeface, so later calls reuse it instead of
     * reading the asset again.
     */
    private Typeface getTextTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        }
        return typeface;
    }

    public CircleExerciseSeekBarView(Context context) {
        this(context, null);
    }

    public CircleExerciseSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleExerciseSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * 初始化
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleExerciseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Only colors and paints are created here; stroke widths, text sizes, styles and the shader
     * depend on the view size and are set in onSizeChanged.
     */
    private void initialize(Context context, AttributeSet attributeSet) {

        white = context.getResources().getColor(R.color.white);
        textColorGray_3 = context.getResources().getColor(R.color.color_text_grey_3);
        textColorGray_6 = context.getResources().getColor(R.color.color_text_grey_6);
        mProgressCircleColor = context.getResources().getColor(R.color.color_main_red);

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
     * The floor comes first and the ceiling second; onDraw shows a value of zero or below as "--".
     */
    public CircleExerciseSeekBarView setTargetHeartRate(int thrFloor, int thrCelling) {
        this.thrCelling = thrCelling;
        this.thrFloor = thrFloor;
        return this;
    }


    /**
     * 设置整个圆弧的总数值
     * 总数值/单位 = 总进度刻度数
     */
    public CircleExerciseSeekBarView setTotalProgressNum(int mTotalNum) {
        int unit = mUnit;
        this.mTotalProgressNum = mTotalNum;
        // A total of 0 yields 0 ticks, which getRadio shows as an empty ring.
        if (mTotalProgressNum < mUnit) {
            unit = 1;
        }
        BigDecimal unitDecimal = new BigDecimal(unit);
        // Example with the 1000 unit: a total of 3600 gives 3.6, rounded half up to 4 ticks, while
        // a total of 500 is below the unit, so unit 1 gives 500 ticks. The rounding makes the arc
        // move in steps: with 4 ticks, progress 1400 rounds to 1 tick (a quarter) and 1500 to 2 (a
        // half).
        totalProgressTick = new BigDecimal(mTotalNum).divide(unitDecimal, 0, RoundingMode.HALF_UP).intValue();

        return this;
    }

    public CircleExerciseSeekBarView setColors(int[] colors) {
        this.circleColors = colors;
        return this;
    }


    public CircleExerciseSeekBarView setTypeface(Typeface typeface) {
        if (typeface != null) {
            this.typeface = typeface;
        }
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


    /**
     * Field initializers run after the View constructor, so getResources is already usable here.
     * These three colors build the progress gradient in onSizeChanged.
     */
    private int[] colors = new int[]{getResources().getColor(R.color.red_fe7275),
            getResources().getColor(R.color.red_ff7592), getResources().getColor(R.color.red_e91e74)};
    /**
     * Gradient stops as fractions of a full turn; past 0.6 the sweep keeps the last color.
     */
    private float[] positions = new float[]{0, 0.3f, 0.6f};

    /**
     * 当所有属性设置完成以后invlidate画布
     */
    public void init() {
        // Only requests a redraw; sizes come from onSizeChanged and the arc angle from
        // setCurrentProgress.
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size is scaled from the shorter side against a 360-unit design using integer math
        // that truncates. Example: a shorter side of 720 gives radius 680, a progress stroke of 32
        // and a background stroke of 20.
        int min = Math.min(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePointX = w / 2;
        mCirclePointY = h / 2;
        // The arc rectangle is this value wide, so it acts as the diameter; at design size 340 it
        // leaves a 10-unit margin per side, enough for half of the 16-unit progress stroke.
        radius = min * 340 / 360;

        outProgressWidth = min * 16 / 360;
        innerProgressWidth = min * 10 / 360;
        bottomUnitTextSize = min * 19 / 360;
        bottomHeartRateTextSize = min * 28 / 360;

        todayHeartRateDecsTextSize = min * 19 / 360;
        todayEffectDurationDecsTextSize = min * 25 / 360;
        mMinTextSize = min * 75 / 360;
        mSecTextSize = min * 45 / 360;


        spaceEffectDecsText2EffectDuration = min * 25 / 360;
        spaceTargetHeartRateDecsText2EffectDuration = min * 59 / 360;
        spaceHeartRate2EffectTargetHeartRateDecs = min * 15 / 360;
        spaceHeartRateToAnother = min * 31 / 360;
        spaceHeartRateToHeartRateUnit = min * 9 / 360;


        // Both strokes get round caps; the progress stroke is wider (16 against 10 design units),
        // so it fully covers the background arc beneath it.
        mProgressCirclePaint.setStrokeWidth(outProgressWidth);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);
        mProgressCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mWhiteCirclePaint.setStrokeWidth(innerProgressWidth);
        mWhiteCirclePaint.setStyle(Paint.Style.STROKE);
        mWhiteCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mMinTextPaint.setColor(textColorGray_3);
        mMinTextPaint.setStrokeWidth(2);
        mMinTextPaint.setTextSize(mMinTextSize);
        mMinTextPaint.setTextAlign(Align.CENTER);
        mMinTextPaint.setStyle(Style.FILL_AND_STROKE);

        mSecTextPaint.setColor(textColorGray_3);
        mSecTextPaint.setStrokeWidth(2);
        mSecTextPaint.setTextSize(mSecTextSize);
        mSecTextPaint.setTextAlign(Align.CENTER);
        mSecTextPaint.setStyle(Style.FILL_AND_STROKE);

        todayEffectDurationDecsPaint.setColor(textColorGray_6);
        todayEffectDurationDecsPaint.setStrokeWidth(0.1f);
        todayEffectDurationDecsPaint.setTextSize(todayEffectDurationDecsTextSize);
        todayEffectDurationDecsPaint.setTextAlign(Align.CENTER);
        todayEffectDurationDecsPaint.setStyle(Style.FILL_AND_STROKE);

        todatTargetHeartRateDecsPaint.setColor(textColorGray_6);
        todatTargetHeartRateDecsPaint.setStrokeWidth(1);
        todatTargetHeartRateDecsPaint.setTextSize(todayHeartRateDecsTextSize);
        todatTargetHeartRateDecsPaint.setTextAlign(Align.CENTER);
        todatTargetHeartRateDecsPaint.setStyle(Style.FILL_AND_STROKE);

        thrPaint.setColor(textColorGray_3);
        thrPaint.setStrokeWidth(1);
        thrPaint.setTextSize(bottomHeartRateTextSize);
        thrPaint.setTextAlign(Align.CENTER);
        thrPaint.setStyle(Style.FILL_AND_STROKE);

        heartRateSpacingPaint.setColor(textColorGray_3);
        heartRateSpacingPaint.setStrokeWidth(3);
        heartRateSpacingPaint.setTextSize(bottomHeartRateTextSize);
        heartRateSpacingPaint.setTextAlign(Align.CENTER);
        heartRateSpacingPaint.setStyle(Style.FILL_AND_STROKE);

        heartRateUnitPaint.setColor(textColorGray_6);
        heartRateUnitPaint.setStrokeWidth(1);
        heartRateUnitPaint.setTextSize(bottomUnitTextSize);
        heartRateUnitPaint.setTextAlign(Align.CENTER);
        heartRateUnitPaint.setStyle(Style.FILL_AND_STROKE);
        // Creating this rectangle is also what tells start that layout has happened.
        cirCleRect = new RectF(mCirclePointX - (radius / 2), mCirclePointY - (radius / 2),
                mCirclePointX + (radius / 2), mCirclePointY + (radius / 2));

        SweepGradient sweepGradient = new SweepGradient(mCirclePointX, mCirclePointY, colors, positions);
        Matrix matrix = new Matrix();
        // SweepGradient starts at 0°, so rotating it by 120° puts its first stop just before the
        // 130° arc start. The stops land at 120°, 228° and 336°, and from 336° to the arc end at
        // 50° the last color holds.
        matrix.setRotate(120, mCirclePointX, mCirclePointY);
        sweepGradient.setLocalMatrix(matrix);
        mProgressCirclePaint.setShader(sweepGradient);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * 获取文本的宽高
     */
    private int[] getTextWidthHeight(Paint paint, String text) {
        int[] size = null;
        if (paint == null || TextUtils.isEmpty(text)) {
            size = new int[]{0, 0};
        } else {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            size = new int[]{rect.width(), rect.height()};
        }
        return size;
    }

    /**
     * Milliseconds for a full-arc animation; start scales it by the ratio.
     */
    private long duration = 3000;

    /**
     * 设置当前运动时长
     *
     * @param currentProgress 当前进度值
     */
    public void setCurrentProgress(long currentProgress) {
        // Only an unset total (-1) is rejected here; a zero total leaves the ring empty.
        if (mTotalProgressNum < 0) {
            throw new IllegalArgumentException("TotalNum must have value and greater than zero");
        }

        // Negative input is treated as zero.
        if (currentProgress < 0) {
            currentProgress = 0;
        }

        // The text is taken from the value before it is clamped to the total, so the label can
        // show more time than a full arc. Example: with total 3600 and current 5000, the text
        // comes from 5000 while the arc uses 3600, which gives 4 of 4 ticks, ratio 1 and a 280°
        // sweep.
        setCurrentEffectDuration(currentProgress);

        mCurrentProgressNum = currentProgress;
        if (mCurrentProgressNum > mTotalProgressNum) {
            mCurrentProgressNum = mTotalProgressNum;
        }
        int moveProgressNum = getMoveProgressNum(mCurrentProgressNum);

        float radio = getRadio(moveProgressNum);
        radio = radio > 1 ? 1 : radio;

        if (mProgressCirclePaint != null) {
            mProgressCirclePaint.setColor(mProgressCircleColor);
            // sweepAngle must be set before start, since each animation frame is clamped to it and
            // progressChangeTask rebuilds the ratio from it.
            sweepAngle = mTotalAngle * radio;
            start(radio);
        }
    }

    public CircleExerciseSeekBarView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    private ValueAnimator mValueAnimator;

    /**
     * A zero ratio clears the arc at once without animating. Before layout cirCleRect is null, so
     * the call is rescheduled through progressChangeTask, and any pending copy is removed first so
     * only one stays queued.
     */
    private void start(float radio) {
        if (radio == 0f) {
            drawAngle = 0f;
            invalidate();
            return;
        }
        if (cirCleRect == null) {
            removeCallbacks(progressChangeTask);
            postDelayed(progressChangeTask, 100);
            return;
        }
        removeCallbacks(progressChangeTask);
        // A running animation is cancelled so two animators never both write drawAngle; each new
        // animation restarts from zero rather than from the current angle.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, radio);
        // Duration scales with the ratio so the angular speed matches across values: with 3000 ms,
        // a ratio of 0.5 animates for 1500 ms.
        mValueAnimator.setDuration((long) (duration * radio));
        // A factor of 1 gives a quadratic ease-in, slow at first and fastest at the end.
        mValueAnimator.setInterpolator(new AccelerateInterpolator(1));
        mValueAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngleColorAlpha = (Float) animation.getAnimatedValue();
                // Converts the animated ratio to degrees and clamps it to sweepAngle before
                // redrawing.
                drawAngle = (float) (mAngleColorAlpha * mTotalAngle);
                drawAngle = getRealdrawAngle(drawAngle);
                invalidate();
            }
        });
        mValueAnimator.start();
    }

    private float drawAngle = 0f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    /**
     * Clamps an angle to the range from 0 to sweepAngle.
     */
    private float getRealdrawAngle(float drawAngle2) {
        if (drawAngle2 < 0f) {
            drawAngle2 = 0;
        } else if (drawAngle2 > sweepAngle) {
            drawAngle2 = sweepAngle;
        }
        return drawAngle2;
    }

    /**
     * originProgressNum/mUnit = 移动的进度
     */
    private int getMoveProgressNum(long originProgressNum) {
        BigDecimal unitDecimal = new BigDecimal(mTotalProgressNum < mUnit ? 1 : mUnit);
        int moveProgressNum = new BigDecimal(originProgressNum).divide(unitDecimal, 0, RoundingMode.HALF_UP).intValue();
        return moveProgressNum;
    }

    /**
     * With no ticks, any positive progress counts as a full arc and zero as empty. Otherwise the
     * quotient is rounded half up to 7 decimals, so 3 of 4 ticks gives 0.75.
     */
    private float getRadio(int moveProgressNum) {
        if (totalProgressTick == 0) {
            return moveProgressNum > 0 ? 1 : 0;
        }
        BigDecimal totalProgressTickDecimal = new BigDecimal(totalProgressTick);
        float radio = new BigDecimal(moveProgressNum).divide(totalProgressTickDecimal, 7, RoundingMode.HALF_UP).floatValue();
        return radio;
    }

    /**
     * 更新有效运动时长
     */
    private void setCurrentEffectDuration(long currentProgress) {
        String[] result = MyViewTool.formatEffectTime(currentProgress);
        effectTimeDurationMin = result[0];
        effectTimeDurationSec = result[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置字体
        if (typeface != null) {
            mMinTextPaint.setTypeface(typeface);
            mSecTextPaint.setTypeface(typeface);
            thrPaint.setTypeface(typeface);
        }
        /*绘制白色区域*/
        canvas.drawArc(cirCleRect, mStartAngle, mTotalAngle, false, mWhiteCirclePaint);

        /*获取时间文字的坐标 00' 00''*/
        String tempMintext = effectTimeDurationMin;
        // Without a formatted value, the minute text falls back to "00'" and the seconds text to
        // empty.
        if (TextUtils.isEmpty(tempMintext)) {
            tempMintext = "00'";
        }
        int[] textMinSpace = getTextWidthHeight(mMinTextPaint, tempMintext);
        String tempSecText = effectTimeDurationSec;
        if (TextUtils.isEmpty(tempSecText)) {
            tempSecText = "";
        }
        int[] textSecSpace = getTextWidthHeight(mSecTextPaint, tempSecText);
        FontMetrics mMinTextfontMetrics = mMinTextPaint.getFontMetrics();
        // Both texts are center-aligned. With no seconds text the minute text is centered on cx;
        // otherwise it shifts left by a quarter of both widths, and the seconds text is centered
        // one minute-width to the right of that point. Example: widths 100 and 60 put the minute
        // center at cx−40 and the seconds center at cx+60. The baseline cy + |ascent+descent|/2
        // puts the middle of the minute glyphs on the center, and both texts share it.
        canvas.drawText(tempMintext, mCirclePointX - (textSecSpace[0] == 0 ? 0 : ((textMinSpace[0] + textSecSpace[0]) / 4)), mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2f, mMinTextPaint);//00'
        canvas.drawText(tempSecText, mCirclePointX - ((textMinSpace[0] + textSecSpace[0]) / 4) + textMinSpace[0], mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) / 2f, mSecTextPaint);//00''

        /*今日有效运动时长*/
        canvas.drawText(todayEffectDurationDecs, mCirclePointX, (mCirclePointY - spaceEffectDecsText2EffectDuration - Math.abs((mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent))), todayEffectDurationDecsPaint);

        /*今日目标心率的基线*/
        FontMetrics mtodatTargetHeartRateDecsMetrics = todatTargetHeartRateDecsPaint.getFontMetrics();
        // The description above the time sits one minute-text height plus a gap above the center.
        // This label's baseline sits one minute-text height plus a gap below the center, lowered
        // by half its own text height.
        float todatTargetHeartRateDecsBaseline = mCirclePointY + Math.abs(mMinTextfontMetrics.descent + mMinTextfontMetrics.ascent) + spaceTargetHeartRateDecsText2EffectDuration + Math.abs(mtodatTargetHeartRateDecsMetrics.descent + mtodatTargetHeartRateDecsMetrics.ascent) / 2f;
        canvas.drawText(todatTargetHeartRateDecs, mCirclePointX, todatTargetHeartRateDecsBaseline, todatTargetHeartRateDecsPaint);

        /*目标心率心率值高于和低于距离圆弧圆心值*/
        FontMetrics mtargetHeartRateDecsMetrics = thrPaint.getFontMetrics();
        // The horizontal spread of the floor and ceiling values comes from the width of the minute
        // text measured with the label paint, not from the values themselves.
        int[] textMintodatTargetHeartRateDecSpace = getTextWidthHeight(todatTargetHeartRateDecsPaint, tempMintext);
        /*心率间距*/
        canvas.drawText(targetHeartRateSpacing, mCirclePointX, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs((mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent)), heartRateSpacingPaint);
        String sthrFloor;
        // A rate of zero or below, including the default of 0, is shown as "--".
        if (thrFloor > 0) {
            sthrFloor = "" + thrFloor;
        } else {
            sthrFloor = "--";
        }

        String sthrCelling;
        if (thrCelling > 0) {
            sthrCelling = "" + thrCelling;
        } else {
            sthrCelling = "--";
        }
        // Floor and ceiling sit on the same baseline as the "~", placed left and right of the
        // center by half that measured width plus spaceHeartRateToAnother.
        canvas.drawText(sthrFloor, mCirclePointX - (textMintodatTargetHeartRateDecSpace[0] / 2) - spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs((mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent)), thrPaint);
        canvas.drawText(sthrCelling, mCirclePointX + (textMintodatTargetHeartRateDecSpace[0] / 2) + spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs((mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent)), thrPaint);

        /*单位*/
        FontMetrics mtargetUnitHeartRateMetrics = thrPaint.getFontMetrics();
        // Each unit label sits under its value, one more heart-rate text height plus a gap below
        // the value baseline.
        canvas.drawText(targetHeartRateUnit, mCirclePointX - (textMintodatTargetHeartRateDecSpace[0] / 2) - spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs((mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent)) + Math.abs((mtargetUnitHeartRateMetrics.descent + mtargetUnitHeartRateMetrics.ascent)) + spaceHeartRateToHeartRateUnit, heartRateUnitPaint);
        canvas.drawText(targetHeartRateUnit, mCirclePointX + (textMintodatTargetHeartRateDecSpace[0] / 2) + spaceHeartRateToAnother, todatTargetHeartRateDecsBaseline + spaceHeartRate2EffectTargetHeartRateDecs + Math.abs((mtargetHeartRateDecsMetrics.descent + mtargetHeartRateDecsMetrics.ascent)) + Math.abs((mtargetUnitHeartRateMetrics.descent + mtargetUnitHeartRateMetrics.ascent)) + spaceHeartRateToHeartRateUnit, heartRateUnitPaint);
        // 绘制进度
        LogHelper.d("wenti", drawAngle + "<---drawAngle");
        // The progress arc is drawn last so it lies over the background arc; at zero it is
        // skipped, so only the background shows.
        if (drawAngle > 0f) {
            canvas.drawArc(cirCleRect, mStartAngle, drawAngle, false, mProgressCirclePaint);
        }
    }

    /**
     * Retries start every 100 ms while layout is pending, rebuilding the ratio from sweepAngle; it
     * only restarts when the current progress is above zero.
     */
    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (mCurrentProgressNum > 0) {
                start(sweepAngle / mTotalAngle);
            }
        }
    };

}
