/*
 * Stand-in for xUtils 2's @OnClick, written from this app's calls: a method taking a View, wired by
 * ViewUtils.inject(...) as the click listener of the views with the given ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
