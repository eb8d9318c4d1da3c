/*
 * Extends PullToRefreshListView to hold back downward drags while the list sits at its top, and
 * tracks whether it is at its top or bottom. onOverScrolled updates isScrolledToTop and
 * isScrolledToBottom, and onScrollChanged does so on platform levels below 9. onTouchEvent
 * compares each move with the Y of the last DOWN or held-back move and uses isScrolledToTop to
 * decide whether the move goes to the superclass.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

/**
 * 本地原生scrollview和下拉加载listviewd 滑动事件冲突解决方案
 */
public class MyPullTorefreshListView extends PullToRefreshListView {

	private int lastDownY;
	/**
	 * Starts true, so a downward drag right after creation is held back before any scroll is
	 * reported.
	 */
	private boolean isScrolledToTop = true;
	private boolean isScrolledToBottom = false;

	public MyPullTorefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPullTorefreshListView(Context context) {
		this(context, null);
	}

	public MyPullTorefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	

	/**
	 * Turns pull-to-refresh off for this list when invoked.
	 */
	protected void initView() {
		setPullRefreshEnabled(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// scrollY 0 means the top edge, and clampedY says the scroll hit the limit there, so a top
		// reading needs both.
		if (scrollY == 0) {
			isScrolledToTop = clampedY;
			isScrolledToBottom = false;
			Log.i("MyScollView", "isScrolledToTop true");
		} else {
			isScrolledToTop = false;
			isScrolledToBottom = clampedY;
			Log.i("MyScollView", "isScrolledToBottom true");
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// onOverScrolled exists only from API level 9, so older platforms work out the flags from
		// scroll offsets here.
		if (Build.VERSION.SDK_INT < 9) {
			// 这里主要是针对android 9以下的版本
			if (getScrollY() == 0) {
				isScrolledToTop = true;
				isScrolledToBottom = false;
				Log.i("MyScollView", "isScrolledToTop true");
			}

			else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(
					0).getHeight()) {
				isScrolledToBottom = true;
				isScrolledToTop = false;
				Log.i("MyScollView", "isScrolledToBottom true");
			} else {
				isScrolledToTop = false;
				isScrolledToBottom = false;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean done = false;
		// Masking drops the pointer index bits so that multi-touch actions match the plain
		// constants.
		int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			Log.i("MyPullTorefreshListView", "ACTION_DOWN");
			// Super receives the DOWN; returning true keeps MOVE events coming.
			super.onTouchEvent(ev);
			done = true;
			lastDownY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int CurrentY = (int) ev.getY();
			// A downward move at the top is not handed to super and returns false, so the list
			// does not scroll with it.
			if (CurrentY - lastDownY > 0 && isScrolledToTop) {
				Log.e("MyPullTorefreshListView", "LastY:" + lastDownY
						+ " CurrentY:" + CurrentY + "   事件不再传递下去");
				// Later moves are measured from this position, so dragging back up is passed on
				// to the list.
				lastDownY = CurrentY;
				break;
			}

			else {
				Log.w("MyScollView", "LastY:" + lastDownY + " CurrentY:"
						+ CurrentY + "   事件继续传递下去");
				// lastDownY is not updated here, so later moves are still compared with the last
				// DOWN or held-back position.
				done = super.onTouchEvent(ev);
				break;
			}

		// UP, CANCEL and all other actions go to super.
		default:
			done = super.onTouchEvent(ev);
			break;

		}

		return done;
	}

}
