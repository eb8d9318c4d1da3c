/*
 * Static helpers that bind sport-plan data to Android views. Each method sets a layout on the
 * given RecyclerView or TagFlowLayout, then attaches an adapter whose item binding reads fields of
 * the supplied list's elements. The two RecyclerView helpers return their adapter to the caller.
 * The practice helper also wires item clicks to a routed video preview that receives the same list
 * it displays.
 */
package cn.quateza.patient.blur.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.commonlib.widget.recyclerview.listener.OnItemClickListener;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.resource.utils.ViewUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.quateza.patient.domainlib.sport.MovementPlanInfoDomain;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class Utils {


    /**
     * Binds movement plans as cards: image from picUrl, description as hint, and completedValue
     * with unit as the value text.
     */
    public static BaseQuickAdapter<MovementPlanInfoDomain, BaseViewHolder> setOxygenAdapter(@NonNull final Context ct, @NonNull RecyclerView oxygenRecyclerView, @NonNull List<MovementPlanInfoDomain> oxygens) {
        // Two-column grid with scrolling disabled, so a list of 5 plans lays out as 3 rows.
        RecyclerViewUtils.setNoScrollGridLayout(ct, oxygenRecyclerView, 2);
        BaseQuickAdapter<MovementPlanInfoDomain, BaseViewHolder> adapter = new BaseQuickAdapter<MovementPlanInfoDomain, BaseViewHolder>(R.layout.blur_prescription_oxygen_item, oxygens) {
            @Override
            protected void convert(BaseViewHolder helper, MovementPlanInfoDomain item) {
                GlideUtil.loadImageView(ct, item.picUrl, (ImageView) helper.getView(R.id.image));
                helper.setText(R.id.tv_hint, item.description);
                TextView textView = (TextView) helper.getView(R.id.tv_value);
                // Value and unit share the same gray color but use sizes 17 and 13, so the unit
                // renders smaller than the number.
                TextViewUtils.setText(ct, textView, item.completedValue, item.unit, R.color.res_gray_6, R.color.res_gray_6, 17, 13);
            }
        };
        oxygenRecyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Binds fitness videos as a horizontal strip of rounded cover images and opens the preview on
     * tap.
     */
    public static BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder> setPracticeAdapter(@NonNull final Context ct, @NonNull RecyclerView practiceRecyclerView, @NonNull final List<FitnessVideoDomain> practices) {
        RecyclerViewUtils.setHorizontalLinearLayout(ct, practiceRecyclerView);
        BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder> adapter = new BaseQuickAdapter<FitnessVideoDomain, BaseViewHolder>(R.layout.blur_prescription_practice_item, practices) {
            @Override
            protected void convert(BaseViewHolder helper, FitnessVideoDomain item) {
                ImageView imageView = (ImageView) helper.getView(R.id.imageView);
                // The 8dp corner radius is converted to pixels for the current screen density.
                GlideUtil.loadRoundImageView(ct, item.coverImageUrl, ViewUtil.dip2Px(ct, 8.0F), imageView);
            }
        };
        practiceRecyclerView.setAdapter(adapter);
        // Clicks come through a touch listener on the RecyclerView, and the callback supplies the
        // tapped adapter position.
        practiceRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview receives the tapped position and the full list, which is cast to
                // ArrayList, so callers must pass an ArrayList or the cast fails at click time.
                ARouter.getInstance().build("/app/video_preview")
                        .withInt("extra_current_position", position)
                        .withSerializable("EXTRA_VIDEO_LIST", (ArrayList) practices)
                        .navigation(ct);
            }
        });
        return adapter;
    }

    public static void setFlowAdapter(@NonNull final Context ct, @NonNull TagFlowLayout flowLayout, @NonNull List<String> mStrings) {
        flowLayout.setAdapter(new TagAdapter<String>(mStrings) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Inflating with a null parent means layout attributes on the item's root view are
                // not applied.
                TextView tv = (TextView) LayoutInflater.from(ct).inflate(R.layout.blur_flowlayout_item, null);
                tv.setText(o);
                return tv;
            }
        });
    }
}
