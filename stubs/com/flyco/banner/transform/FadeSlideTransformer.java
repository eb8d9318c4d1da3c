/*
 * Stand-in for FlycoBanner's FadeSlideTransformer, written from this app's calls (a class literal
 * for setTransformerClass): pages slide as usual and fade out as they move away from the centre.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
