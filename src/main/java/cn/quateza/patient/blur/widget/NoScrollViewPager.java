package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.quateza.patient.resource.widget.MyViewPager;

/**
 * The resource module's pager whose swiping can be switched off, under the name the record screen
 * uses.
 */
public class NoScrollViewPager extends MyViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollable(boolean canScrollable) {
        setSlideable(canScrollable);
    }
}
