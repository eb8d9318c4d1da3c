/*
 * Stand-in for AndroidEventBus's @Subscriber, written from this app's calls: marks a one-parameter
 * method of a registered object to receive events posted with its tag whose type fits the
 * parameter, on the thread its mode names (the main thread unless told otherwise).
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
    String tag() default "";

    ThreadMode mode() default ThreadMode.MAIN;
}
