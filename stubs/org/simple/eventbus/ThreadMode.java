/*
 * Stand-in for AndroidEventBus's ThreadMode, written from this app's calls: the thread a
 * @Subscriber method runs on - MAIN (the main thread), POST (the posting thread), ASYNC (a
 * background thread).
 */
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST, ASYNC
}
