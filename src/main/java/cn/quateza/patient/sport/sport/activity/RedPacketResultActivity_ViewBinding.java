/*
 * Binds the views of a result screen's layout into fields of RedPacketResultActivity, and later
 * clears them. One constructor looks the views up under the activity's window decor view; the
 * other looks them up under any root it is given. Both fill every field once, on the UI thread,
 * before the activity uses them. unbind() undoes that work and may run only once per binding,
 * because the held target is dropped on the first call.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.sport.R;

public class RedPacketResultActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null after unbind(), which is how a second
     * unbind() is detected.
     */
    private RedPacketResultActivity target;

    @UiThread
    public RedPacketResultActivity_ViewBinding(RedPacketResultActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // layout can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedPacketResultActivity_ViewBinding(RedPacketResultActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class.
        // ButterKnife's Utils throws IllegalStateException when the id is absent or the view has
        // another type, and it puts the quoted field name in that message. A layout missing any of
        // these ids therefore fails here rather than later with a null field.
        target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.rlQr = Utils.findRequiredViewAsType(source, R.id.rl_qr, "field 'rlQr'", RelativeLayout.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.ivRoundHead = Utils.findRequiredViewAsType(source, R.id.iv_round_head, "field 'ivRoundHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
        target.tvMoneyInfo = Utils.findRequiredViewAsType(source, R.id.tv_money_info, "field 'tvMoneyInfo'", TextView.class);
        target.llMainTitle = Utils.findRequiredViewAsType(source, R.id.ll_main_title, "field 'llMainTitle'", LinearLayout.class);
        target.tvDestBpm = Utils.findRequiredViewAsType(source, R.id.tv_dest_bpm, "field 'tvDestBpm'", TextView.class);
        target.rlMainLeft = Utils.findRequiredViewAsType(source, R.id.rl_main_left, "field 'rlMainLeft'", RelativeLayout.class);
        target.tvDestDurationMins = Utils.findRequiredViewAsType(source, R.id.tv_dest_duration_mins, "field 'tvDestDurationMins'", TextView.class);
        target.tvDestDurationSecond = Utils.findRequiredViewAsType(source, R.id.tv_dest_duration_second, "field 'tvDestDurationSecond'", TextView.class);
        target.rlCentercontent = Utils.findRequiredViewAsType(source, R.id.rl_centercontent, "field 'rlCentercontent'", RelativeLayout.class);
        target.rlMainCenter = Utils.findRequiredViewAsType(source, R.id.rl_main_center, "field 'rlMainCenter'", RelativeLayout.class);
        target.tvDefeat = Utils.findRequiredViewAsType(source, R.id.tv_defeat, "field 'tvDefeat'", TextView.class);
        target.tvPersent = Utils.findRequiredViewAsType(source, R.id.tv_persent, "field 'tvPersent'", TextView.class);
        target.rlRightcontent = Utils.findRequiredViewAsType(source, R.id.rl_rightcontent, "field 'rlRightcontent'", RelativeLayout.class);
        target.rlMainRight = Utils.findRequiredViewAsType(source, R.id.rl_main_right, "field 'rlMainRight'", RelativeLayout.class);
        target.llReport = Utils.findRequiredViewAsType(source, R.id.ll_report, "field 'llReport'", LinearLayout.class);
        // viewLine is looked up without a type check, so any View class at view_line is accepted.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvBpmTitle = Utils.findRequiredViewAsType(source, R.id.tv_bpm_title, "field 'tvBpmTitle'", TextView.class);
        target.tvAverageBpm = Utils.findRequiredViewAsType(source, R.id.tv_average_bpm, "field 'tvAverageBpm'", TextView.class);
        target.tvMinBpm = Utils.findRequiredViewAsType(source, R.id.tv_min_bpm, "field 'tvMinBpm'", TextView.class);
        target.tvMaxBpm = Utils.findRequiredViewAsType(source, R.id.tv_max_bpm, "field 'tvMaxBpm'", TextView.class);
        target.llBpmTitle = Utils.findRequiredViewAsType(source, R.id.ll_bpm_title, "field 'llBpmTitle'", LinearLayout.class);
        // The id and the field share the spelling foldLineVeiw, so the layout must use that exact
        // id.
        target.foldLineVeiw = Utils.findRequiredViewAsType(source, R.id.foldLineVeiw, "field 'foldLineVeiw'", FoldLineView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled before the views are cleared. A
        // repeat call then hits the null check and throws instead of running again.
        RedPacketResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's references to the view tree. The activity must
        // not use these fields after unbind().
        target.ivQr = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.rlQr = null;
        target.ivLeft = null;
        target.tvTitleInfo = null;
        target.ivRight = null;
        target.ivRoundHead = null;
        target.tvName = null;
        target.tvSum = null;
        target.tvMoneyInfo = null;
        target.llMainTitle = null;
        target.tvDestBpm = null;
        target.rlMainLeft = null;
        target.tvDestDurationMins = null;
        target.tvDestDurationSecond = null;
        target.rlCentercontent = null;
        target.rlMainCenter = null;
        target.tvDefeat = null;
        target.tvPersent = null;
        target.rlRightcontent = null;
        target.rlMainRight = null;
        target.llReport = null;
        target.viewLine = null;
        target.tvBpmTitle = null;
        target.tvAverageBpm = null;
        target.tvMinBpm = null;
        target.tvMaxBpm = null;
        target.llBpmTitle = null;
        target.foldLineVeiw = null;
        target.title = null;
        target.scrollView = null;
    }
}
