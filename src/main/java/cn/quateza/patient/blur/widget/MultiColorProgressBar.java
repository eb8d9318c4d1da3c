/*
 * Draws a horizontal bar split into three or four segments, with a label, a marked current value
 * above the bar and boundary numbers below it. setData turns each interval's upper bound into
 * mBottomData and parses the value. onDraw then either paints placeholder text or calls
 * drawOrderRect, which places the marker with order or noOrder for each segment, draws the text
 * and the marker, and hands off to drawRect for the segments. Every step shares one Paint, so each
 * step resets the size, color, alignment and bold flag it needs.
 */
package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.quateza.patient.domainlib.blur.Interval;

import java.util.ArrayList;
import java.util.List;

public class MultiColorProgressBar extends View {
    private Paint mPaint;
    private String mLeftTopText; //左上显示文字
    private String mLeftBottonText;
    /**
     * Segment boundaries, one per interval upper bound. They keep the list's order when isOrder is
     * true and are reversed otherwise.
     */
    private List<Integer> mBottomData = new ArrayList<>();
    private List<String> mHint = new ArrayList<>();
    private int mCurrentData = 10;
    /**
     * Open end of the scale: the left edge of segment 0 when isOrder is true, and the right edge
     * of the last segment otherwise.
     */
    private int mMin = 0;

    private float vHeight = dip2Px(25);
    private float mHeight;
    private int mWidth;
    /**
     * Left margin reserved for the top-left label; the bar spans from here to mWidth. It is
     * computed once, in init.
     */
    private float mSpace;

    /**
     * Starts true, so only placeholder text shows until setData supplies intervals and a value.
     */
    private boolean isEmpty = true;

    private String mUnit = "(次/分)";

    private boolean isOrder; //是否是正序

    public MultiColorProgressBar(Context context) {
        this(context, null);
    }

    public MultiColorProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColorProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init measures mLeftTopText, so the default label has to be set before it runs.
        mLeftTopText = "心率上升速度";
        mLeftBottonText = "较差";
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(14);
        mHint.add("优秀");
        mHint.add("标准");
        // The width is measured at a raw size of 14 and then scaled by dip2Px, which approximates
        // the width at 14dp; 25dp of padding follows it.
        mSpace = dip2Px(mPaint.measureText(mLeftTopText)) + dip2Px(25);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            mWidth = right - left;
            mHeight = bottom - top;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isEmpty) {
            mPaint.setColor(Color.parseColor("#ff333333"));
            mPaint.setTextSize(dip2Px(14));
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLeftTopText, 0, mHeight / 2, mPaint);
            mPaint.setTextSize(dip2Px(18));
            mPaint.setFakeBoldText(true);
            canvas.drawText(mLeftBottonText, mSpace + dip2Px(40), mHeight / 2, mPaint);

        } else {

            float currentX = 0;//当前标识的X坐标
            // Width of one segment. A 400px view with a 100px margin and 3 bounds gives 100px per
            // segment.
            float mXCoordinate = (mWidth - mSpace) / (mBottomData.size());
            drawOrderRect(canvas, mXCoordinate, currentX);
            mPaint.setColor(Color.parseColor("#ff333333"));
            mPaint.setTextSize(dip2Px(13));
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLeftTopText, 0, dip2Px(24), mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));

    }

    private int measure(int measureSpec, boolean isWidth) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        // Height is derived from the text when not given exactly
        if (mode != MeasureSpec.EXACTLY && !isWidth) {
            mPaint.setTextSize(dip2Px(13));
            float textHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
            // Two 13dp text lines, the value row and the boundary-label row, plus the gap vHeight
            // between them.
            mHeight = textHeight * 2 + vHeight;
            result = (int) mHeight;
        }
        return result;
    }

    /**
     * currentX is measured from mSpace until the margin is added after the loop.
     */
    private void drawOrderRect(Canvas canvas, float mXCoordinate, float currentX) {
        mPaint.setTextSize(dip2Px(11));
        mPaint.setTextSize(dip2Px(16));
        // The marker stays at least half the wider of the value text and 8dp away from the bar
        // ends, so the centered number stays inside the view.
        float tempSize = mPaint.measureText(mCurrentData + "");
        int textSize = dip2Px(8);
        tempSize = tempSize > textSize ? tempSize : textSize;
        //计算黑色标识的位置
        int len = mBottomData.size();
        mPaint.setTextSize(dip2Px(11));
        float textHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#ff999999"));
        // order and noOrder return currentX unchanged unless the value falls in segment i, so a
        // later matching segment overrides an earlier one.
        for (int i = 0; i < len; i++) {
            if (isOrder) {
                currentX = order(i, currentX, mXCoordinate, len, tempSize);
            } else {
                currentX = noOrder(i, currentX, mXCoordinate, len, tempSize);
            }
            // The two hints go under segments 0 and 1 of a three-segment bar, or under segments 1
            // and 2 of a four-segment bar. Other counts show no hints.
            if (len == 3 && i < len - 1) {
                canvas.drawText(mHint.get(i), i * mXCoordinate + mXCoordinate / 2 + mSpace, textHeight * 2 + vHeight, mPaint);
            } else if (len == 4 && i > 0 && i < len - 1) {
                canvas.drawText(mHint.get(i - 1), i * mXCoordinate + mXCoordinate / 2 + mSpace, textHeight * 2 + vHeight, mPaint);
            }

            // The joint between segments i and i+1 shows bound i when isOrder is true and bound
            // i+1 otherwise, because the reversed list keeps each segment's left edge at its own
            // index.
            if (i < len - 1) {
                String val = "" + mBottomData.get(isOrder ? i : i + 1);
                canvas.drawText(val, (i + 1) * mXCoordinate + mSpace, textHeight * 2 + vHeight, mPaint);
            }

        }
        currentX = currentX + mSpace;
        // With four segments, the value takes the middle-segment color only inside segments 1 and
        // 2. With three segments it switches once it enters the last one, whose left edge mWidth -
        // mXCoordinate equals mSpace plus two segments.
        if (len == 4) {
            if (currentX >= mSpace + mXCoordinate && currentX <= mSpace + (mBottomData.size() - 1) * mXCoordinate) {
                mPaint.setColor(Color.parseColor("#ff4fc3f7"));
            } else {
                mPaint.setColor(Color.parseColor("#ffff6770"));
            }
        } else {
            if (currentX > mWidth - mXCoordinate) {
                mPaint.setColor(Color.parseColor("#ffff6770"));
            } else {
                mPaint.setColor(Color.parseColor("#ff4fc3f7"));
            }
        }
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(dip2Px(16));
        // Alignment is still CENTER from before the loop, and the triangle below uses the same
        // color.
        canvas.drawText(mCurrentData + "", currentX, textHeight, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dip2Px(13));
        float bottomTextHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
        mPaint.setTextSize(dip2Px(15));
        canvas.drawText(mLeftBottonText, 0, bottomTextHeight + dip2Px(28), mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Path path = new Path();
        path.moveTo(currentX - dip2Px(4), textHeight + dip2Px(4));
        path.lineTo(currentX + dip2Px(4), textHeight + dip2Px(4));
        path.lineTo(currentX, textHeight + dip2Px(4) + dip2Px(7));
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setFakeBoldText(false);
        drawRect(canvas, currentX, textHeight, mXCoordinate, len);
    }

    /**
     * Maps the value onto a scale that falls from left to right: segment i runs from
     * mBottomData[i] down to mBottomData[i+1], and the last segment runs down to mMin. With bounds
     * 100, 80, 60, 100px segments and value 70, the result is (80 - 70) * 100 / (80 - 60) = 50 in
     * segment 1, which gives 150.
     */
    private float noOrder(int i, float currentX, float mXCoordinate, int len, float tempSize) {
        //先计算进度条位置
        if (i == 0 && mCurrentData > mBottomData.get(i + 1)) {
            // Values above the first bound are capped, so the marker stops at the left end before
            // the half-width clamp.
            float cur = mCurrentData >= mBottomData.get(i) ? mBottomData.get(i) : mCurrentData;
            currentX = (mBottomData.get(i) - cur) * mXCoordinate / (mBottomData.get(0) - mBottomData.get(1));

            if (currentX < tempSize / 2) {
                currentX = tempSize / 2;
            }

        } else if (i == len - 1 && mCurrentData < mBottomData.get(len - 1)) {
            // Values below mMin are raised to it.
            float cur = mCurrentData < mMin ? mMin : mCurrentData;
            currentX = (mBottomData.get(i) - cur) * mXCoordinate / (mBottomData.get(i) - mMin);
            // Near the right end the marker is pinned so that, once mSpace is added, it sits at
            // mWidth - tempSize / 2 and the text ends at mWidth.
            if (mXCoordinate - currentX <= tempSize / 2) {
                currentX = mWidth - tempSize / 2 - mSpace;
            } else {
                currentX = currentX + i * mXCoordinate;
            }

        } else {
            // Both ends of the range are inclusive, so a value on a shared bound matches two
            // segments; both give the same x.
            if (i > 0 && i < len - 1 && mCurrentData <= mBottomData.get(i) && mCurrentData >= mBottomData.get(i + 1)) {
                currentX = (mBottomData.get(i) - mCurrentData) * mXCoordinate / (mBottomData.get(i) - mBottomData.get(i + 1));
                currentX = currentX + i * mXCoordinate;
            }

        }

        return currentX;
    }

    /**
     * Maps the value onto a rising scale: segment 0 runs from mMin to mBottomData[0], and segment
     * i runs from mBottomData[i-1] to mBottomData[i]. With bounds 60, 100, 140 and value 80,
     * segment 1 gives (80 - 60) * 100 / 40 = 50, plus 100, which is 150.
     */
    private float order(int i, float currentX, float mXCoordinate, int len, float tempSize) {
        if (i == 0) {
            // A value below mMin is not placed here, and currentX keeps whatever it held.
            if (mCurrentData >= mMin && mCurrentData < mBottomData.get(i)) {
                currentX = (mCurrentData - mMin) * mXCoordinate / (mBottomData.get(i) - mMin);
                if (currentX < tempSize / 2) {
                    currentX = tempSize / 2;
                }


            }

        } else if (i == len - 1) {
            if (mCurrentData >= mBottomData.get(i - 1)) {
                // The last segment takes every value from the previous bound upward, and values
                // beyond the last bound are capped at the right end.
                float cur = mCurrentData >= mBottomData.get(i) ? mBottomData.get(i) : mCurrentData;
                currentX = (cur - mBottomData.get(i - 1)) * mXCoordinate / (mBottomData.get(i) - mBottomData.get(i - 1));
                if (mXCoordinate - currentX <= tempSize / 2) {
                    currentX = mWidth - tempSize / 2 - mSpace;
                } else {
                    currentX = currentX + i * mXCoordinate;
                }

            }

        } else {
            // With rising bounds the lower end is inclusive and the upper end exclusive, so a
            // value matches at most one segment.
            if (mCurrentData >= mBottomData.get(i - 1) && mCurrentData < mBottomData.get(i)) {
                currentX = (mCurrentData - mBottomData.get(i - 1)) * mXCoordinate / (mBottomData.get(i) - mBottomData.get(i - 1));
                currentX = currentX + i * mXCoordinate;
            }
        }
        return currentX;
    }

    /**
     * The bar top sits 15dp below the value baseline, just under the triangle. Any count other
     * than four is drawn as three segments.
     */
    private void drawRect(Canvas canvas, float currentX, float textHeight, float mXCoordinate, int len) {
        if (len == 4) {
            drawFour(canvas, currentX, textHeight + dip2Px(15), mXCoordinate);
        } else {
            drawThree(canvas, currentX, textHeight + dip2Px(15), mXCoordinate);
        }
        mPaint.setTextSize(dip2Px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#ff999999"));
        float len2 = mPaint.measureText(mUnit);
        // Centering at mWidth minus half the text width right-aligns the unit to the view edge.
        canvas.drawText(mUnit, mWidth - len2 / 2, textHeight * 2 + vHeight, mPaint);
    }

    /**
     * Each end segment takes the occupied color only when the marker lies inside it. The two
     * middle segments always use the in-range value color.
     */
    private void drawFour(Canvas canvas, float currentX, float textHeight, float mXCoordinate) {
        RectF mF = new RectF();
        mF.top = textHeight;
        mF.bottom = mF.top + dip2Px(8);
        Path leftPath = new Path();
        Path rightPath = new Path();
        float len = dip2Px(8);
        float[] right = new float[]{0, 0, len, len, len, len, 0, 0};
        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so each path rounds
        // only the outer corners of its end.
        float[] left = new float[]{len, len, 0, 0, 0, 0, len, len};
        if (currentX < mSpace + mXCoordinate) {
            mPaint.setColor(Color.parseColor("#ffffd9db"));
        } else {
            mPaint.setColor(Color.parseColor("#ffebebeb"));
        }
        mF.left = mSpace;
        mF.right = mF.left + mXCoordinate - dip2Px(0.5f);
        leftPath.addRoundRect(mF, left, Path.Direction.CW);
        canvas.drawPath(leftPath, mPaint);
        mPaint.setColor(Color.parseColor("#ff4fc3f7"));
        // Each middle segment starts 1dp past the previous right edge and is 1dp narrower than a
        // full segment, which leaves gaps.
        mF.left = mF.right + dip2Px(1);
        mF.right = mF.left + mXCoordinate - dip2Px(1);
        canvas.drawRect(mF, mPaint);
        mPaint.setColor(Color.parseColor("#ff4fc3f7"));
        mF.left = mF.right + dip2Px(1);
        mF.right = mF.left + mXCoordinate - dip2Px(1);
        canvas.drawRect(mF, mPaint);

        if (currentX > mSpace + 3 * mXCoordinate) {
            mPaint.setColor(Color.parseColor("#ffffd9db"));
        } else {
            mPaint.setColor(Color.parseColor("#ffebebeb"));
        }
        mF.left = mWidth - mXCoordinate + dip2Px(0.5f);
        mF.right = mWidth;
        rightPath.addRoundRect(mF, right, Path.Direction.CW);
        canvas.drawPath(rightPath, mPaint);

    }

    /**
     * The first two segments always share one color, and only the last one changes once the marker
     * passes mSpace plus two segments.
     */
    private void drawThree(Canvas canvas, float currentX, float textHeight, float mXCoordinate) {
        RectF mF = new RectF();
        mF.top = textHeight;
        mF.bottom = mF.top + dip2Px(8);
        Path leftPath = new Path();
        Path rightPath = new Path();

        float len = dip2Px(8);
        float[] right = new float[]{0, 0, len, len, len, len, 0, 0};
        float[] left = new float[]{len, len, 0, 0, 0, 0, len, len};

        mPaint.setColor(Color.parseColor("#ff4fc3f7"));
        mF.left = mSpace;
        mF.right = mF.left + mXCoordinate - dip2Px(0.5f);
        leftPath.addRoundRect(mF, left, Path.Direction.CW);
        canvas.drawPath(leftPath, mPaint);

        mF.left = mF.right + dip2Px(1);
        mF.right = mF.left + mXCoordinate - dip2Px(1);
        canvas.drawRect(mF, mPaint);

        if (currentX > mSpace + 2 * mXCoordinate) {
            mPaint.setColor(Color.parseColor("#ffffd9db"));
        } else {
            mPaint.setColor(Color.parseColor("#ffebebeb"));
        }
        mF.left = mWidth - mXCoordinate + dip2Px(1);
        mF.right = mWidth;
        rightPath.addRoundRect(mF, right, Path.Direction.CW);
        canvas.drawPath(rightPath, mPaint);
    }


    public int dip2Px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3, 0.5dp gives 1.5
        // + 0.5 = 2px.
        return (int) (dipValue * scale + 0.5f);
    }


    public void setData(String leftTopText, String leftBottomText, boolean isOrder, List<Interval> data, String currentData) {
        this.mLeftTopText = leftTopText;
        this.isOrder = isOrder;
        mLeftBottonText = leftBottomText == null || leftBottomText.equals("") ? "--" : leftBottomText;
        // Empty or null input keeps the old bounds and value, which go unused in placeholder mode.
        if (data == null || data.isEmpty() || currentData == null) {
            isEmpty = true;
            invalidate();
            return;
        }
        isEmpty = false;
        mBottomData.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {

            mBottomData.add(isOrder ? data.get(i).upper : data.get(size - i - 1).upper);
        }
        // Decimals are truncated toward zero, so "72.9" becomes 72. Non-numeric text makes either
        // parse throw NumberFormatException.
        if (currentData.contains(".")) {
            mCurrentData = (int) Float.parseFloat(currentData);
        } else {
            mCurrentData = Integer.parseInt(currentData);
        }
        invalidate();
    }
}
