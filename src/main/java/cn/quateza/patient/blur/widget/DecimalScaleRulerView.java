package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.quateza.patient.blur.R;

/**
 * A horizontal ruler picked by dragging or flinging: one tick is a tenth of the span factor (factor
 * 1: 0.1 per tick), a long labelled tick every ten, a middle tick every five. The value under the
 * centre line is reported, rounded to the tick, whenever it changes.
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private float mValue = 50;
    private float mMinValue = 0;
    private float mMaxValue = 100;
    private int mPerSpanValue = 1;

    private int mItemSpacing = 20;
    private int mMaxLineHeight = 64;
    private int mMiddleLineHeight = 48;
    private int mMinLineHeight = 28;
    private int mTextMarginTop = 12;
    private int mLineWidth = 2;

    private int mTotalLine;
    private int mMaxOffset;
    private float mOffset;
    private int mLastX;
    private int mMove;
    private final int mMinVelocity;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener mListener;

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.res_gray_9));
        mLinePaint.setStrokeWidth(mLineWidth);
        mCenterPaint.setColor(ContextCompat.getColor(context, R.color.blur_56C66A));
        mCenterPaint.setStrokeWidth(mLineWidth * 2);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.res_gray_6));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(24);
    }

    /**
     * Sizes in pixels: tick spacing, long, middle and short tick heights, the label's distance
     * below the ticks and the label size.
     */
    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
                         int textMarginTop, int textSize) {
        mItemSpacing = itemSpacing;
        mMaxLineHeight = maxLineHeight;
        mMiddleLineHeight = middleLineHeight;
        mMinLineHeight = minLineHeight;
        mTextMarginTop = textMarginTop;
        mTextPaint.setTextSize(textSize);
    }

    /** Starts at value on a ruler from minValue to maxValue, a tick being perSpanValue / 10. */
    public void initViewParam(float defaultValue, float minValue, float maxValue, int perSpanValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mPerSpanValue = perSpanValue;
        mValue = Math.max(minValue, Math.min(maxValue, defaultValue));
        mTotalLine = (int) ((mMaxValue - mMinValue) * 10 / mPerSpanValue) + 1;
        mMaxOffset = -(mTotalLine - 1) * mItemSpacing;
        mOffset = (mMinValue - mValue) / mPerSpanValue * mItemSpacing * 10;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float center = width / 2f;
        float textBase = mMaxLineHeight + mTextMarginTop - mTextPaint.ascent();
        int first = Math.max(0, (int) ((-mOffset - center) / mItemSpacing));
        for (int i = first; i < mTotalLine; i++) {
            float x = center + mOffset + i * mItemSpacing;
            if (x > width) {
                break;
            }
            int height = i % 10 == 0 ? mMaxLineHeight : i % 5 == 0 ? mMiddleLineHeight : mMinLineHeight;
            canvas.drawLine(x, 0, x, height, mLinePaint);
            if (i % 10 == 0) {
                canvas.drawText(String.valueOf((int) (mMinValue + i * mPerSpanValue / 10f)), x, textBase, mTextPaint);
            }
        }
        canvas.drawLine(center, 0, center, mMaxLineHeight, mCenterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = x;
                mMove = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mMove = mLastX - x;
                mLastX = x;
                moveBy(mMove);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinVelocity) {
                    mLastX = 0;
                    mScroller.fling(0, 0, (int) velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    invalidate();
                } else {
                    settle();
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                settle();
            } else {
                int x = mScroller.getCurrX();
                moveBy(mLastX - x);
                mLastX = x;
            }
        }
    }

    /** Moves the ruler by dx pixels (positive: towards larger values), within its ends. */
    private void moveBy(int dx) {
        mOffset -= dx;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            mScroller.forceFinished(true);
        } else if (mOffset >= 0) {
            mOffset = 0;
            mScroller.forceFinished(true);
        }
        notifyValue();
        postInvalidate();
    }

    /** Snaps to the nearest tick. */
    private void settle() {
        mOffset = Math.round(mOffset / mItemSpacing) * mItemSpacing;
        notifyValue();
        postInvalidate();
    }

    private void notifyValue() {
        int tick = Math.round(-mOffset / mItemSpacing);
        float value = Math.round((mMinValue + tick * mPerSpanValue / 10f) * 10) / 10f;
        if (value != mValue) {
            mValue = value;
            if (mListener != null) {
                mListener.onValueChange(value);
            }
        }
    }
}
