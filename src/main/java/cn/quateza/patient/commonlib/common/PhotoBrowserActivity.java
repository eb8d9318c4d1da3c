/*
 * Full-screen image viewer opened through the "/common/photo_browser" route. initView reads the
 * image list ("EXTRA_FLAG") and the start index ("extra_position") from the intent, pages the
 * images with ImagePagerAdapter and keeps an "n/total" counter in step with the selected page. The
 * save button copies the current image to DCIM on a background thread, and mHandler shows the
 * outcome as a toast. A single tap on any image closes the screen with a fade.
 */
package cn.quateza.patient.commonlib.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.widget.photoview.PhotoView;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

@Route(path = "/common/photo_browser")
public class PhotoBrowserActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private int position;
    private ArrayList<String> imagePath;
    
    @BindView(R.id.tv_btn_save)
    TextView tv_btn_save;
    @BindView(R.id.tv_current_position)
    TextView tv_current_position;


    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_photo_browser;
    }

    @Override
    protected void initView() {
        // Defaults to the first image when the extra is missing.
        position = getIntent().getIntExtra("extra_position", 0);
        imagePath = getIntent().getStringArrayListExtra("EXTRA_FLAG");
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, imagePath);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(position);
        // The counter is 1-based, so index 0 of five images shows "1/5". A null list leaves the
        // counter as laid out.
        if (imagePath != null) {
            tv_current_position.setText((position + 1) + "/" + imagePath.size());
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This parameter shadows the field, and the field keeps the start index only.
                tv_current_position.setText((position + 1) + "/" + imagePath.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        
        tv_btn_save.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no images there is nothing to save.
                if (imagePath == null || imagePath.isEmpty()) {
                    return;
                }
                // Reads the pager's current item, because the position field is never updated
                // after start.
                String photoPath=imagePath.get(viewPager.getCurrentItem());
                // 11 is the only what code mHandler acts on.
                doSave(photoPath,11);
            }
        });
        
    }

    /**
     * Saving runs off the main thread, and the toast comes back through mHandler with this what
     * code; obj is null when the save failed.
     */
    private void doSave(final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // File work runs off the main thread. A null uri means the save failed, so obj
                // stays null and the handler shows the failure text.
                Uri uri = FileUtil.saveImageToDCIM(url);
                Message handleMessage = Message.obtain();
                handleMessage.what = what;
                if (uri != null) {
                    handleMessage.obj = uri.getPath();
                    LogHelper.i("path", uri.getPath());
                }
                mHandler.sendMessage(handleMessage);
            }
        }).start();
    }

    /**
     * Shows the toast for code 11 and ignores any other code. Returning true marks the message as
     * handled.
     */
    WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11) {
                // For example, a saved path p gives "照片已保存至" + p + "文件".
                ToastUtil.showTost(BaseApplication.getAppContext(), msg.obj == null ? "保存失败" : "照片已保存至" + msg.obj.toString() + "文件");
            }
            return true;
        }
    });

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out);
        super.onBackPressed();
    }

    /**
     * Keeps its own reference to the list and reports zero pages when that list is null.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Activity context;
        private ArrayList<String> imagePath;

        public ImagePagerAdapter(Activity context, ArrayList<String> imagePath) {
            this.context = context;
            this.imagePath = imagePath;
        }

        public int getCount() {
            return (imagePath != null) ? imagePath.size() : 0;
        }

        /**
         * instantiateItem returns the page view itself, so comparing by identity matches a page to
         * its view.
         */
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added to the container.
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing the
            // existing views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(ct);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            String url = imagePath.get(position);
            // Glide first loads a 30% size thumbnail, shows no crossfade, and uses the same
            // default image as placeholder and on error.
            Glide.with(photoView.getContext()).load(url).dontAnimate().thumbnail(0.3f).placeholder(R.mipmap.common_iv_defalut_image).error
                    (R.mipmap.common_iv_defalut_image).into(photoView);
            photoView.setLayoutParams(params);
            photoView.setId(position);
            photoView.enableRotate();
            photoView.enable();
            photoView.setBackgroundColor(getResources().getColor(R.color.res_gray_3));
            photoView.setLayoutParams(params);

            // Only a confirmed single tap acts; the double-tap callbacks do nothing here and
            // return false.
            photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    //点击图片退出当前
                    context.finish();
                    // Sets the fade for the finish above, matching onBackPressed.
                    overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out);

                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });

            // Adds the page at index 0, and the same view is returned as the page key.
            container.addView(photoView, 0);
            return photoView;
        }

    }
}
