/*
 * Draws a circular progress dial with a gapped outer ring, a gray track, a filled centre disc
 * holding text and an icon, a progress arc that grows clockwise from the top, and two lines of
 * text below. onSizeChanged derives every size from the smaller side and builds the paths, so
 * calls made before layout are deferred, stored or only partly applied. initTotalNum sets the
 * total and the counts per arc step. Both setCurrentNum overloads then pass absolute counts to
 * drawProgress, which appends arc segments only for growth. setStatus swaps colours and icon
 * through status() and pulses the fill for WARNING and DANGEROURS, while start runs a countdown,
 * and isStart picks which layout onDraw uses.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.math.BigDecimal;

public class CircleSeekBarView 
	extends View
{
	/**
	 * Counts per arc step when the total is at least 1000; smaller totals use 1 count per step
	 * (see initTotalNum).
	 */
	private static final int DEFAULT_UNIT = 1000;
	
	private Paint mPaintCircleOutSideStrokeBg;
	private Paint mPaintCircleFillBg;
	private Paint mPaintCircleStroke;
	private Paint mPaintCircleStrokeBg;
	private Paint mPaintCircleText;
	private Paint mPaintBottomText;
	private Paint mPaintBitmap;
	
	/**
	 * -1 means no total is set; both setCurrentNum overloads throw while it is negative, and reset
	 * restores it.
	 */
	private int mTotalNum = -1;
	private int mUnit = DEFAULT_UNIT;
	private int mLastNum;
	/**
	 * Arc steps added so far, compared with totalProgress before each new batch is added.
	 */
	private int currentProgress;
	private int totalProgress;
	/**
	 * Counts received but not yet turned into arc steps; it can drop below zero when a step count
	 * rounds up.
	 */
	private int perNumPool;
	private float mCirclePointX;
	private float mCirclePointY;
	private float radius;
	private int progressWidth;
	private int textSpace;
	private RectF rect;
	private Path mCircleBgPath;
	private Path mOutsideCirclePath;
	private Path mCirclePath;
	/**
	 * Gap between the track and the outer ring; onSizeChanged replaces the initial 75 with a
	 * size-based value.
	 */
	private int outsideSpace = 75;
	
	private ValueAnimator valueAnimator;
	
	private float sweepAngle;
	/**
	 * Where the next arc segment begins, in Canvas degrees clockwise from three o'clock, so -90 is
	 * twelve o'clock; drawProgress advances it by each sweep.
	 */
	private float mStartAngle = -90.0f;
	private String mCircleText = "";
	private int normalColor;
	private int inThereColor;
	private int warningColor;
	private int dangeroursColor;
	private int white;
	private int gray7;
	private int gray70;
	private int grayF1;
	/**
	 * Half the centre text width plus half the bitmap's natural width; the text is pushed left and
	 * the icon right by the same amount.
	 */
	private int centerPointLong;
	private int centerPointOffset = 30;
	private int gray3;
	private String mBottomDes = "有效运动时长";
	private Status lastStatus = Status.NORMAL;
	private Bitmap bmp;
	private Bitmap bmpGray;
	private int bmpWidth;
	private int bmpHight;
	private RectF bitmapRectF;
	/**
	 * Icon for the progress layout: the gray one for NORMAL and the coloured one for the other
	 * states.
	 */
	private Bitmap drawBmp;

	private Rect bitmapRect;
	private String mBottonText = "";
	private int bottomDescTextSize;
	private int bottomTextSize;
	private ValueAnimator mValueAnimator;
	private float mColorAlpha;
	private int circleTextSize;
	private StatusCallback mStatusCallback;
	private String mUnitString1 = "'";
	private String mUnitString2 = "\"";
	/**
	 * Chooses the onDraw layout: false shows centred text only, true adds the icon and the
	 * progress arc; start clears it during the countdown.
	 */
	private boolean isStart; 
	private int bottonTextColor;
	private StartCallback mStartCallback;
	/**
	 * Saved by the animated setCurrentNum, together with mCurrentProgressNum, so
	 * progressChangeTask can replay the call once the view has been laid out.
	 */
	CircleSeekBarAnimationCallback callback;
	
	public void setStatusCallback(StatusCallback statusCallback) {
		this.mStatusCallback = statusCallback;
	}
	
	int mCurrentProgressNum;
	public CircleSeekBarView(Context context)
	{
		this(context,null);
	}
	
	public CircleSeekBarView(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}
	
	// 初始化自定义属性
	public CircleSeekBarView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CircleSeekBarView, defStyleAttr, 0);
		try {
			int indexCount = styledAttributes.getIndexCount();
			// Styled attribute indexes 0, 1 and 2 set the bottom text, bottom description and
			// centre text sizes; any left at 0 get defaults from the view size in onSizeChanged.
			for (int i = 0; i < indexCount; i++) {
				int attr = styledAttributes.getIndex(i);
				if(attr == 1){
					bottomDescTextSize = styledAttributes.getDimensionPixelSize(i, 0);
				}else if(attr == 0){
					bottomTextSize = styledAttributes.getDimensionPixelSize(i, 0);
				}else if(attr == 2){
					circleTextSize = styledAttributes.getDimensionPixelSize(i, 0);
				}
			}
		} finally{
			styledAttributes.recycle();
		}
		normalColor = context.getResources().getColor(R.color.gray_d);
		inThereColor = context.getResources().getColor(R.color.green_5db78a);
		warningColor = context.getResources().getColor(R.color.orange_f07613);
		dangeroursColor = context.getResources().getColor(R.color.red_e6371a);
		white = context.getResources().getColor(R.color.white);
		gray7 = context.getResources().getColor(R.color.gray_7);
		bottonTextColor = gray7;
		gray70 = context.getResources().getColor(R.color.gray_70);
		grayF1 = context.getResources().getColor(R.color.gray_f1);
		gray3 = context.getResources().getColor(R.color.color_text_grey_3);
		
		mPaintCircleOutSideStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleOutSideStrokeBg.setColor(context.getResources().getColor(R.color.gray_e3));
		mPaintCircleOutSideStrokeBg.setStrokeWidth(5);
		mPaintCircleOutSideStrokeBg.setStyle(Style.STROKE);
		
		mPaintCircleFillBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleFillBg.setColor(normalColor);
		mPaintCircleFillBg.setStrokeWidth(1);
		mPaintCircleFillBg.setStyle(Style.FILL);
		
		mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Both icons are decoded once here; bmp's size gives the source rect, and its aspect ratio
		// is reused in onSizeChanged to scale the drawn icon.
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_bmp);
		bmpGray = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_bmp_gray);
		drawBmp = bmpGray;
		bmpWidth = bmp.getWidth();
		bmpHight = bmp.getHeight();
		bitmapRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		
		// Placeholder paints so status() has non-null paints before layout; onSizeChanged replaces
		// them with configured ones.
		mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBottomText = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every dimension scales from the smaller side against a 528-unit design: at 528 px the
		// radius is 150, outer gap 34, stroke 25, text gap 20, offset 8 and icon width 43, and at
		// 1056 px each doubles. Integer division truncates before the values reach the float
		// fields.
		int maxWid = Math.min(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
		mCirclePointX = w / 2;
		mCirclePointY = h / 2;
		radius = maxWid * 150 / 528;
		outsideSpace  = maxWid * 34 / 528;
		progressWidth = maxWid * 25 / 528;
		textSpace = maxWid * 20 / 528;
		centerPointOffset = maxWid * 8 / 528;
		if(bottomDescTextSize == 0){
			bottomDescTextSize = maxWid / 20;
		}
		if(bottomTextSize == 0){
			bottomTextSize = maxWid / 15;
		}
		if(circleTextSize == 0){
			circleTextSize = maxWid / 8;
		}
		
		BigDecimal bwid = new BigDecimal(bmp.getWidth());
		BigDecimal bhigh = new BigDecimal(bmp.getHeight());
		// Height over width to four places, so a 40×60 icon gives 1.5, and an icon width of 43
		// then gives a drawn height of 64.
		double hw = bhigh.divide(bwid, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
		bmpWidth = maxWid * 43 / 528;
		bmpHight = (int) (bmpWidth * hw);
		
		
		// The new paints take the sizes just computed; this also sets the centre text colour back
		// to gray3, replacing any colour status() applied earlier, while the bottom text keeps
		// bottonTextColor.
		mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleStroke.setColor(gray70);
		mPaintCircleStroke.setStrokeWidth(progressWidth);
		mPaintCircleStroke.setStyle(Style.STROKE);
		
		mPaintCircleStrokeBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleStrokeBg.setColor(grayF1);
		mPaintCircleStrokeBg.setStrokeWidth(progressWidth);
		mPaintCircleStrokeBg.setStyle(Style.STROKE);
		
		mPaintCircleText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCircleText.setColor(gray3);
		mPaintCircleText.setStrokeWidth(5);
		mPaintCircleText.setTextSize(circleTextSize);
		mPaintCircleText.setTextAlign(Paint.Align.CENTER);
		mPaintCircleText.setStyle(Style.FILL_AND_STROKE);
		
		mPaintBottomText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBottomText.setColor(bottonTextColor);
		mPaintBottomText.setStrokeWidth(1);
		mPaintBottomText.setTextAlign(Paint.Align.CENTER);
		
		mCirclePath = new Path();
		mCircleBgPath = new Path();
		mOutsideCirclePath = new Path();
		
		// The bounds sit half a stroke outside radius, so the stroke's inner edge meets the filled
		// disc; the path starts as a zero-length arc at -90.
		rect  =  new RectF(mCirclePointX - radius - progressWidth/2, mCirclePointY - radius - progressWidth/2, mCirclePointX + radius + progressWidth/2, mCirclePointY + radius + progressWidth/2);
		mCirclePath.addArc(rect, mStartAngle , 0);
		
		RectF outSideRect  =  new RectF(mCirclePointX - radius - outsideSpace -  progressWidth, mCirclePointY - radius -outsideSpace - progressWidth, mCirclePointX + radius + outsideSpace + progressWidth, mCirclePointY + radius + outsideSpace + progressWidth);
		// Starting at 112 degrees and sweeping 316 leaves a 44-degree opening from 68 to 112,
		// centred on the bottom, where onDraw puts the bottom text at this ring's radius.
		mOutsideCirclePath.addArc(outSideRect,112,316);
		
		// The full track runs on the same centre line as the progress arc.
		mCircleBgPath.addCircle(mCirclePointX, mCirclePointY, radius + progressWidth/2, Path.Direction.CW);
		
		// Needs the centre text paint sized above, so it runs last.
		calculateCenterPointLong(mCircleText);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(!isStart){
			canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
			// 空心圆圈背景
			canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
			// 中间实心背景
			canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
			//对画笔进行全方位的声明
			FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
			// 中间文字
			
			canvas.drawText(mCircleText, mCirclePointX , mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) / 2f, mPaintCircleText);

			// Adding half of |ascent + descent| to y moves the baseline so the glyphs are centred
			// on that y, since ascent is negative; the centre text uses the same offset.
			mPaintBottomText.setTextSize(bottomTextSize);
			mPaintBottomText.setStyle(Style.FILL_AND_STROKE);
			FontMetrics fontMetrics2 = mPaintBottomText.getFontMetrics();
			// 底部文字
			canvas.drawText(mBottonText, mCirclePointX ,  mCirclePointY + radius + outsideSpace + progressWidth + Math.abs(fontMetrics2.descent + fontMetrics2.ascent) / 2f, mPaintBottomText);
			
			mPaintBottomText.setTextSize(bottomDescTextSize);
			mPaintBottomText.setStyle(Style.FILL);
			FontMetrics fontMetrics3 = mPaintBottomText.getFontMetrics();
			// The description goes textSpace plus one full text height below the bottom text's
			// centre line, reusing the first line's offset from fontMetrics2.
			canvas.drawText(mBottomDes, mCirclePointX ,  mCirclePointY + radius + outsideSpace + progressWidth +textSpace+ Math.abs(fontMetrics2.descent + fontMetrics2.ascent) / 2f + Math.abs(fontMetrics3.descent + fontMetrics3.ascent), mPaintBottomText);
		}else{
			// Progress layout: text and icon sit side by side around the centre, and the arc is
			// drawn after the fill so it lies over the track.
			canvas.drawPath(mOutsideCirclePath, mPaintCircleOutSideStrokeBg);
			// 空心圆圈背景
			canvas.drawPath(mCircleBgPath, mPaintCircleStrokeBg);
			// 中间实心背景
			canvas.drawCircle(mCirclePointX, mCirclePointY, radius, mPaintCircleFillBg);
			
			// bitmapRectF comes from calculateCenterPointLong and drawBmp from status(); the null
			// check covers the step in reset where drawBmp is cleared.
			if(drawBmp != null) canvas.drawBitmap(drawBmp, bitmapRect, bitmapRectF, mPaintBitmap);
			//对画笔进行全方位的声明
			FontMetrics fontMetrics = mPaintCircleText.getFontMetrics();
			// 中间文字
			canvas.drawText(mCircleText, mCirclePointX - (centerPointLong/2) - centerPointOffset/2, mCirclePointY + Math.abs(fontMetrics.descent + fontMetrics.ascent) / 2f, mPaintCircleText);
			// 信号带
			canvas.drawPath(mCirclePath, mPaintCircleStroke);
			mPaintBottomText.setTextSize(bottomTextSize);
			mPaintBottomText.setStyle(Style.FILL_AND_STROKE);
			FontMetrics fontMetrics2 = mPaintBottomText.getFontMetrics();
			// 底部文字
			canvas.drawText(mBottonText, mCirclePointX ,  mCirclePointY + radius + outsideSpace + progressWidth + Math.abs(fontMetrics2.descent + fontMetrics2.ascent) / 2f, mPaintBottomText);
			
			mPaintBottomText.setTextSize(bottomDescTextSize);
			mPaintBottomText.setStyle(Style.FILL);
			FontMetrics fontMetrics3 = mPaintBottomText.getFontMetrics();
			canvas.drawText(mBottomDes, mCirclePointX ,  mCirclePointY + radius + outsideSpace + progressWidth + textSpace+ Math.abs(fontMetrics2.descent + fontMetrics2.ascent) / 2f + Math.abs(fontMetrics3.descent + fontMetrics3.ascent), mPaintBottomText);
		}
	
		
	}
	
	/**
	 * 初始化值
	 * @param totalNum
	 * @param unitString1
	 * @param unitString2
	 */
	public void initTotalNum(int totalNum,String unitString1,String unitString2){
		int unit = DEFAULT_UNIT;
		// Empty or null strings keep the current minute and second suffixes, which start as ' and
		// ".
		if(!TextUtils.isEmpty(unitString1)){
			mUnitString1 = unitString1;
		}
		if(!TextUtils.isEmpty(unitString2)){
			mUnitString2 = unitString2;
		}
		// The bottom text shows zero seconds until progress arrives; arc progress already drawn is
		// not cleared here.
		mBottonText = 0 + mUnitString2;
		if(totalNum < unit) unit = 1;
		this.mUnit = unit;
		this.mTotalNum = totalNum;
		BigDecimal bunit = new BigDecimal(unit);
		BigDecimal btotal = new BigDecimal(mTotalNum);
		// totalProgress is the number of arc steps in the whole circle. 60000 with unit 1000 gives
		// 60, and 1500 gives 2 because 1.5 rounds half up. Totals below 1000 use a unit of 1, so
		// 500 gives 500 steps. It must be non-zero, since getRadio divides by it.
		this.totalProgress = btotal.divide(bunit, 0, BigDecimal.ROUND_HALF_UP).intValue() ;
		invalidate();
	}
	
	/**
	 * 设置当前值(总的都动画的)
	 * @param currentNum 
	 * @param animationCallback
	 */
	public void setCurrentNum(final int currentNum,@NonNull final CircleSeekBarAnimationCallback animationCallback){
		// The bottom time updates at once from the target; a zero target reports the stop at once
		// without animating and stores nothing for a retry.
		setBottomText(currentNum);
		this.callback = animationCallback;
		if(currentNum == 0){
			animationCallback.onAnimationStop();
		}else{
			
			this.mCurrentProgressNum = currentNum;
			
			// A negative total means initTotalNum has not been called since construction or reset.
			if(this.mTotalNum < 0) throw new NullPointerException("TotalNum must have value and greater than zero");
			int currtempNum = currentNum;
			if(currtempNum > this.mTotalNum) currtempNum = this.mTotalNum;
			
			// Before onSizeChanged there is no path or rect, so the call is replayed 100 ms later
			// through progressChangeTask with the saved number and callback, repeating until
			// layout has happened.
			if(mCirclePath==null||rect==null){ 
				removeCallbacks(progressChangeTask);
				postDelayed(progressChangeTask, 100);
				return;
			}
			
			// A new target replaces any pending retry and stops a running progress animation;
			// drawProgress keeps its pooled state, so the arc continues from its current length.
			removeCallbacks(progressChangeTask);
			if(valueAnimator!=null&&valueAnimator.isRunning()){
				valueAnimator.cancel();
			}
			final float radio = getSwipeRadio(currtempNum);
			// Animates 0 to 1000×ratio over 3000×ratio ms, so the full total takes 3 s; with total
			// 60000 and target 30000, a ratio of 0.5 gives 0 to 500 over 1500 ms. A zero total
			// makes the division in getSwipeRadio throw ArithmeticException.
			valueAnimator = ValueAnimator.ofFloat(0f, 1000f * radio);
			valueAnimator.setDuration((long) (3000 * radio));
			valueAnimator.setInterpolator(new AccelerateInterpolator(1f));
			valueAnimator.addUpdateListener(new AnimatorUpdateListener() {  
				@Override  
				public void onAnimationUpdate(ValueAnimator animation) {
					
					float animatedValue = (Float) animation.getAnimatedValue();
					LogHelper.d("animatedValue", String.valueOf(animatedValue));
					// Each frame turns the value back into an absolute count, e.g. 250 gives
					// 60000×250/1000 = 15000; drawProgress adds only the rise since its last call,
					// and the frame equal to the target draws and then reports the stop.
					if(radio * 1000 > animatedValue){
						int drawNum = (int) (mTotalNum * animatedValue/1000f);
						drawProgress(drawNum);
					}else if(radio * 1000 == animatedValue){
						int drawNum = (int) (mTotalNum * animatedValue/1000f);
						drawProgress(drawNum);
						animationCallback.onAnimationStop();
					}else{
						animationCallback.onAnimationStop();
					}
				}  
			});  
			// This overload does not set isStart, so the arc shows only once another call or the
			// end of the countdown has set it.
			valueAnimator.start();
		}
	}
	
	/**
	 * 设置当前值（只设置当前当前刷新的塊）
	 * @param currNum 
	 */
	public void setCurrentNum(int currNum){
		
		if(this.mTotalNum < 0){
			throw new NullPointerException("TotalNum must have value and greater than zero");
		}
		
		// Switches to the progress layout; before layout the count is still pooled and steps are
		// counted, but no arc is added for them.
		isStart = true;
		
		setBottomText(currNum);
		
		drawProgress(currNum);
	}
	
	/**
	 * 画圆
	 * @param currNum
	 */
	private void drawProgress(int currNum) {
		int currtempNum = currNum;
		// Counts above the total are clamped to it.
		if(currtempNum > this.mTotalNum) currtempNum = this.mTotalNum;
		int dValue = currtempNum - this.mLastNum;
		if(dValue < 0) dValue = 0;
		mLastNum += dValue;
		// Progress arrives as absolute values. Only the rise since the last call is pooled, and a
		// drop adds nothing, so the arc never shrinks here. mLastNum keeps the highest value
		// seen, so a later rise is counted only above it.
		this.perNumPool += dValue;
		// Steps are taken only once a full unit has pooled, and the step count rounds half up:
		// with unit 1000 a pool of 1600 gives 2 steps and leaves -400, while 1400 gives 1 and
		// leaves 400.
		if (this.perNumPool >= this.mUnit) {
			int moveProgressNum = getMoveProgressNum(this.perNumPool);
			this.perNumPool -= this.mUnit * moveProgressNum;
			
			// Steps are added while currentProgress has not passed totalProgress, and a single
			// batch never sweeps more than a full circle.
			if(this.currentProgress <= this.totalProgress){
				this.currentProgress += moveProgressNum;
				double radio = getRadio(moveProgressNum);
				if(radio > 1) radio = 1;
				
				if(mCirclePath!=null&&rect!=null){
					// Each batch appends its own arc segment: with 60 total steps one step has
					// ratio 0.0166667 and sweeps 6 degrees, and the next segment starts 6 degrees
					// further on.
					sweepAngle = (float) (360 * radio);
					mCirclePath.addArc(rect, mStartAngle, sweepAngle); 
					mStartAngle += sweepAngle;
					invalidate();
				}
			}
		}
	}
	
	/**
	 * 設置底部时间
	 * @param currNum
	 */
	private void setBottomText(int currNum){
		// Integer division drops the remainder, so 125400 gives 125 s, shown as 2'5" with the
		// default suffixes; 45000 gives 45" with no minutes, 60000 gives 1'0", and anything under
		// 1000 gives 0".
		int currTotalUnitSec = currNum / 1000; // 转换单位 转成秒
		if (currTotalUnitSec <= 0) {
			mBottonText = 0 + mUnitString2;
		} else {
			int min = currTotalUnitSec / 60;
			int second = currTotalUnitSec % 60;
			
			String minS = "";
			String secondS = "";
			
			if(min != 0){
				minS = min + mUnitString1;
			}
			
			if(second != 0){
				secondS = second + mUnitString2;
			}else{
				secondS = 0 + mUnitString2;
			}
			
			mBottonText = minS + secondS;
		}
	}
	
	/**
	 * 設置中间时间
	 * @param text
	 */
	public void setCircleText(String text){
		isStart = true;
		mCircleText = text;
		// Before layout the text is only stored; onSizeChanged measures it then.
		if (mCirclePath != null && rect != null) {
			calculateCenterPointLong(mCircleText);
			invalidate();
		}
	}
	
	/**
	 * 设置底部时间颜色
	 * @param resId
	 */
	public void setBottonTextColor(int resId){
		// Takes a colour resource id, not a colour value; the value is kept so the paint rebuilt
		// in onSizeChanged reuses it, and it shows on the next redraw.
		bottonTextColor = getContext().getResources().getColor(resId);
		if(mPaintBottomText != null){
			mPaintBottomText.setColor(bottonTextColor);
		}
	}

	
	/**
	 * 正常，优秀，警告，结束 状态的切换
	 * @param s
	 * @param durtime 动画起始到结束的时间
	 */
	public void setStatus(Status s,int durtime){
		isStart = true;
		
	    // status() applies colours, icon and callback straight away, even before layout, and
	    // reports whether s equals the last status; the animator work below runs only for a change
	    // after layout.
	    boolean isEquals = status(s);
	    final Status tempS = s;
		if (mCirclePath != null && rect != null &&!isEquals) {
			// Cancelling the pulse leaves the solid fill colour status() has just set.
			if(tempS == Status.NORMAL ||tempS == Status.INTHERE){				
				if(mValueAnimator!=null&&mValueAnimator.isRunning()){
					mValueAnimator.cancel();
				}
				invalidate();
			}else if(tempS == Status.WARNING||tempS == Status.DANGEROURS){
				if(mValueAnimator!=null&&mValueAnimator.isRunning()){
					mValueAnimator.cancel();
				}
				// Pulses from 1 to 0.5 every durtime ms and restarts forever, until another status
				// change or reset cancels it.
				mValueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
				mValueAnimator.setDuration(durtime);
				mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);   
				mValueAnimator.setInterpolator(new AccelerateInterpolator(1f));
				mValueAnimator.addUpdateListener(new AnimatorUpdateListener() {  
					@Override  
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mColorAlpha = (Float) valueAnimator.getAnimatedValue();  
						// Only the red channel changes: above 0.8 it is 239×alpha (0.9 gives 215),
						// at or below 0.8 it is (1.5 − alpha)×239 (0.8 gives 167, 0.5 gives 239),
						// with 230 in place of 239 for DANGEROURS. setARGB overrides the fill
						// status() set.
						if(mColorAlpha>0.8){
							if(tempS == Status.WARNING){
								mPaintCircleFillBg.setARGB(255, (int) (239 * mColorAlpha), 118, 19);//1-0.5 0-0.5
							}else{
								mPaintCircleFillBg.setARGB(255, (int) (230 * mColorAlpha), 55, 26);//1-0.5 0-0.5
							}
						}else{
							if(tempS == Status.WARNING){
								mPaintCircleFillBg.setARGB(255, (int) ((1-mColorAlpha + 0.5f) *239), 118, 19);//1-0.5 0-0.5
							}else{
								mPaintCircleFillBg.setARGB(255, (int) ((1-mColorAlpha + 0.5f) *230), 55, 26);//1-0.5 0-0.5
							}
						}
						invalidate();
					}  
				});  
				mValueAnimator.start();
			}
		}
		
		
	}
	
	private boolean status(Status s){
		boolean isEquals = false;
		// Repeating the current status reapplies only the text colour, plus fill, gray icon and
		// onNormal for NORMAL, so a running pulse keeps its fill.
		if(lastStatus.equals(s)) {
			switch (s) {
			case NORMAL:
				mPaintCircleFillBg.setColor(normalColor);
				mPaintCircleText.setColor(gray3);
				drawBmp = bmpGray;
				if(mStatusCallback != null){
					mStatusCallback.onNormal();
				}
				break;
			case INTHERE:
				mPaintCircleText.setColor(white);
				break;
			case      WARNING:
				mPaintCircleText.setColor(white);
				break;
			case      DANGEROURS:
				mPaintCircleText.setColor(white);
				break;
			default:
				mPaintCircleFillBg.setColor(normalColor);
				mPaintCircleText.setColor(gray3);
				drawBmp = bmpGray;
				if(mStatusCallback != null){
					mStatusCallback.onNormal();
				}
				break;
			}
			isEquals = true;
		}else{
			// A new status is recorded and applied only when the paints and drawBmp are non-null;
			// otherwise nothing changes, lastStatus included.
			if(mPaintCircleFillBg != null && mPaintCircleText != null&& drawBmp != null){
				lastStatus = s;
				switch (s) {
				case NORMAL:
					mPaintCircleFillBg.setColor(normalColor);
					mPaintCircleText.setColor(gray3);
					drawBmp = bmpGray;
					if(mStatusCallback != null){
						mStatusCallback.onNormal();
					}
					break;
				case INTHERE:
					mPaintCircleFillBg.setColor(inThereColor);
					mPaintCircleText.setColor(white);
					drawBmp = bmp;
					if(mStatusCallback != null){
						mStatusCallback.onInThere();
					}
					break;
				case      WARNING:
					mPaintCircleFillBg.setColor(warningColor);
					mPaintCircleText.setColor(white);
					drawBmp = bmp;
					if(mStatusCallback != null){
						mStatusCallback.onWarning();
					}
					break;
				case      DANGEROURS:
					mPaintCircleFillBg.setColor(dangeroursColor);
					mPaintCircleText.setColor(white);
					drawBmp = bmp;
					if(mStatusCallback != null){
						mStatusCallback.onDangerours();
					}
					break;
				// Any other value is treated as NORMAL.
				default:
					mPaintCircleFillBg.setColor(normalColor);
					mPaintCircleText.setColor(gray3);
					drawBmp = bmpGray;
					if(mStatusCallback != null){
						mStatusCallback.onNormal();
					}
					break;
				}	
			}
		}
		
		
		return isEquals;
	}
	
	/**
	 * 计算总体的长度
	 * @param text
	 */
	private void calculateCenterPointLong(String text){
		// For text 100 px wide, a 40 px icon and offset 8, centerPointLong is 70, so the text
		// centre sits 39 px left of the view centre and the icon centre 39 px right.
		Rect lRect = new Rect();
		mPaintCircleText.getTextBounds(text, 0, text.length(), lRect);
		centerPointLong = lRect.width() / 2 + bmp.getWidth()/2;
		bitmapRectF = new RectF(mCirclePointX - bmpWidth/2 + centerPointLong/2 +centerPointOffset/2, mCirclePointY -bmpHight/2 , mCirclePointX + bmpWidth/2+centerPointLong/2+centerPointOffset/2, mCirclePointY+bmpHight/2);
	}
	
	/**
	 * 每moveProgressNum数计算一次位置
	 * @param num
	 * @return
	 */
	private int getMoveProgressNum(int num){
		// Rounds half up: with unit 1000, 1499 gives 1 and 1500 gives 2.
		BigDecimal bunit = new BigDecimal(this.mUnit);
		int moveProgressNum = new BigDecimal(num).divide(bunit, 0, BigDecimal.ROUND_HALF_UP).intValue();
		return moveProgressNum;
	}
	
	private double getRadio(int moveProgressNum){
		// A batch's share of the full circle to seven places: 1 of 60 steps gives 0.0166667.
		BigDecimal total = new BigDecimal(this.totalProgress);
		double radio = new BigDecimal(moveProgressNum).divide(total, 7, BigDecimal.ROUND_HALF_UP).doubleValue();
		return radio;
	}
	
	private float getSwipeRadio(int currentNum) {
		// Target over total to seven places, e.g. 30000 of 60000 gives 0.5; setCurrentNum clamps
		// the target first, so the result stays within 0 to 1.
		BigDecimal total = new BigDecimal(mTotalNum);
		return new BigDecimal(currentNum).divide(total, 7, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	/**
	 * 底部说明
	 * @param bottomDesc
	 */
	public void setBottomDesc(String bottomDesc){
		// Shown on the next redraw.
		mBottomDes = bottomDesc;
	}
	
	
	/**
	 * 重置
	 */
	public void reset(){
		// Returns to the countdown layout with default texts and no progress; mTotalNum goes back
		// to -1, so initTotalNum must be called before progress is set again.
		mCircleText = "";
		lastStatus = Status.NORMAL;
		mBottomDes = "有效运动时长";
		mBottonText = 0 + mUnitString2;
		if(mValueAnimator != null){
			mValueAnimator.cancel();
			mValueAnimator = null;
		}
		this.mStartAngle = -90.0f;
		this.mTotalNum = -1;
		this.sweepAngle = 0;
		this.currentProgress = 0;
		this.mLastNum = 0;
		this.perNumPool = 0;
		// mCirclePath and rect are created in onSizeChanged, so before layout there is no arc to clear.
		if(mCirclePath != null && rect != null){
			mCirclePath.reset();
			mCirclePath.addArc(rect, mStartAngle, sweepAngle); 
		}
		// the shared bitmaps are reused after a reset, so they are only released from drawing
		if(drawBmp != null){
			drawBmp = null;
		}
		isStart = false;
		// With lastStatus already NORMAL, status() takes its repeat branch: normal fill, gray
		// text, gray icon and onNormal, with no pulse started.
		setStatus(lastStatus, 0);
		invalidate();
	}
	
	/**
	 * 开始
	 * @param timeS
	 */
	public void start(int timeS){
		// Counts timeS down to 0 in the centre over timeS seconds (3 gives 3000 ms) in the
		// centred-text layout; at the end isStart is set and onStart fires.
		isStart = false;
		ValueAnimator mValueAnimator2 = ValueAnimator.ofInt(timeS, 0);
		mValueAnimator2.setDuration(timeS*1000);
		mValueAnimator2.setInterpolator(new LinearInterpolator());
		mValueAnimator2.addUpdateListener(new AnimatorUpdateListener() {  
			@Override  
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				// The centre text is replaced each frame without remeasuring the icon position.
				mCircleText = "" + value;
				invalidate();
			}  
		});  
		mValueAnimator2.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isStart = true;
				if(mStartCallback != null){
					mStartCallback.onStart();
				}
			}
		});		
		mValueAnimator2.start();
	}
	
	public void setStartCallback(StartCallback startCallback) {
		this.mStartCallback = startCallback;
	}
	
	private Runnable progressChangeTask = new Runnable() {
		@Override
		public void run() {
			// Removes any other queued copy before replaying; a non-positive saved number or a
			// missing callback ends the retries.
			removeCallbacks(this);
			if(mCurrentProgressNum > 0 && callback != null)
				setCurrentNum(mCurrentProgressNum, callback);
		}
	};
}
