/*
 * Binds HeartFragment's annotated fields to views found by id in the inflated layout, then
 * releases them on unbind. The constructor resolves each view and assigns it straight into the
 * fragment's package-visible fields. If a view is missing or of the wrong type, the Butter Knife
 * helper throws, naming the field from the description string. unbind nulls every field so the
 * fragment no longer holds views after they are destroyed.
 */
package cn.quateza.patient.blur.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.widget.MultiColorProgressBar;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;

import com.zhy.view.flowlayout.TagFlowLayout;

public class HeartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; the null here is how a repeated unbind is
   * detected.
   */
  private HeartFragment target;

  @UiThread
  public HeartFragment_ViewBinding(HeartFragment target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mcpQuiet = Utils.findRequiredViewAsType(source, R.id.mcp_quiet, "field 'mcpQuiet'", MultiColorProgressBar.class);
    target.mcpRise = Utils.findRequiredViewAsType(source, R.id.mcp_rise, "field 'mcpRise'", MultiColorProgressBar.class);
    target.mcpFall = Utils.findRequiredViewAsType(source, R.id.mcp_fall, "field 'mcpFall'", MultiColorProgressBar.class);
    target.tvHeartOld = Utils.findRequiredViewAsType(source, R.id.tv_heartOld, "field 'tvHeartOld'", TextView.class);
    target.llOld = Utils.findRequiredViewAsType(source, R.id.ll_old, "field 'llOld'", RelativeLayout.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.multiLayout = Utils.findRequiredViewAsType(source, R.id.multiLayout, "field 'multiLayout'", MultiStatusLayout.class);
    target.sportFlowLayout = Utils.findRequiredViewAsType(source, R.id.sportFlowLayout, "field 'sportFlowLayout'", TagFlowLayout.class);
    target.dataFlowLayout = Utils.findRequiredViewAsType(source, R.id.dataFlowLayout, "field 'dataFlowLayout'", TagFlowLayout.class);
    target.ivResurvey = Utils.findRequiredViewAsType(source, R.id.iv_resurvey, "field 'ivResurvey'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartFragment target = this.target;
    // A second unbind throws instead of silently doing nothing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding gives up its reference to the fragment
    // even though the local copy is still used below.
    this.target = null;

    target.tvTime = null;
    target.mcpQuiet = null;
    target.mcpRise = null;
    target.mcpFall = null;
    target.tvHeartOld = null;
    target.llOld = null;
    target.tvRecommend = null;
    target.multiLayout = null;
    target.sportFlowLayout = null;
    target.dataFlowLayout = null;
    target.ivResurvey = null;
    target.scrollView = null;
    target.recyclerView = null;
  }
}
