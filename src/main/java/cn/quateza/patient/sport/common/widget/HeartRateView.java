/*
 * Draws a round heart-rate badge: a grey ring around a filled disc whose colour follows a Status
 * value, with a text value in the middle and, once data has started, an icon to the right of the
 * text. onSizeChanged derives every size from the smaller side of the view and creates the ring
 * and text paints; setCircleText and setStatus do nothing visible until that has happened.
 * setStatus changes the disc colour once per distinct status and notifies the optional
 * StatusCallback; for WARNING and DANGEROURS it runs an endless ValueAnimator that pulses the red
 * channel. Attach and detach restart or cancel that animator so it only runs while the view is in
 * a window.
 */
package cn.quateza.patient.sport.common.widget;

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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.sport.R;
import com.torsavel.postop.paitent.android.ui.widgets.circleseekbar.StatusCallback;

import java.math.BigDecimal;

/**
 * <p>Description: 环形进度条+数据显示
 */
public class HeartRateView extends View {
    //圆弧开始角度
    private float mStartAngle = -90;

    //文字与图标之间的间隔
    private int centerPointOffset = 30;

    //中央文字
    private String mCircleText = "--";

    /**
     * Cached font loaded from assets on first use.
     */
    private Typeface typeface;

    //圆弧路径
    private Path mCirclePath;

    //背景圆环路径
    private Path mCircleBgPath;

    //确定圆弧位置的矩形
    private RectF rect;

    //中心点X
    private float mCirclePointX;

    //中心点Y
    private float mCirclePointY;

    //中心圆的半径
    private float radius;

    /**
     * Colour of the background ring stroke.
     */
    private int grayProgressBg;

    //默认状态颜色
    private int normalColor;

    //运动状态颜色
    private int inThereColor;

    //警报状态
    private int warningColor;

    //危险状态
    private int dangeroursColor;

    //白色
    private int white;

    /**
     * Status last applied to the paints; starts as NORMAL, so a first setStatus(NORMAL) counts as
     * no change and fires no callback.
     */
    private Status lastStatus = Status.NORMAL;

    //绘制圆弧背景的画笔
    private Paint mPaintCircleStrokeBg;

    //绘制中心圆背景的画笔
    private Paint mPaintCircleFillBg;

    //绘制中间文字的画笔
    private Paint mPaintCircleText;

    //圆弧宽度
    private int progressWidth;

    //文字大小
    private int circleTextSize = 0;

    //颜色闪烁动画
    private ValueAnimator mValueAnimator;

    //动画当前值
    private float mColorAlpha;

    //是否开始运动（做相对坐标的小偏移）
    private boolean isStart = false;

    //中心偏移长度
    private int centerPointLong;

    /**
     * Optional listener told once per status change, from status().
     */
    private StatusCallback mStatusCallback;

    //图标
    private Bitmap bmp ;

    /**
     * Set to the raw bitmap size in the constructor and replaced in onSizeChanged by the scaled
     * icon size used for layout.
     */
    private int bmpWidth, bmpHight;

    private Paint mPaintBitmap;

    /**
     * Source rect covering the whole decoded icon.
     */
    private Rect bitmapRect;

    /**
     * Destination of the icon, rebuilt whenever the text or size changes so the icon stays right
     * of the text.
     */
    private RectF bitmapRectF;



    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStatusCallback(StatusCallback statusCallback){
        mStatusCallback = statusCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse when the view is reattached while still in an alert status, because
        // onDetachedFromWindow cancelled it.
        if (mValueAnimator != null && !mValueAnimator.isRunning()
                && (lastStatus == Status.WARNING || lastStatus == Status.DANGEROURS)) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the update listener from calling invalidate on a view that is
        // no longer shown.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }


    //修改文字type
    private Typeface getTextTypeface(Context context) {
        // Created once and reused; onSizeChanged asks for it on every resize.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        }
        return typeface;
    }


    //无法获取view的width信息，此处算出半径
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All sizes derive from the shorter side so the circle fits in a non-square view.
        int wid = w > h ? h : w;
        super.onSizeChanged(w, h, oldw, oldh);

        mCirclePointX = (w / 2);
        mCirclePointY = (h / 2);
        // Example with wid 360: ring width 20, disc radius 180 − 40 = 140, text-to-icon gap 12,
        // text size 81 and icon width 36.
        progressWidth = wid / 18;
        radius = wid / 2 - progressWidth * 2;
        centerPointOffset = wid / 30;
        if (circleTextSize == 0) {
            // A size from the layout attribute wins; otherwise text is 9/40 of the shorter side.
            circleTextSize = wid * 9 / 40;
        }

        BigDecimal bigWidth = new BigDecimal(bmp.getWidth());
        BigDecimal bigHeight = new BigDecimal(bmp.getHeight());
        // Height/width ratio to 4 decimals keeps the icon's aspect when scaled; e.g. 48×42 gives
        // 0.875, so an icon width of 36 gives a height of 31.
        double bmpRatio = bigHeight.divide(bigWidth, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
        bmpWidth = wid / 10;
        bmpHight =  (int) (bmpWidth * bmpRatio);

        // The ring and text paints are created here, so status() and calculateCenterPointLong
        // cannot use them before the first layout.
        mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStrokeBg.setColor(grayProgressBg);
        mPaintCircleStrokeBg.setStrokeWidth(progressWidth);
        mPaintCircleStrokeBg.setStyle(Paint.Style.STROKE);

        mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleText.setColor(white);
        mPaintCircleText.setStrokeWidth(1);
        mPaintCircleText.setTextSize(circleTextSize);
        mPaintCircleText.setStyle(Paint.Style.FILL);
        mPaintCircleText.setTypeface(getTextTypeface(getContext()));

        mCirclePath = new Path();
        mCircleBgPath = new Path();

        //矩形边界为半径+半个圆弧宽度
        rect = new RectF(mCirclePointX - radius - progressWidth/2, mCirclePointY - radius - progressWidth/2, mCirclePointX + radius + progressWidth/2, mCirclePointY + radius + progressWidth/2);
        // setCircleText and setStatus test this path and rect for null to tell whether layout has
        // happened.
        mCirclePath.addArc(rect, mStartAngle, 0);
        // The ring's centre line sits at radius + half the stroke, so with the numbers above it
        // spans 140..160 and meets the disc edge with no gap.
        mCircleBgPath.addCircle(mCirclePointX, mCirclePointY, radius + progressWidth/2, Path.Direction.CW);
        // Positions the icon for the current text now that the paints and icon size exist.
        calculateCenterPointLong(mCircleText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before any text or status arrives, only the ring, disc and text are drawn, and the icon
        // is left out.
        if (!isStart) {
            //绘制圆弧背景
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            //绘制中心圆背景
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            //绘制文字
            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            // Adding half the text height minus the descent to the centre y puts the glyphs'
            // vertical middle on the circle's centre.
            canvas.drawText(mCircleText, mCirclePointX - 10, mCirclePointY + ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent), mPaintCircleText);
        } else {
            //绘制圆弧背景
            canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
            //绘制中心圆背景
            canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
            if(bmp != null){
                canvas.drawBitmap(bmp, bitmapRect, bitmapRectF, mPaintBitmap);
            }

            //绘制文字
            Paint.FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
            // Starting the text half the group width left of centre centres text, gap and icon as
            // one block.
            canvas.drawText(mCircleText, mCirclePointX - centerPointLong / 2, mCirclePointY + ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent), mPaintCircleText);
        }
    }



    public void setCircleText(final String text) {
        // Marks data as started so onDraw shows the icon; before layout only the fields change and
        // no redraw is requested.
        isStart = true;
        mCircleText = text;
        if (mCirclePath != null && rect != null) {
            calculateCenterPointLong(text);
            invalidate();
        }
    }


    public void setStatus(final Status s, int duration) {
        isStart = true;
        // Applies the colours and callback first; isEquals is true when the status did not change,
        // and then nothing below runs.
        boolean isEquals = status(s);
        if (mCirclePath != null && rect != null && !isEquals) {
             // Non-alert statuses use the solid colour set in status(), so any pulse is stopped.
             if (s == Status.NORMAL || s == Status.INTHERE) {
                 if (mValueAnimator != null && mValueAnimator.isRunning()) {
                     mValueAnimator.cancel();
                 }
                 invalidate();
             } else if ( s == Status.WARNING || s == Status.DANGEROURS) {
                //预警状态开启动画
                 if (mValueAnimator != null && mValueAnimator.isRunning()) {
                     mValueAnimator.cancel();
                 }
                // Each alert change builds a fresh animator going from 1.0 to 0.5 over the given
                // duration and repeating without end; the previous one is cancelled first so only
                // one drives the paint.
                mValueAnimator = ValueAnimator.ofFloat(1.0F, 0.5F);
                mValueAnimator.setDuration(duration);
                //动画无限循环
                mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mValueAnimator.setInterpolator(new AccelerateInterpolator(1.0F));
                //动画变化监听
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mColorAlpha = (float) valueAnimator.getAnimatedValue();
                        //前后两段动画红色分量反向变化，达到颜色渐变效果
                       if(mColorAlpha > 0.8){
                            if(s == Status.WARNING){
                                mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 239), 118, 19);
                            }else{
                                mPaintCircleFillBg.setARGB(255, (int) (mColorAlpha * 230), 55, 26);
                            }
                        }else{
                           if(s == Status.WARNING){
                               mPaintCircleFillBg.setARGB(255, (int) ((1 - mColorAlpha + 0.5F) * 239), 118, 19);
                           }else{
                               mPaintCircleFillBg.setARGB(255, (int) ((1 - mColorAlpha + 0.5F) * 230), 55, 26);
                           }
                        }
                        // Redraw on every animation frame so the disc shows the new colour.
                        invalidate();
                    }
                });
                mValueAnimator.start();
            }
        }
    }

    private boolean status(final Status s) {
        // Returns true only when the status is unchanged; when the paints do not exist yet it
        // returns false without recording the status, so a later call after layout still applies
        // it.
        if (lastStatus.equals(s)) {
            // 如果状态相同则不再赋值
            return true;
        } else if (mPaintCircleFillBg != null && mPaintCircleText != null && bmp != null) {
            // 状态有变化，背景和文字颜色进行同步变化
            lastStatus = s;
            // Each case sets the disc colour, keeps the text white and notifies the callback;
            // WARNING and DANGEROURS colours are then overwritten by the pulse.
            switch (s) {
                case INTHERE:
                    mPaintCircleFillBg.setColor(inThereColor);
                    mPaintCircleText.setColor(0xFFFFFFFF);
                    if(mStatusCallback != null){
                        mStatusCallback.onInThere();
                    }
                    break;
                case WARNING:
                    mPaintCircleFillBg.setColor(warningColor);
                    mPaintCircleText.setColor(0xFFFFFFFF);
                    if(mStatusCallback != null){
                        mStatusCallback.onWarning();
                    }
                    break;
                case DANGEROURS:
                    mPaintCircleFillBg.setColor(dangeroursColor);
                    mPaintCircleText.setColor(0xFFFFFFFF);
                    if(mStatusCallback != null){
                        mStatusCallback.onDangerours();
                    }
                    break;
                // NORMAL and any other status fall back to the normal colour and onNormal.
                default:
                    mPaintCircleFillBg.setColor(normalColor);
                    mPaintCircleText.setColor(0xFFFFFFFF);
                    if(mStatusCallback != null){
                        mStatusCallback.onNormal();
                    }
                    break;
            }
            return false;
        }
        return false;
    }



    /**
     * 计算文字中心点长度
     *
     * @param text
     */
    private void calculateCenterPointLong(String text) {
        // Group width is text width + icon width + gap; e.g. text 100, icon 36 and gap 12 give
        // 148, so the text spans cx−74..cx+26 and the icon spans cx+38..cx+74.
        Rect lRect = new Rect();
        mPaintCircleText.getTextBounds(text, 0, text.length(), lRect);
        centerPointLong = lRect.width() + bmpWidth + centerPointOffset;

        // Left is right minus the icon width, placing the icon at the right end of the group and
        // centring it vertically on the circle.
        float left = mCirclePointX - bmpWidth + centerPointLong / 2;
        float top = mCirclePointY - bmpHight /2;
        float right =  mCirclePointX + centerPointLong / 2;
        float bottom = mCirclePointY + bmpHight / 2;
        bitmapRectF = new RectF(left, top, right, bottom);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the text size attribute is read; 0 means onSizeChanged picks a size from the view
        // dimensions.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sport_CircleSeekBarView, defStyleAttr, 0);
        try {
            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                 if (attr == R.styleable.sport_CircleSeekBarView_sport_circleTextSize) {
                    circleTextSize = a.getDimensionPixelSize(attr, 0);
                }
            }
        }
        finally {
            a.recycle();
        }

        normalColor = context.getResources().getColor(R.color.sport_black_3d393f);
        inThereColor = context.getResources().getColor(R.color.sport_green_5db78a);
        warningColor = context.getResources().getColor(R.color.sport_orange_f07613);
        dangeroursColor = context.getResources().getColor(R.color.sport_orange_e6371a);
        white = context.getResources().getColor(R.color.res_white);
        grayProgressBg = Color.parseColor("#646165");

        mPaintCircleFillBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFillBg.setColor(normalColor);
        mPaintCircleFillBg.setStrokeWidth(1);
        mPaintCircleFillBg.setStyle(Paint.Style.FILL);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The icon is decoded once here; onSizeChanged reads its dimensions to work out the scaled
        // size.
        bmp = BitmapFactory.decodeResource( context.getResources() , R.mipmap.sport_icon_bmp);
        bmpWidth = bmp.getWidth();
        bmpHight = bmp.getHeight();
        // Whole-bitmap source rect, fixed for the life of the view.
        bitmapRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

    }
}
