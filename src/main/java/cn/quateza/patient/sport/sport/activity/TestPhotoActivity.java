/*
 * Shows a three-column grid of picked photos that ends with an add tile. The list starts holding
 * only the add tile. Tapping it opens the multi-image picker with a limit of 7 minus the list
 * size, and picked images are inserted before the add tile. Once the list exceeds six entries the
 * add tile is removed, so no further picks are offered. Each entry is an ImageBean whose type
 * selects the layout registered with MultiItemAdapter, and only photo entries load a thumbnail.
 */
package cn.quateza.patient.sport.sport.activity;

import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.widget.photopicker.ImagePicker;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseMultiItemQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.resource.interf.MultiItemEntity;
import cn.quateza.patient.resource.utils.DensityUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.sport.R;

import java.util.ArrayList;
import java.util.List;

public class TestPhotoActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    /**
     * Backing list of the adapter; while the add tile is present it stays the last element.
     */
    private ArrayList<ImageBean> imagelist;
    private MultiItemAdapter baseMultiItemQuickAdapter;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_activity_test_photo;
    }

    @Override
    protected void initView() {
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtils.setGridLayout(ct, mRecycleView, 3);
        // Gives each cell 3dp of space below it and 2dp on each side.
        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dp2px(ct, 3);
                outRect.left = DensityUtils.dp2px(ct, 2);
                outRect.right = DensityUtils.dp2px(ct, 2);
            }
        });
        imagelist = new ArrayList<>();
        // Starts with just the add tile so an empty grid still offers picking.
        imagelist.add(new ImageBean(ImageBean.TYPE_ADD));
        baseMultiItemQuickAdapter = new MultiItemAdapter(imagelist);
        // Type 1 uses the add-tile layout and type 0 the photo layout.
        baseMultiItemQuickAdapter.addItemType(ImageBean.TYPE_ADD, R.layout.sport_item_test_photo_add);
        baseMultiItemQuickAdapter.addItemType(ImageBean.TYPE_DEFAULT, R.layout.sport_item_test_photo);
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (baseMultiItemQuickAdapter.getDefItemViewType(position) == ImageBean.TYPE_ADD) {
                    // The add tile counts in the size, e.g. 4 entries (3 photos plus add) set a
                    // limit of 3, which is enough to reach six photos.
                    if (imagelist.size() <= 6) {
                        ImagePicker.getInstance().setSelectLimit(7 - imagelist.size());
                        ImagePicker.getInstance().pickMulti(TestPhotoActivity.this, true, new ImagePicker.OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(List<ImageItem> items) {
                                // A cancelled or empty pick changes nothing.
                                if (items != null && items.size() > 0) {
                                    ArrayList<ImageBean> teamImageList = new ArrayList<ImageBean>();
                                    for (ImageItem item : items) {
                                        ImageBean imageBean = new ImageBean(item);
                                        teamImageList.add(imageBean);
                                    }
                                    // insert before the trailing "add" item
                                    baseMultiItemQuickAdapter.addData(imagelist.size() > 0 ? (imagelist.size() - 1) : 0, (List<ImageBean>) teamImageList);
                                    // limit reached: drop the "add" item
                                    if (imagelist.size() > 6) {
                                        // e.g. 3 photos plus the add tile, then 3 more picked,
                                        // gives 7 entries, and removing the last one leaves six
                                        // photos.
                                        baseMultiItemQuickAdapter.remove(imagelist.size() - 1);
                                    }
                                    LogHelper.d("ImageSize", "" + imagelist.size());
                                }
                            }
                        });
                    }

                } else if (baseMultiItemQuickAdapter.getDefItemViewType(position) == ImageBean.TYPE_DEFAULT) {
                }
            }
        });
        mRecycleView.setAdapter(baseMultiItemQuickAdapter);
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Grid entry: it holds a picked ImageItem for a photo tile, or only a type for the add tile;
     * the ImageItem constructor leaves type at TYPE_DEFAULT.
     */
    public class ImageBean implements MultiItemEntity {
        private static final int TYPE_DEFAULT = 0;
        private static final int TYPE_ADD = 1;
        public ImageItem item;
        public int type = TYPE_DEFAULT;

        public ImageBean(int type) {
            this.type = type;
        }

        public ImageBean(ImageItem item) {
            this.item = item;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /**
     * Its overrides only call super; the real work is in convert.
     */
    class MultiItemAdapter extends BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder> {


        public MultiItemAdapter(List data) {
            super(data);
        }

        @Override
        public int getDefItemViewType(int position) {
            return super.getDefItemViewType(position);
        }

        @Override
        public void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
            super.setDefaultViewTypeLayout(layoutResId);
        }

        @Override
        public void addItemType(int type, @LayoutRes int layoutResId) {
            super.addItemType(type, layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageBean item) {
            // The type is read back from the adapter position rather than from the bean; photo
            // entries get a thumbnail from the picked path through setImageUrlWithGilde, and add
            // tiles keep their layout as it is.
            int position = helper.getAdapterPosition();
            if (getDefItemViewType(position) == ImageBean.TYPE_DEFAULT) {
                helper.setImageUrlWithGilde(ct, R.id.iv_thumb, item.item.path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the picker singleton before the activity is torn down.
        ImagePicker.getInstance().onDestroy();
        super.onDestroy();
    }
}
