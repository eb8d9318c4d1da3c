/*
 * Groups a view, its position, a result path and a bitmap the garbage collector may reclaim.
 */
package cn.quateza.patient.blur.domain;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.SoftReference;

public class BitmapAndViewDomain {

	public View view;

	public int position;

	public String resultPath;

	public SoftReference<Bitmap> softReference;
}
