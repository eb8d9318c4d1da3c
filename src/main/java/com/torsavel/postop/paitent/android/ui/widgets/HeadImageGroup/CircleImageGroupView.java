/*
 * Draws a square group of bitmaps joined into one image, given directly or fetched from URLs.
 * setImages hands the URLs to an ImageLoad. ImageLoad fills one slot per URL with the decoded
 * default image, pushes that list to the view and starts one ImageLoadTask per URL. Each task
 * loads its bitmap off the main thread, then replaces its slot and pushes the same list again, so
 * the view redraws as images arrive. Drawing waits until a size and a non-empty list both exist.
 */
package com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CircleImageGroupView extends View {
	protected int viewWidth;
	protected int viewHeight;

	protected ArrayList<Bitmap> bmps;

	public CircleImageGroupView(Context context) {
		super(context);
	}

	public CircleImageGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
	}

	public CircleImageGroupView(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		int measureHeight = this.getMeasuredHeight();
		// Forces a square by using the smaller measured side for both, so 300 by 200 becomes 200
		// by 200.
		int min = Math.min(measuredWidth, measureHeight);
		setMeasuredDimension(min, min);
	}

	public void setImageBitmaps(ArrayList<Bitmap> btps) {
		if (btps == null) {
			throw new IllegalArgumentException("bitmaps can not be Null");
		}
		// Trimming changes the caller's list and keeps the first max()-1 bitmaps plus the last
		// one: with max() at 5 and 7 bitmaps, indices 4 and 5 are cleared, leaving 0 to 3 and 6.
		if (btps.size() > JoinLayout.max()) {
			btps.subList(JoinLayout.max() - 1, btps.size() - 1).clear();
		}
		if (btps.size() > JoinLayout.max()) {
			throw new IllegalArgumentException("bitmaps size can not max than" + JoinLayout.max());
		}
		// The list is kept by reference, so ImageLoad can change one slot and pass the same list
		// again.
		this.bmps = btps;
		this.invalidate();
	}

	public void setImages(List<String> urls, int defImag) {
		// URLs are trimmed in place the same way; a null or empty list still reaches ImageLoad,
		// which then shows a single default image.
		if (urls != null && urls.size() != 0 && urls.size() > JoinLayout.max()) {
			urls.subList(JoinLayout.max() - 1, urls.size() - 1).clear();
		}

		ImageLoad imageLoad = new ImageLoad(urls, this, defImag);
		imageLoad.loadImages();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// Both sizes end as the smaller side, which onDraw passes as the square's edge.
		viewWidth = viewHeight = Math.min(w, h);
	}

	protected class ImageLoad {
		private CircleImageGroupView circleImageGroupView;
		private List<String> urls;
		private ArrayList<Bitmap> btps;
		private int defImg;

		public ImageLoad(List<String> urls, CircleImageGroupView circleImageGroupView, int defImar) {
			this.urls = urls;
			this.circleImageGroupView = circleImageGroupView;
			this.defImg = defImar;
		}

		/**
		 * Called on the main thread by a finished task; a position beyond the list is ignored,
		 * otherwise the slot is replaced and the whole list is pushed to the view.
		 */
		public void setSingleResult(Bitmap bmp, int position) {
			if (btps != null && btps.size() > position) {
				btps.set(position, bmp);
				noticeGroupViewDataChanged();
			}
		}

		protected void noticeGroupViewDataChanged() {
			circleImageGroupView.setImageBitmaps(btps);
		}

		protected void loadImages() {
			if (circleImageGroupView == null) {
				throw new IllegalArgumentException("circleImageGroupView can not be Null");
			}
			boolean isAssign_DFImg = false;
			Bitmap bmp = null;
			try {

				// If decoding the default image fails or yields null, the finally block throws, so
				// no task is started.
				bmp = BitmapFactory.decodeResource(getResources(), defImg);
				if (bmp != null) {
					isAssign_DFImg = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 默认图片无法加载时一律报错
				if (!isAssign_DFImg) {
					throw new IllegalArgumentException("defImage is not available");
				}
			}

			if (urls != null && urls.size() > 0) {
				// Placeholders are added before any task starts, so each task's position already
				// has a slot to replace.
				for (int i = 0; i < urls.size(); i++) {
					this.addDefImg(bmp);
				}

				for (int i = 0; i < urls.size(); i++) {
					ImageLoadTask task = new ImageLoadTask(this, i, defImg);
					task.execute(urls.get(i));
				}
			} else {
				this.addDefImg(bmp);
			}
			noticeGroupViewDataChanged();
		}

		private void addDefImg(Bitmap bmp) {
			if (btps == null) {
				btps = new ArrayList<Bitmap>();
			}
			btps.add(bmp);
		}
	}

	protected class ImageLoadTask extends AsyncTask<String, Void, Void> {
		private ImageLoad imageLoad;
		private int position;
		private Bitmap bitmap;

		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ImageLoadTask(ImageLoad imageLoad, int position, int defImg) {
			this.imageLoad = imageLoad;
			this.position = position;
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showImageOnLoading(defImg).showImageForEmptyUri(defImg)
					.showImageOnFail(defImg).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
					.delayBeforeLoading(0).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			// Runs on a worker thread and blocks until loaded, with memory caching off and disk
			// caching on.
			bitmap = imageLoader.loadImageSync(url, options);
			// publishProgress hands the result to onProgressUpdate on the main thread, where the
			// shared slot list is changed.
			publishProgress();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// A cancelled task or a null bitmap leaves the placeholder in its slot.
			if (!isCancelled()) {
				if (imageLoad != null && bitmap != null)
					imageLoad.setSingleResult(bitmap, position);
				super.onProgressUpdate(values);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Nothing is drawn before the first size change or while the list is empty.
		if (viewWidth > 0 && viewHeight > 0) {
			if (bmps != null && bmps.size() > 0) {
				JoinBitmaps.join(canvas, viewWidth, bmps, 0.15f);
			}
		}
	}

}
