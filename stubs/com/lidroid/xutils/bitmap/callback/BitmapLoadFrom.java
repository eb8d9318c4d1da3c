/*
 * Stand-in for xUtils 2's BitmapLoadFrom, written from this app's calls: where BitmapUtils found a
 * bitmap, handed to BitmapLoadCallBack.onLoadCompleted.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
