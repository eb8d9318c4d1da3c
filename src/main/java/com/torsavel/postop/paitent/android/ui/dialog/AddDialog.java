/*
 * Shows a menu dialog anchored to the bottom of the screen, whose items slide up one after
 * another, and sends each tapped item to a screen through ARouter before closing. onCreateView
 * inflates the layout, wires every item to this listener and starts the customer-service SDK if
 * its service is not available. onResume sizes the window to the screen width and 320 dp high,
 * then starts the staggered animation. Some items first check home data cached in DataComm and
 * show a toast instead of navigating when a needed link is absent.
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.WeakHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommHomeDomain;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.ui.widgets.KickBackAnimator;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class AddDialog extends DialogFragment implements View.OnClickListener {
    private RelativeLayout rl_item;
    /**
     * Holds the delayed entrance runnables, each queued with its own delay.
     */
    private WeakHandler mHandler = new WeakHandler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog cancels it. Dropping the title bar lets the inflated layout
        // fill the window.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.main_add_dialog, container, false);
        findView(view);
        initUnicorn();
        return view;
    }

    private void initUnicorn() {
        // The Unicorn service is initialised with the key from AppConfig only when it is not
        // already available, so reopening the dialog does not start it again.
        if (!Unicorn.isServiceAvailable()) {
            QiyuSupprotHelper.initQiYuKefu(BaseApplication.getAppContext(), AppConfig.getQiyuKey());
        }
    }

    private void findView(View view) {
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        view.findViewById(R.id.tv_find_doctor).setOnClickListener(this);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        view.findViewById(R.id.tv_sport_record).setOnClickListener(this);
        view.findViewById(R.id.tv_ranking).setOnClickListener(this);
        view.findViewById(R.id.tv_guide).setOnClickListener(this);
        view.findViewById(R.id.tv_kefu).setOnClickListener(this);
        view.findViewById(R.id.tv_help_center).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the window is resized and the entrance animation replays
        // each time the dialog returns to the front.
        getDialog().getWindow().setLayout(ViewTool.getWidth(getActivity()), ViewTool.dip2px(getContext(), 320));
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        showAnimation(rl_item, 600, 50);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Child i of layout starts i * intervalTime ms after the call and slides from its start offset
     * back to 0 over 500 ms. With the values from onResume (600 and 50), child 0 starts at once
     * from 600 px and child 3 starts after 150 ms. From child 6 on, the start offset is 300 px.
     */
    private void showAnimation(final ViewGroup layout, final int translationY, final int intervalTime) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            int finalTranslationY = translationY;
            if (i >= 6) {
                finalTranslationY = 300;
            }
            final int finalTranslationY1 = finalTranslationY;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", finalTranslationY1, 0);
                    fadeAnim.setDuration(500);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(50);
                    // KickBackAnimator replaces the default float evaluator, so it decides the
                    // intermediate positions between the start offset and 0.
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, i * intervalTime);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                AddDialog.this.dismiss();
                break;
            case R.id.tv_ranking://排行榜
                CommHomeDomain homeDomain = DataComm.getHomeDomain();
                // Ranking needs a linked doctor. If there is no cached home data, no doctor, or no
                // APP_PT_MYRECOVERYSTEP action among the doctor's actions, the "no doctor linked
                // yet" toast is shown and the dialog stays open.
                if (homeDomain == null || homeDomain.myDoctor == null) {
                    ToastUtil.showTost(getContext(), "您还未关联医生");
                    break;
                }
                ActionDomain action = RelComm.getLinkDomian(homeDomain.myDoctor.actions, RelUtil.APP_PT_MYRECOVERYSTEP);
                if (action == null) {
                    ToastUtil.showTost(getContext(), "您还未关联医生");
                    break;
                }
                // The "/app/rel" route resolves to a RelJumpService, which performs the jump for
                // the action. If none is returned, the dialog still closes without a jump.
                RelJumpService relService = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(getContext());
                if (relService != null)
                    relService.JumpService(getContext(), action);
                this.dismiss();
                break;
            case R.id.tv_sport_record://运动记录
                // Records an analytics click event before opening the sport statistics screen.
                UMClickAgentUtil.UMClickEvent(getContext(), UMClickAgentUtil.PAGE_JIAHAO_SPORTREOCRD);
                ARouter.getInstance()
                        .build("/blur/sportStatistic")
                        .navigation(getContext());
                this.dismiss();
                break;
            case R.id.tv_find_doctor://找医生
                UMClickAgentUtil.UMClickEvent(getContext(), UMClickAgentUtil.PAGE_JIAHAO_FINDDOCTOR);
                ARouter.getInstance()
                        .build("/app/doctor_activity")
                        .navigation(getContext());
                this.dismiss();
                break;
            case R.id.tv_help_center://帮助中心
                // The help center opens the web screen with the action found under
                // RelComm.SPORT_DEVICE_SHOP in the root data, passed as EXTRA_ACTIONDOMAIN. It is
                // sent even when the lookup returns null.
                ActionDomain deviceAction = DataComm.getActionFromRoot(getContext(), RelComm.SPORT_DEVICE_SHOP);
                ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", deviceAction).navigation();
                this.dismiss();
                break;
            case R.id.tv_kefu://客服
                CommHomeDomain commHomeDomain = DataComm.getHomeDomain();
                // Customer service opens the web screen for the SPORT_BREAKFAST_SHOP action from
                // the home data. When the data or the action is missing, nothing opens, but the
                // dialog still dismisses.
                if (commHomeDomain != null && commHomeDomain.actions != null) {
                    ActionDomain shopAction = RelComm.getLinkDomian(commHomeDomain.actions, RelComm.SPORT_BREAKFAST_SHOP);
                    if (shopAction != null) {
                        ARouter.getInstance().build("/common/webactivity").withSerializable("EXTRA_ACTIONDOMAIN", shopAction).navigation();
                    }
                }
                this.dismiss();
                break;
            case R.id.tv_guide://指导
                UMClickAgentUtil.UMClickEvent(getContext(), UMClickAgentUtil.PAGE_JIAHAO_SPROTCOURSE);
                ARouter.getInstance().build("/app/recomend_course_activity").navigation(getContext());
                this.dismiss();
                break;
        }
    }
}
