/*
 * Binds the views of RedPacketActivity's layout to that activity's fields through ButterKnife, and
 * clears them again. One of the two constructors resolves each view id under a root view and
 * assigns the view to the matching field. unbind() then sets each of those fields back to null and
 * detaches the binding from its activity. The order of use is: construct once, then unbind at most
 * once, because a second unbind throws.
 */
package cn.quateza.patient.sport.sport.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.FoldLineView;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.sport.R;

public class RedPacketActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It is kept only until unbind() nulls it, and that null
     * is also how a repeated unbind is detected.
     */
    private RedPacketActivity target;

    /**
     * Convenience path for an activity. The window's decor view is the root of the whole view
     * tree, so every id in the activity's content layout can be found beneath it. The content view
     * must already be set, or the required lookups below fail.
     */
    @UiThread
    public RedPacketActivity_ViewBinding(RedPacketActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * ButterKnife's findRequiredViewAsType throws IllegalStateException when an id is absent under
     * source or the view is not of the requested class. The quoted field description appears in
     * the message. A layout that lacks any of these ids therefore fails here instead of leaving a
     * null field.
     */
    @UiThread
    public RedPacketActivity_ViewBinding(RedPacketActivity target, View source) {
        // Stored first so that unbind() can later reach the same activity.
        this.target = target;

        // Each field gets the view with the matching id. Adding or removing a bound field means
        // changing both this block and the null-outs in unbind().
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
        target.ivRoundHead = Utils.findRequiredViewAsType(source, R.id.iv_round_head, "field 'ivRoundHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvDestBpm = Utils.findRequiredViewAsType(source, R.id.tv_dest_bpm, "field 'tvDestBpm'", TextView.class);
        target.rlMainLeft = Utils.findRequiredViewAsType(source, R.id.rl_main_left, "field 'rlMainLeft'", RelativeLayout.class);
        target.tvDefeat = Utils.findRequiredViewAsType(source, R.id.tv_defeat, "field 'tvDefeat'", TextView.class);
        target.tvPersent = Utils.findRequiredViewAsType(source, R.id.tv_persent, "field 'tvPersent'", TextView.class);
        target.rlMainRight = Utils.findRequiredViewAsType(source, R.id.rl_main_right, "field 'rlMainRight'", RelativeLayout.class);
        target.tvDestDurationMins = Utils.findRequiredViewAsType(source, R.id.tv_dest_duration_mins, "field 'tvDestDurationMins'", TextView.class);
        target.tvDestDurationSecond = Utils.findRequiredViewAsType(source, R.id.tv_dest_duration_second, "field 'tvDestDurationSecond'", TextView.class);
        target.rlMainCenter = Utils.findRequiredViewAsType(source, R.id.rl_main_center, "field 'rlMainCenter'", RelativeLayout.class);
        target.tvAverageBpm = Utils.findRequiredViewAsType(source, R.id.tv_average_bpm, "field 'tvAverageBpm'", TextView.class);
        target.tvMinBpm = Utils.findRequiredViewAsType(source, R.id.tv_min_bpm, "field 'tvMinBpm'", TextView.class);
        target.tvMaxBpm = Utils.findRequiredViewAsType(source, R.id.tv_max_bpm, "field 'tvMaxBpm'", TextView.class);
        // This field is cast to the custom FoldLineView widget, so the layout element with this id
        // must be that class or a subclass.
        target.foldLineVeiw = Utils.findRequiredViewAsType(source, R.id.foldLineVeiw, "field 'foldLineVeiw'", FoldLineView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.rlGetmoney = Utils.findRequiredViewAsType(source, R.id.rl_getmoney, "field 'rlGetmoney'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.btnRedPacket = Utils.findRequiredViewAsType(source, R.id.btn_red_packet, "field 'btnRedPacket'", Button.class);
        target.rlButton = Utils.findRequiredViewAsType(source, R.id.rl_button, "field 'rlButton'", RelativeLayout.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvRedpTitle = Utils.findRequiredViewAsType(source, R.id.tv_redp_title, "field 'tvRedpTitle'", TextView.class);
        target.tvEffectimeRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_effectime_redpacket, "field 'tvEffectimeRedpacket'", TextView.class);
        target.tvMinMoney = Utils.findRequiredViewAsType(source, R.id.tv_min_money, "field 'tvMinMoney'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvMaxMoney = Utils.findRequiredViewAsType(source, R.id.tv_max_money, "field 'tvMaxMoney'", TextView.class);
        target.ivOpen = Utils.findRequiredViewAsType(source, R.id.iv_open, "field 'ivOpen'", ImageView.class);
        target.rlRedPacket = Utils.findRequiredViewAsType(source, R.id.rl_red_packet, "field 'rlRedPacket'", RelativeLayout.class);
        target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.rlQr = Utils.findRequiredViewAsType(source, R.id.rl_qr, "field 'rlQr'", RelativeLayout.class);
        target.llRedPacketContent = Utils.findRequiredViewAsType(source, R.id.ll_red_packet_content, "field 'llRedPacketContent'", LinearLayout.class);
        // The same rule holds here: the element must be a LoadTipLayout.
        target.loadTip = Utils.findRequiredViewAsType(source, R.id.loadTip, "field 'loadTip'", LoadTipLayout.class);
    }

    /**
     * Because of CallSuper, any subclass that overrides unbind must call this method so the fields
     * below are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before the field is nulled. The clearing below still
        // reaches the activity, while the binding itself no longer references it.
        RedPacketActivity target = this.target;
        // A second call finds target null and throws, so callers must unbind exactly once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields drops the activity's references to its views held through these
        // fields. The list matches the constructor's assignments one for one.
        target.ivLeft = null;
        target.tvTitleInfo = null;
        target.ivRoundHead = null;
        target.tvName = null;
        target.tvTime = null;
        target.tvDestBpm = null;
        target.rlMainLeft = null;
        target.tvDefeat = null;
        target.tvPersent = null;
        target.rlMainRight = null;
        target.tvDestDurationMins = null;
        target.tvDestDurationSecond = null;
        target.rlMainCenter = null;
        target.tvAverageBpm = null;
        target.tvMinBpm = null;
        target.tvMaxBpm = null;
        target.foldLineVeiw = null;
        target.tvMoney = null;
        target.rlGetmoney = null;
        target.scrollView = null;
        target.btnRedPacket = null;
        target.rlButton = null;
        target.ivClose = null;
        target.tvRedpTitle = null;
        target.tvEffectimeRedpacket = null;
        target.tvMinMoney = null;
        target.tvSign = null;
        target.tvMaxMoney = null;
        target.ivOpen = null;
        target.rlRedPacket = null;
        target.ivQr = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.rlQr = null;
        target.llRedPacketContent = null;
        target.loadTip = null;
    }
}
