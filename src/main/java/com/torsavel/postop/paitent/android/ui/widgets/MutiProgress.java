/*
 * Draws vertical marker bars over a ProgressBar at given progress values. initMutiProgress sets
 * the max and the marker values, setNodes turns each value into an x position from the current
 * width, and onDraw paints a bar of nodeWidth at each position. Marker colour and width come from
 * the MutiProgress styled attributes.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.torsavel.postop.paitent.android.R;

import java.util.ArrayList;
import java.util.List;

public class MutiProgress extends ProgressBar
{
	private List<Point> mNodes = new ArrayList<Point>();
	private List<Integer> mPoints = new ArrayList<Integer>();
	private Paint mPointPaint;
	int nodeWidth;
	int nodeColor;
	int mWidth ;
	int mHeight ;
	int mMax;
	public MutiProgress(Context context)
	{
		this(context, null);
	}

	public MutiProgress(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MutiProgress(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MutiProgress);
		// Attribute index 1 gives the marker colour, which defaults to opaque black. Index 0 gives
		// the width in pixels, which is raised to at least 2.
		nodeColor = mTypedArray.getColor(1, 0xff000000);
		nodeWidth = (int) mTypedArray.getDimension(0, 2) > 2 ? (int) mTypedArray.getDimension(0, 2): 2;
		mTypedArray.recycle();
		mPointPaint = new Paint();
		mPointPaint.setColor(nodeColor);
		mPointPaint.setStyle(Paint.Style.FILL);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
	}

	private void setNodes(List<Integer> nodes){
		this.mNodes.clear();
		// Positions need a measured width and a positive max. This runs from onSizeChanged and
		// from initMutiProgress, so markers follow both the size and the values.
		if (nodes == null || nodes.size() <= 0 || mWidth<=0 || mMax<=0){
			return;
		}	
		for (Integer point : nodes) 
		{
			// Only values strictly between 0 and max get a marker, so with max 100 the values 0
			// and 100 are skipped.
			if(point==null || point<=0 || point>=mMax){
				continue;
			}
			// x scales the value to the width: 25 of 100 on a 400 px bar gives x 100. y is the
			// full height, so each bar spans the view from top to bottom.
			Point p = new Point((int)(((float)point/mMax)*mWidth), mHeight);
			this.mNodes.add(p);
		}
	}
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		setNodes(mPoints);
	}
	
	public void initMutiProgress(int max,List<Integer> nodes){
		mMax = max;
		// The list is kept by reference so it can be laid out again when the size changes.
		mPoints = nodes;
		setMax(mMax);
		setNodes(mPoints);
		invalidate();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (int i = 0; i < mNodes.size(); i++)
		{
			Point node = mNodes.get(i);
			Log.v("ondraw", node.x + ";y=" + node.y);
			// Integer halving makes an odd width one pixel narrower: nodeWidth 3 draws from x-1 to
			// x+1.
			canvas.drawRect(node.x-(nodeWidth/2), 0, node.x+(nodeWidth/2), node.y,  mPointPaint);
		}

	}
}
