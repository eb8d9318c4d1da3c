/*
 * Binds the views of the home fragment's layout to the fragment's fields and wires two click
 * handlers, then undoes both on unbind. The constructor finds each view inside the given source
 * view by resource id and casts it where the field needs a concrete widget type. Two views, the
 * circle area and the start text, get debouncing click listeners that both forward to the
 * fragment's onViewClicked. This class keeps its own references to those two views so that unbind
 * can detach their listeners after it has cleared every fragment field. unbind may run only once
 * per binding.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.sport.common.widget.CircleProgressView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleImageBanner;
import com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleTipsBanner;

public class HealthyHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null here means the bindings were already cleared.
   */
  private HealthyHomeFragment target;

  /**
   * Kept apart from target.rl_circle because unbind nulls the fragment's field before it removes
   * this view's click listener.
   */
  private View rlCircleView;

  private View tvStartView;

  @UiThread
  public HealthyHomeFragment_ViewBinding(final HealthyHomeFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source, and the quoted text names the
    // field in that error.
    target.ll_home_healthy = Utils.findRequiredView(source, R.id.ll_home_healthy, "field 'll_home_healthy'");
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", SimpleTipsBanner.class);
    target.ll_title_r1 = Utils.findRequiredView(source, R.id.ll_title_r1, "field 'll_title_r1'");
    target.tv_round_1 = Utils.findRequiredViewAsType(source, R.id.tv_round_1, "field 'tv_round_1'", TextView.class);
    target.tv_r1_title = Utils.findRequiredViewAsType(source, R.id.tv_r1_title, "field 'tv_r1_title'", TextView.class);
    target.tv_r1_desc = Utils.findRequiredViewAsType(source, R.id.tv_r1_desc, "field 'tv_r1_desc'", TextView.class);
    target.rl_detail_r1 = Utils.findRequiredView(source, R.id.rl_detail_r1, "field 'rl_detail_r1'");
    target.recycler_actions = Utils.findRequiredViewAsType(source, R.id.recycler_actions, "field 'recycler_actions'", RecyclerView.class);
    target.tv_round_2 = Utils.findRequiredViewAsType(source, R.id.tv_round_2, "field 'tv_round_2'", TextView.class);
    target.tv_r2_title = Utils.findRequiredViewAsType(source, R.id.tv_r2_title, "field 'tv_r2_title'", TextView.class);
    target.tv_target_title = Utils.findRequiredViewAsType(source, R.id.tv_target_title, "field 'tv_target_title'", TextView.class);
    target.iv_icon_1 = Utils.findRequiredViewAsType(source, R.id.iv_icon_1, "field 'iv_icon_1'", ImageView.class);
    target.tv_key_1 = Utils.findRequiredViewAsType(source, R.id.tv_key_1, "field 'tv_key_1'", TextView.class);
    target.tv_value_1 = Utils.findRequiredViewAsType(source, R.id.tv_value_1, "field 'tv_value_1'", TextView.class);
    target.iv_icon_2 = Utils.findRequiredViewAsType(source, R.id.iv_icon_2, "field 'iv_icon_2'", ImageView.class);
    target.tv_key_2 = Utils.findRequiredViewAsType(source, R.id.tv_key_2, "field 'tv_key_2'", TextView.class);
    target.tv_value_2 = Utils.findRequiredViewAsType(source, R.id.tv_value_2, "field 'tv_value_2'", TextView.class);
    target.tv_doctor_warm = Utils.findRequiredViewAsType(source, R.id.tv_doctor_warm, "field 'tv_doctor_warm'", TextView.class);
    target.recycler_task = Utils.findRequiredViewAsType(source, R.id.recycler_task, "field 'recycler_task'", RecyclerView.class);
    target.tv_dw_more = Utils.findRequiredViewAsType(source, R.id.tv_dw_more, "field 'tv_dw_more'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", SimpleImageBanner.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // A single lookup serves both the field and the click handler, so the error text names both.
    View view = Utils.findRequiredView(source, R.id.rl_circle, "field 'rl_circle' and method 'onViewClicked'");
    target.rl_circle = view;
    rlCircleView = view;
    // The debouncing listener drops a click that arrives right after another one, such as a double
    // tap, so onViewClicked runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call this same method, so the fragment must tell them apart by the
        // clicked view p0.
        target.onViewClicked(p0);
      }
    });
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CircleProgressView.class);
    target.tv_circle_title = Utils.findRequiredViewAsType(source, R.id.tv_circle_title, "field 'tv_circle_title'", TextView.class);
    target.tv_circle_value = Utils.findRequiredViewAsType(source, R.id.tv_circle_value, "field 'tv_circle_value'", TextView.class);
    target.tv_bottom_title = Utils.findRequiredViewAsType(source, R.id.tv_bottom_title, "field 'tv_bottom_title'", TextView.class);
    target.tv_current_bottom_value = Utils.findRequiredViewAsType(source, R.id.tv_current_bottom_value, "field 'tv_current_bottom_value'", TextView.class);
    // The local variable is reused. The view is first fetched as a plain View because the listener
    // needs it, and castView then converts it for the TextView field, failing if the layout holds
    // a different widget type.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMealTitle = Utils.findRequiredViewAsType(source, R.id.tv_meal_title, "field 'tvMealTitle'", TextView.class);
    target.tvSelectedContent = Utils.findRequiredViewAsType(source, R.id.tv_selectedContent, "field 'tvSelectedContent'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy so that the field can be cleared first and the fragment is still
    // reachable while its fields are reset.
    HealthyHomeFragment target = this.target;
    // A second call fails loudly here instead of doing nothing, since target was set to null by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views after its layout is gone, and any
    // later use of a field fails at once.
    target.ll_home_healthy = null;
    target.tips = null;
    target.ll_title_r1 = null;
    target.tv_round_1 = null;
    target.tv_r1_title = null;
    target.tv_r1_desc = null;
    target.rl_detail_r1 = null;
    target.recycler_actions = null;
    target.tv_round_2 = null;
    target.tv_r2_title = null;
    target.tv_target_title = null;
    target.iv_icon_1 = null;
    target.tv_key_1 = null;
    target.tv_value_1 = null;
    target.iv_icon_2 = null;
    target.tv_key_2 = null;
    target.tv_value_2 = null;
    target.tv_doctor_warm = null;
    target.recycler_task = null;
    target.tv_dw_more = null;
    target.banner = null;
    target.recyclerView = null;
    target.rl_circle = null;
    target.circleProgress = null;
    target.tv_circle_title = null;
    target.tv_circle_value = null;
    target.tv_bottom_title = null;
    target.tv_current_bottom_value = null;
    target.tvStart = null;
    target.tvMealTitle = null;
    target.tvSelectedContent = null;
    target.swipeLayout = null;

    // Removing the listeners drops the anonymous listener objects, which capture the fragment,
    // from the views. This step needs the two saved references because the fragment fields are
    // already null.
    rlCircleView.setOnClickListener(null);
    rlCircleView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
