/*
 * Draws a ten-step slider: three labels along the top, a rounded gradient bar split at the thumb x
 * (mInitX), a ringed circular thumb, and the numbers 1–10 underneath, each coloured by whether the
 * thumb has reached it. onSizeChanged derives the step pitch (mCoordinateX + mBottomTextLength)
 * and places the thumb from the zero-based currentProgress. onDraw then paints the top text, bar,
 * thumb and bottom text; the thumb and the numbers read the bar rectangle that drawRect fills in.
 * Touches inside a band around the bar drag mInitX, and lifting the finger snaps it to the nearest
 * step and updates currentProgress. setCurrentProgress and getCurrentProgress convert between the
 * 1-based value callers use and the stored index.
 */
package cn.quateza.patient.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NumberProgressBar extends View {
    private static String TOP_TEXT[] = {"非常轻松", "适中", "精疲力竭"};// 顶部的文字
    private static final String[] INDEX_DATA = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};// 底部的文字
    private int mTopTextColor = 0xff333333; // 标签颜色
    private float mTopTextSize = 12;// 标签字体大小

    private List<String> mTopText = new ArrayList<>();

    private int mReachColor[] = new int[]{0xffff7575, 0xffe81974}; // 已完成的进度的颜色
    private RectF mReachRectF = new RectF(0, 0, 0, 0);// 已到达矩形
    private Paint mReachPaint;
    private float mReachHeight = 11;// 已到达进度条的高度
    private int mReachTextColor = 0xff333333;// 已到达text的颜色
    /**
     * Zero-based step index 0–9; the default 6 reads as step 7 through getCurrentProgress.
     */
    private int currentProgress = 6;

    private int mUnReachColor[] = new int[]{0xffffffff, 0xffff7575}; // 未完成的进度的颜色
    private float mUnReachHeight = 11; // 未完成的进度条高度
    private Paint mUnReachPaint; // 画笔
    private RectF mUnReachRectF = new RectF(0, 0, 0, 0);// 未到达矩形
    private int mUnReachTextColor = 0xff999999;// 未到达text的颜色

    private int mBorderColor = 0xffe81974;
    private Paint mCirclePaint;
    private int mRadius = 13;  // 可移动圆的半径

    private float mBottomTextSize = 13;// 底部text的大小
    /**
     * Bottom labels; their count (10) sets how many steps are laid out, coloured and snapped to.
     */
    private List<String> mStrength = Arrays.asList(INDEX_DATA);
    private Paint mBottomPaint;
    private int mTopCoordinateX;
    private float mTopTextLength;// 标签文字的长度
    private int mCoordinateX;// 底部坐标
    private float mBottomTextLength;
    private int mTopAndCenterSpace = 12; // 顶部和第一个进度间距
    private int mCenterAndBottomSpace = 20;// 第一个进度和底部间距

    private int mWidth, mHeight;// 控件的宽度和高度

    /**
     * Thumb x in pixels; it is also where the reached and unreached bar segments meet.
     */
    private int mInitX;// 初始X
    private Paint mTopTextPaint;
    private float lastX;
    private float y;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTypeface = Typeface.createFromAsset(context.getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        mTopText.add(TOP_TEXT[0]);
        mTopText.add(TOP_TEXT[1]);
        mTopText.add(TOP_TEXT[2]);
        // The bottom-number paint built in initPaint takes mTypeface, so the font must be loaded
        // before this call.
        initPaint();
    }

    private void initPaint() {
        mTopTextPaint = new Paint();
        mTopTextPaint.setColor(mTopTextColor);
        mTopTextPaint.setTextSize(dipToPx(mTopTextSize));
        mTopTextPaint.setStyle(Paint.Style.FILL);
        mTopTextPaint.setAntiAlias(true);

        mReachPaint = new Paint();
        mReachPaint.setStyle(Paint.Style.FILL);
        mReachPaint.setAntiAlias(true);

        mUnReachPaint = new Paint();
        mUnReachPaint.setStyle(Paint.Style.FILL);
        mUnReachPaint.setAntiAlias(true);

        mBottomPaint = new Paint();
        mBottomPaint.setTypeface(mTypeface);
        mBottomPaint.setTextSize(dipToPx(mBottomTextSize));
        mBottomPaint.setStyle(Paint.Style.FILL);
        mBottomPaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
    }

    private Typeface mTypeface;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The step pitch used throughout is mCoordinateX + mBottomTextLength, where
        // mBottomTextLength is the width of "3" and mCoordinateX is (content width − width("0") −
        // 2·width("10")) / 10 − 1; e.g. 1000 px, no padding, widths 20, 20 and 40 give (1000 − 20
        // − 80) / 10 − 1 = 89 and a pitch of 109.
        mWidth = w;
        mHeight = h;

        // 测量底部文字宽度
        mBottomTextLength = mBottomPaint.measureText(mStrength.get(2));
        // 计算底部两个文字的坐标点
        mCoordinateX = (int) ((mWidth - getPaddingLeft() - getPaddingRight()
                - mBottomPaint.measureText("0") - mBottomPaint.measureText("10") * 2) / mStrength.size() - 1);
        // 计算顶部三个文字坐标
        mTopTextLength = mTopTextPaint.measureText(mTopText.get(0));
        // With three labels the middle one lands at (mTopCoordinateX + mTopTextLength)·1 = (W −
        // 2L)/2 + L = W/2, so it sits at the content centre whatever the first label's width L is;
        // the divisor needs at least two labels, and the constructor and setLabs always supply
        // three.
        mTopCoordinateX = (int) ((mWidth - getPaddingLeft() - getPaddingRight() - mTopTextLength * 2) / (mTopText.size() - 1));

        // 进度条中间线
        int top = dipToPx(mTopTextSize) + dipToPx(mTopAndCenterSpace);
        // Each gradient spans x from 0 to mWidth at the bar's height, so the reached colour shades
        // across the whole view wherever the thumb splits the bar.
        LinearGradient linearGradient = new LinearGradient(0, top, mWidth, top + dipToPx(mUnReachHeight), mReachColor, null, Shader.TileMode.CLAMP);
        mReachPaint.setShader(linearGradient);

        LinearGradient unLinearGradient = new LinearGradient(0, top, mWidth, top + dipToPx(mUnReachHeight), mUnReachColor, null, Shader.TileMode.CLAMP);
        mUnReachPaint.setShader(unLinearGradient);
        // Places the thumb from the stored index, e.g. 6 × 109 = 654; this also applies a
        // setCurrentProgress made before layout, when the pitch was still 0.
        mInitX = (int) (currentProgress * (mCoordinateX + mBottomTextLength));
        lastX = mInitX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // drawRect sets mUnReachRectF, whose top and bottom drawCircle and drawBottomText read, so
        // it must run before them.
        drawTopText(canvas);
        drawRect(canvas);
        drawCircle(canvas);
        drawBottomText(canvas);

        canvas.restore();
    }

    public void setCurrentProgress(int currentProgress) {
        // Callers pass 1–10 and the index 0–9 is stored, so setCurrentProgress(7) moves the thumb
        // to 6 × pitch.
        this.currentProgress = currentProgress - 1;
        mInitX = (int) (this.currentProgress * (mCoordinateX + mBottomTextLength));
        lastX = mInitX;
        invalidate();
    }

    /**
     * 设置滑动条的标签的文字
     *
     * @param left
     * @param center
     * @param right
     */
    public void setLabs(String left, String center, String right) {
        // Labels are replaced rather than appended, keeping the three entries that the
        // left/centre/right layout in drawTopText relies on.
        mTopText.clear();
        mTopText.add(left);
        mTopText.add(center);
        mTopText.add(right);
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress + 1;
    }

    /**
     * 画顶部的文字
     *
     * @param canvas
     */
    private void drawTopText(Canvas canvas) {
        String indexText;
        for (int i = 0; i < mTopText.size(); ++i) {
            indexText = mTopText.get(i);
            if (i == 0) {//居左边
                mTopTextPaint.setTextAlign(Paint.Align.LEFT);
                // Baseline is the top padding plus the label text size in px.
                canvas.drawText(indexText, getPaddingLeft(), getPaddingTop() + dipToPx(mTopTextSize), mTopTextPaint);
            } else if (i == mTopText.size() - 1) {//居右边
                mTopTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(indexText, mWidth - getPaddingRight(), getPaddingTop() + dipToPx(mTopTextSize), mTopTextPaint);
            } else {
                mTopTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(indexText, (mTopCoordinateX + mTopTextLength) * i, getPaddingTop() + dipToPx(mTopTextSize), mTopTextPaint);
            }
        }
    }

    /**
     * 画矩形
     *
     * @param canvas
     */
    private void drawRect(Canvas canvas) {
        // 未到达矩形的位置
        mUnReachRectF.left = mInitX;
        mUnReachRectF.right = mWidth - getPaddingRight();
        mUnReachRectF.top = dipToPx(mTopTextSize) + dipToPx(mTopAndCenterSpace);
        mUnReachRectF.bottom = mUnReachRectF.top + dipToPx(mUnReachHeight);
        // The unreached segment runs from the thumb to the right edge and is drawn first; half the
        // bar height as the corner radius gives round ends.
        canvas.drawRoundRect(mUnReachRectF, dipToPx(mUnReachHeight / 2), dipToPx(mUnReachHeight / 2), mUnReachPaint);

        // 已到达矩形的位置
        mReachRectF.left = getPaddingLeft();
        // The reached segment ends at the thumb x, so the two segments meet under the circle.
        mReachRectF.right = mUnReachRectF.left;
        mReachRectF.top = mUnReachRectF.top;
        mReachRectF.bottom = mUnReachRectF.bottom;
        canvas.drawRoundRect(mReachRectF, dipToPx(mReachHeight / 2), dipToPx(mReachHeight / 2), mReachPaint);
    }

    /**
     * 设置移动的圆
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        // Three passes give a white disc, a 1 dp ring in the border colour, and a small filled
        // centre dot.
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.WHITE);
        drawCommonCircle(canvas, mRadius);

        mCirclePaint.setStyle(Paint.Style.STROKE);// 空心
        mCirclePaint.setStrokeWidth(dipToPx(1));
        mCirclePaint.setColor(mBorderColor);
        drawCommonCircle(canvas, mRadius);

        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mBorderColor);
        // drawCommonCircle converts its radius from dp again, so this px value is scaled twice: at
        // density 3, dipToPx(0.5f) = 2 and the dot radius becomes 6 px.
        drawCommonCircle(canvas, dipToPx(0.5f));
    }

    /**
     * 画圆
     *
     * @param canvas
     * @param radius
     */
    private void drawCommonCircle(Canvas canvas, int radius) {
        // Keeps the centre x within [radius, mWidth − radius] in px so the whole circle stays
        // inside the view; in between it follows mInitX, which equals mUnReachRectF.left.
        // Vertically the centre is on the bar's midline.
        if (mInitX <= dipToPx(mRadius)) { // 第一个点的位置
            canvas.drawCircle(dipToPx(mRadius), mUnReachRectF.top + dipToPx(mUnReachHeight) / 2, dipToPx(radius), mCirclePaint);
        } else if (mInitX >= mWidth - dipToPx(mRadius)) { // 最后一个点的位置
            canvas.drawCircle(mWidth - dipToPx(mRadius), mUnReachRectF.top + dipToPx(mUnReachHeight) / 2, dipToPx(radius), mCirclePaint);
        } else {
            canvas.drawCircle(mUnReachRectF.left, mUnReachRectF.top + dipToPx(mUnReachHeight) / 2, dipToPx(radius), mCirclePaint);
        }
    }

    /**
     * 画底部的文字
     *
     * @param canvas
     */
    private void drawBottomText(Canvas canvas) {
        int size = mStrength.size();
        // Baseline sits below the bar by the gap plus the text size, shifted further by both
        // vertical paddings.
        float y = mUnReachRectF.bottom + dipToPx(mCenterAndBottomSpace) + dipToPx(mBottomTextSize) + getPaddingBottom() + getPaddingTop();

        String indexText;
        float pos;
        for (int i = 0; i < size; ++i) {
            indexText = mStrength.get(i);
            if (i == 0) {//居左边
                mBottomPaint.setTextAlign(Paint.Align.LEFT);
                // Step 1 always uses the reached colour, since the thumb is never left of it.
                mBottomPaint.setColor(mReachTextColor);
                canvas.drawText(indexText, getPaddingLeft(), y, mBottomPaint);
            } else if (i == size - 1) {//居右边
                mBottomPaint.setTextAlign(Paint.Align.RIGHT);
                // The last number counts as reached once the thumb is within the width of "10"
                // plus half the radius of the right edge; this includes the mWidth position that
                // the touch snap uses for step 10.
                if (mInitX >= mWidth - getPaddingRight() - mBottomPaint.measureText("10") - dipToPx(mRadius) / 2) {
                    mBottomPaint.setColor(mReachTextColor);
                } else {
                    mBottomPaint.setColor(mUnReachTextColor);
                }

                canvas.drawText(indexText, mWidth - getPaddingRight(), y, mBottomPaint);
            } else {
                mBottomPaint.setTextAlign(Paint.Align.CENTER);
                // Centred at i × pitch and coloured as reached when the thumb is at or past that
                // x.
                pos = (mCoordinateX + mBottomTextLength) * i;
                if (mInitX >= pos) {
                    mBottomPaint.setColor(mReachTextColor);
                } else {
                    mBottomPaint.setColor(mUnReachTextColor);
                }
                canvas.drawText(indexText, pos, y, mBottomPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        result = size;
        // The width always takes the spec size. The height does too, except under AT_MOST, where
        // it is the stacked content height (top text, gap, bar, gap, bottom text, padding) capped
        // at the offered size; the first test is implied by the second.
        if (mode != MeasureSpec.EXACTLY && mode == MeasureSpec.AT_MOST && !isWidth) {
            int height = dipToPx(mTopTextSize) + dipToPx(mTopAndCenterSpace) + dipToPx(mUnReachHeight) + dipToPx(mCenterAndBottomSpace)
                    + dipToPx(mBottomTextSize) + getPaddingBottom() + getPaddingTop();
            result = Math.min(size, height);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches whose y lies between the top text size + 5 dp and that value plus the
        // circle diameter (26 dp) move the thumb.
        float top = dipToPx(mTopTextSize) + dipToPx(5);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                if (y > top && y < top + dipToPx(mRadius * 2)) {
                    mInitX = (int) event.getX();
                    // The right clamp keeps the thumb one radius inside the edge; x is not clamped
                    // on the left.
                    if (mInitX > mWidth - dipToPx(mRadius)) {
                        mInitX = mWidth - dipToPx(mRadius);
                    }

                    // lastX keeps the last in-band x, even from earlier gestures, or the position
                    // set by setCurrentProgress or a size change.
                    // UP and CANCEL snap from it even if this gesture never entered the band.
                    lastX = mInitX;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps lastX to a multiple of the pitch pos; e.g. pos 100 and lastX 260 falls in
                // [200, 300) and is 60 > 50 past 200, so the thumb goes to 300 and the index to 3.
                float pos = mCoordinateX + mBottomTextLength;

                for (int i = 0; i < mStrength.size(); ++i) {

                    if (i == 0 && lastX <= pos) { // 判断当前的mInitX大概处于哪个位置
                        // The first step compares against half of mCoordinateX rather than half of
                        // pos, and picks 0 or pos.
                        mInitX = lastX >= mCoordinateX / 2 ? (int) (pos) : 0;
                        currentProgress = lastX >= mCoordinateX / 2 ? i + 1 : i;
                        break;
                    } else if (i == mStrength.size() - 1 && lastX > (mStrength.size() - 2) * pos) {
                        mInitX = lastX - (mStrength.size() - 2) * pos >= pos / 2 ? mWidth : (int) ((mStrength.size() - 2) * pos);
                        currentProgress = lastX - (mStrength.size() - 2) * pos >= pos / 2 ? i : i - 1;
                        break;
                    } else if (i * pos <= lastX && (i + 1) * pos > lastX) {
                        mInitX = (int) (lastX - i * pos > pos / 2 ? (i + 1) * pos : i * pos);
                        currentProgress = lastX - i * pos > pos / 2 ? i + 1 : i;
                        break;
                    }
                }

                invalidate();
                break;
        }
        // Returning true for every event keeps the MOVE, UP and CANCEL of each gesture coming to
        // this view, even when it starts outside the band.
        return true;
    }


    private int dipToPx(float dip) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 12 dp at density 2.75 gives 33 + 0.5 → 33, and −1 dp at
        // density 1.5 gives −1.5 − 0.5 → −2.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.onProgressListener = progressListener;
    }

    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onProgress(int currentIndex);
    }
}
