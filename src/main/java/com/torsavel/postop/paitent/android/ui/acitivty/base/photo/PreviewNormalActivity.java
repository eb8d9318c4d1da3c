/*
 * Shows the PhotoInfo list from the launching Intent as a swipeable full-screen gallery, starting
 * at a requested page, with a "current/total" title. Each page is a PhotoView loaded through
 * xUtils BitmapUtils and rescaled to the window width. A tap finishes the screen, and a long press
 * offers to save that page's image. Sharing uses the current page: local paths are shared at once,
 * while http(s) paths are first downloaded on a worker thread in doSave, which reports back
 * through mHandler. Back and the title listener both return the list under EXTRA_CURRENT_PHOTOLIST
 * with RESULT_OK.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.commonlib.widget.photoview.PhotoView;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.chat.util.FileUtils;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.FinalBitmapUtil;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能:图片预览
 * */
public class PreviewNormalActivity extends BaseFragmentActivity {

	
	/**
	 * Filled from the "photos" extra and non-empty whenever intentData returns true; the adapter
	 * count, the title total and the returned result all read it.
	 */
	ArrayList<PhotoInfo> hasPhoto;
	public static final String EXTRA_CURRENT_PHOTOLIST = "extra_current_photolist";
	public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	private ImagePagerAdapter imageAdapter;
	private OnPhotoClickListener mClickListener;
	/**
	 * The what code travels through doSave into the handler, and picks between toasting the saved
	 * location and starting a share.
	 */
	public final int HANDLER_SAVE_LOCAL_IMAGE = 13;
	public final int HANDLER_SHARE_IMAGE = 14;
	/**
	 * Start page index from EXTRA_CURRENT_POSITION, defaulting to 0; it is read only for the first
	 * title and the first setCurrentItem.
	 */
	int current_position = 0;
	/**
	 * Runs on the main thread. Every message first dismisses the progress dialog opened in doSave;
	 * obj carries the Uri posted there, or null when the save failed.
	 */
	WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DismissDialog();
			if(msg!=null){
				switch (msg.what) {
				case HANDLER_SAVE_LOCAL_IMAGE:
					if(msg.obj==null){
						showTost("保存失败");
						break;
					}
					// obj is the Uri posted by doSave, so its string form names the saved image.
					showTost("照片已保存至"+msg.obj.toString()+"文件");
					break;
				case HANDLER_SHARE_IMAGE:
					Uri uri = (Uri) msg.obj;
					if(uri!=null){
						doShare(uri);
					}else{
						showTost("分享失败");
					}
					break;
				default:
					break;
				}
			}
			// Returning false reports the message as not consumed by this callback.
			return false;
		}
	});

	protected void onStart() {
		super.onStart();
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(PreviewNormalActivity.this);
	};

	protected void onDestroy() {
		super.onDestroy();
		viewpager = null;
		UniversalImageLoadTool.clear();
	};

	protected void onStop() {
		super.onStop();
	};
	@SuppressWarnings("deprecation")
	private void initTitle() {
		if(hasPhoto!=null){
			// For example, current_position 2 with five photos shows "3/5". The listener passed
			// here returns hasPhoto with RESULT_OK and finishes, the same as onBackPressed.
			ViewTool.setTitileInfo(this,(current_position+1)+"/"+hasPhoto.size(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
					setResult(RESULT_OK, in);
					finish();
				}
			}, R.id.tv_title_info,R.id.iv_left);
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//将内容按默认进行分享
					shareSingleImage();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.putExtra(EXTRA_CURRENT_PHOTOLIST, hasPhoto);
		setResult(RESULT_OK, in);
		finish();
	};

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		// The list is read under "photos", while the result is written under
		// EXTRA_CURRENT_PHOTOLIST; callers must use these two keys.
		hasPhoto = (ArrayList<PhotoInfo>) in.getSerializableExtra("photos");
		current_position = in.getIntExtra(EXTRA_CURRENT_POSITION,0);
		in.getBooleanExtra("EXTRA_PHOTOS", false);
		// A missing or empty list finishes at once and returns false, so no pager with zero pages
		// is built.
		if (hasPhoto == null || hasPhoto.size() == 0) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void loadInitData() {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pic_preview_normal);
	}

	@Override
	protected void initUI() {
		initTitle();
		mClickListener = new OnPhotoClickListener() {
			@Override
			public boolean onLongClickListener(String path) {
				saveSingleImage(path);
				return true;
			}
			@Override
			public void onClickListener(String path) {
				finish();
			}
		};
		imageAdapter = new ImagePagerAdapter();
		viewpager.setSlideable(true);
		viewpager.setAdapter(imageAdapter);
		// A limit of 1 keeps one page alive on each side of the current one; pages further away go
		// through destroyItem.
		viewpager.setOffscreenPageLimit(1);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// The index argument is ignored, and setCurrentItem reads the position back from
				// the pager.
				setCurrentItem();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		viewpager.setCurrentItem(current_position);
	}

	@Override
	protected void setUI() {
	
	}
	private void shareSingleImage() {
		int position = viewpager.getCurrentItem();
		PhotoInfo photo = hasPhoto.get(position);
		String imagePath = photo.path_file;
		if(imagePath.startsWith("http://")||imagePath.startsWith("https://")){
			doSave(imagePath,HANDLER_SHARE_IMAGE);
		}else{
			Uri imageUri = Uri.fromFile(new File(imagePath));
			doShare(imageUri);
		}
		
	}
	
	private void doShare(Uri imageUri ){
		if(imageUri!=null){
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.setType("image/*");
			// createChooser asks the user to pick a target app each time instead of reusing a
			// default.
			startActivity(Intent.createChooser(shareIntent, "分享到"));
		}
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * Pages call these with their own path. The boolean from the long-press callback is returned
	 * by onLongClick, so true consumes the long click.
	 */
	public interface OnPhotoClickListener {
			public boolean onLongClickListener(String path);
			public void onClickListener(String path);
		}
		
		public void saveSingleImage(final String path){
			// Saving starts only when the dialog's single button is tapped, not on the long press
			// itself.
			DialogHelper.getCenterOneButtonDialog(ct, "保存到本地", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSave(path,HANDLER_SAVE_LOCAL_IMAGE);					
				}
			});
		}
		/**
		 * The download runs off the main thread. A message is always posted, with a null obj when
		 * saveImageToDCIM returns no Uri.
		 */
		private void doSave(final String url , final int what){
			// This progress dialog stays up until the handler calls DismissDialog on the main
			// thread.
			showDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This is a blocking download and write, so it must stay off the main thread.
					Uri uri = FileUtils.saveImageToDCIM(url);
					Message handleMessage = Message.obtain();
					handleMessage.what = what;
					if(uri!=null){
						handleMessage.obj = uri.getPath();
						LogHelper.i("path", uri.getPath());
						handleMessage.obj = uri;
					}
					mHandler.sendMessage(handleMessage);
				}
			}).start();
			
		}
	protected void setCurrentItem() {
		// The pager index is 0-based, so 1 is added for display: index 0 of 4 shows "1/4".
		int currentItem = viewpager.getCurrentItem() + 1;
		int count = hasPhoto.size();
		tv_title_info.setText(currentItem + "/" + count);
	}


	public class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return hasPhoto.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			if (view != null) {
				container.removeView(view);
			}
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
			// existing ones.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh PhotoView is made on each call, and destroyItem removes it, so no views are
			// reused.
			PhotoView view = new PhotoView(ct);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			String path = hasPhoto.get(position).path_file;
			if(path.startsWith("/")){
				path = "file://"+path;
			}
			// The click listeners receive this possibly prefixed path, not the raw path_file.
			final String finalPath = path;
			BitmapUtils finalIMBitmap = FinalBitmapUtil.getInstance().getFinalIMBitmap();
			finalIMBitmap.display(view,path, new DefaultBitmapLoadCallBack<PhotoView>(){
				@Override
			    public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap,
			            BitmapDisplayConfig config, BitmapLoadFrom from) {
			        // The bitmap is scaled before the default callback puts it into the view.
			        Bitmap newbm = matchWindowWidth(bitmap);
			        super.onLoadCompleted(container, uri, newbm, config, from);
			    }
				@Override
			    public void onLoadFailed(PhotoView container, String uri, Drawable drawable) {
			        super.onLoadFailed(container, uri, drawable);
			    }
			});
			
			view.setLayoutParams(params);
			view.setId(position);
			/**设置长按保存*/
			view.enableRotate();
			view.enable();
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return mClickListener.onLongClickListener(finalPath);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickListener.onClickListener(finalPath);
				}
			});
			// The page is inserted at child index 0 of the pager.
			container.addView(view, 0);
			return view;
		}

	}

	@NonNull
	private Bitmap matchWindowWidth(Bitmap bitmap) {
		Bitmap newbm = null;
		if(bitmap==null){
			return null;
		}
		LogHelper.d("bitmap", "getHeight--->"+bitmap.getHeight());
		LogHelper.d("bitmap", "getWidth--->"+bitmap.getWidth());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = MyViewTool.getWindow().width;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = scaleWidth;
		Matrix matrix  = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		LogHelper.d("bitmap", "newbmgetHeight--->"+newbm.getHeight());
		LogHelper.d("bitmap", "newbmgetWidth--->"+newbm.getWidth());
		return newbm;
	}

}
