package cn.quateza.patient.commonlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageBean;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseMultiItemQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.resource.app.ModuleTestApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J10 and the lists of J33-J38 rest on the multi-type adapter: each item's type (the modules'
 * MultiItemEntity) picks its layout, a header shifts adapter positions but not data positions, and
 * taps report data positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class MultiItemAdapterTest {

    private final List<ImageBean> images = new ArrayList<>();
    private final List<String> bound = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        images.addAll(Arrays.asList(new ImageBean(new ImageItem("/a.jpg", "a", 1L)),
                new ImageBean(new ImageItem("/b.jpg", "b", 2L)), new ImageBean(ImageBean.TYPE_ADD)));
        adapter = new BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder>(images) {
            @Override
            protected void convert(BaseViewHolder helper, ImageBean item) {
                if (item.getItemType() == ImageBean.TYPE_DEFAULT) {
                    bound.add(item.item.name);
                    helper.setText(R.id.common_picker_check, item.item.name);
                } else {
                    bound.add("add");
                    helper.setText(R.id.tv_empty, "+");
                }
            }
        };
        adapter.addItemType(ImageBean.TYPE_DEFAULT, R.layout.common_item_image_grid);
        adapter.addItemType(ImageBean.TYPE_ADD, R.layout.common_layout_status_empty);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each item is bound in its own type's layout, in data order. */
    @Test
    public void itemTypes_pickTheirLayouts() {
        layout();

        assertEquals(Arrays.asList("a", "b", "add"), bound);
        assertEquals("a", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.common_picker_check)).getText().toString());
        assertNull(recyclerView.getChildAt(0).findViewById(R.id.tv_empty));
        assertEquals("+", ((TextView) recyclerView.getChildAt(2).findViewById(R.id.tv_empty)).getText().toString());
    }

    /**
     * Items added before the last one keep their types; with a header first, the header takes
     * adapter position 0 and a tap on an item reports its data position.
     */
    @Test
    public void header_shiftsAdapterPositions_tapsReportDataPositions() {
        adapter.addData(2, Arrays.asList(new ImageBean(new ImageItem("/c.jpg", "c", 3L))));
        TextView header = new TextView(recyclerView.getContext());
        header.setText("header");
        adapter.addHeaderView(header);
        final List<Integer> tapped = new ArrayList<>();
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                tapped.add(position);
            }
        });
        layout();

        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(ImageBean.TYPE_DEFAULT, adapter.getItemViewType(3));
        assertEquals(ImageBean.TYPE_ADD, adapter.getItemViewType(4));
        View third = recyclerView.getChildAt(3);
        assertNotNull(third.findViewById(R.id.common_picker_check));
        tap(third);
        tap(recyclerView.getChildAt(0));
        assertEquals(Arrays.asList(2), tapped);
    }

    private void tap(View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        recyclerView.dispatchTouchEvent(down);
        recyclerView.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
