/*
 * A ViewPager whose swiping is off by default and is turned on with setSlideable(true).
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，可控制是否滑动，并忽略拦截触摸事件时抛出的异常
 *
 */
public class MyViewPager extends ViewPager {

	/**是否可以进行滑动*/
	private boolean slideable = false;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSlideable(boolean slideable){
		this.slideable = slideable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		try {
			// Any exception the superclass throws while intercepting is swallowed and counted as
			// not intercepted.
			if(this.slideable)
				intercepted = super.onInterceptTouchEvent(event);
		} catch (Exception ex) {

		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When sliding is off, touches are not consumed, so they fall through to the parent.
		if(!this.slideable)
			return false;
		else
			return super.onTouchEvent(event);
	}
}
