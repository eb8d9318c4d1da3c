/*
 * Connects each view field of the test activity to its view in a layout root and releases those
 * references on unbind. A constructor looks up each id under the given root and casts it to the
 * field's type; the one-argument form uses the window's decor view as the root. unbind sets the
 * stored activity and every bound field to null. It works only once.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.widget.MutiProgress;
import com.torsavel.postop.paitent.android.ui.widgets.MyVideoView;

public class FMSTestActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks a binding that has already been released.
   */
  private FMSTestActivity target;

  @UiThread
  public FMSTestActivity_ViewBinding(FMSTestActivity target) {
    // The decor view contains the whole window, so every id in the content layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FMSTestActivity_ViewBinding(FMSTestActivity target, View source) {
    this.target = target;

    // Lookups use R ids while the field annotations use R2 ids; both must refer to the same views.
    // findRequiredViewAsType throws if a view is missing or has a different type, and the message
    // names the field.
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", MyVideoView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tv_action_name = Utils.findRequiredViewAsType(source, R.id.tv_action_name, "field 'tv_action_name'", TextView.class);
    target.tv_all_time = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tv_all_time'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", MutiProgress.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'ivPause'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    target.btnQuestionSubmit = Utils.findRequiredViewAsType(source, R.id.btn_question_submit, "field 'btnQuestionSubmit'", Button.class);
    target.llAnswerContent = Utils.findRequiredViewAsType(source, R.id.ll_answer_content, "field 'llAnswerContent'", LinearLayout.class);
    target.rlQuestion = Utils.findRequiredViewAsType(source, R.id.rl_question, "field 'rlQuestion'", RelativeLayout.class);
    target.rl_error = Utils.findRequiredViewAsType(source, R.id.rl_error, "field 'rl_error'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FMSTestActivity target = this.target;
    // A second unbind fails here because the stored activity was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this object no longer holds the
    // activity.
    this.target = null;

    // After this, any activity code that touches these fields gets null.
    target.videoview = null;
    target.ivClose = null;
    target.tv_action_name = null;
    target.tv_all_time = null;
    target.progress = null;
    target.ivPause = null;
    target.rlVideo = null;
    target.ivPlay = null;
    target.ivCover = null;
    target.tvName = null;
    target.rlPause = null;
    target.tvQuestionTitle = null;
    target.btnQuestionSubmit = null;
    target.llAnswerContent = null;
    target.rlQuestion = null;
    target.rl_error = null;
  }
}
