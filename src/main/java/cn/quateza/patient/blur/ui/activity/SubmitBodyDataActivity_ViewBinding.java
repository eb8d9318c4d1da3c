/*
 * Connects each @BindView field of SubmitBodyDataActivity to its view by looking up its id under a
 * root view, and sets them back to null on unbind. The constructor must run after the layout is
 * set, because each lookup requires the view to exist. unbind may be called only once per binding.
 */
package cn.quateza.patient.blur.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.blur.R;

public class SubmitBodyDataActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the binding as released.
   */
  private SubmitBodyDataActivity target;

  @UiThread
  public SubmitBodyDataActivity_ViewBinding(SubmitBodyDataActivity target) {
    // Uses the window's decor view as the root, so every bound id must be somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitBodyDataActivity_ViewBinding(SubmitBodyDataActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
    target.ll_weight_record = Utils.findRequiredViewAsType(source, R.id.ll_weight_record, "field 'll_weight_record'", LinearLayout.class);
    target.et_weight_input = Utils.findRequiredViewAsType(source, R.id.et_weight_input, "field 'et_weight_input'", EditText.class);
    target.tv_content_change = Utils.findRequiredViewAsType(source, R.id.tv_content_change, "field 'tv_content_change'", TextView.class);
    target.ll_blood_shousuo = Utils.findRequiredViewAsType(source, R.id.ll_blood_shousuo, "field 'll_blood_shousuo'", LinearLayout.class);
    target.et_shousuo_input = Utils.findRequiredViewAsType(source, R.id.et_shousuo_input, "field 'et_shousuo_input'", EditText.class);
    target.ll_record_time = Utils.findRequiredViewAsType(source, R.id.ll_record_time, "field 'll_record_time'", LinearLayout.class);
    target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", TextView.class);
    target.ll_switch_button = Utils.findRequiredViewAsType(source, R.id.ll_switch_button, "field 'll_switch_button'", LinearLayout.class);
    target.switch_button = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switch_button'", Switch.class);
    target.iv_btn_img_add = Utils.findRequiredViewAsType(source, R.id.iv_btn_img_add, "field 'iv_btn_img_add'", ImageView.class);
    target.iv_btn_img_delete = Utils.findRequiredViewAsType(source, R.id.iv_btn_img_delete, "field 'iv_btn_img_delete'", ImageView.class);
    target.button_submit_record = Utils.findRequiredViewAsType(source, R.id.button_submit_record, "field 'button_submit_record'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitBodyDataActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the guard above.
    this.target = null;

    target.ivLeft = null;
    target.tvTitleInfo = null;
    target.ll_weight_record = null;
    target.et_weight_input = null;
    target.tv_content_change = null;
    target.ll_blood_shousuo = null;
    target.et_shousuo_input = null;
    target.ll_record_time = null;
    target.tv_record_time = null;
    target.ll_switch_button = null;
    target.switch_button = null;
    target.iv_btn_img_add = null;
    target.iv_btn_img_delete = null;
    target.button_submit_record = null;
  }
}
