/*
 * Lets the user pick one sport target: a radio group of target categories sits above a list of the
 * targets in the selected category, and a confirm button submits the pick. initView wires the
 * views and asks the presenter for data. onSuccess then stores the returned SupernatantDomain,
 * selects the category and target already marked chosen, and records that target's action in
 * chooseDomain, which getChooseActionMain exposes to the presenter when the confirm click calls
 * upLoadData. Tab changes and item clicks both rewrite the shared entities list in place and
 * refresh the one adapter that shows it. A bus event reloads the data, and a successful upload
 * posts a home refresh and closes the screen.
 */
package cn.quateza.patient.sport.sport.activity;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.DialogUtil;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.MultiStatusLayout;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.RecyclerViewUtils;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.sport.contract.SupernatantContract;
import cn.quateza.patient.sport.sport.model.SupernatantModel;
import cn.quateza.patient.sport.sport.presenter.SupernatantPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.sport.SupernatantDomain;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@Route(path = "/sport/supernatant")
public class SupernatantActivity extends BaseActivity<SupernatantPresenter, SupernatantModel>
        implements RadioGroup.OnCheckedChangeListener, SupernatantContract.View {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rgp)
    RadioGroup rgp;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.statusLayout)
    MultiStatusLayout statusLayout;

    /**
     * Action looked up for the today-goal-detail relation in initView and handed out by
     * getActionDomain.
     */
    private ActionDomain actionDomain;
    /**
     * Action of the picked target; null until onSuccess finds a chosen target or a row is clicked.
     */
    private ActionDomain chooseDomain;
    /**
     * Index of the radio button whose category is shown; it starts at 0 to match the first button
     * checked in initView, and it is the button restored when a tab is refused.
     */
    private int checkedPosition;
    /**
     * Last loaded data; null until onSuccess, and while it is null a tab change only moves
     * checkedPosition.
     */
    private SupernatantDomain domain;
    /**
     * Backing list handed to the adapter; it is refilled in place with clear and addAll so the
     * adapter keeps the same reference.
     */
    private List<SupernatantDomain.SportTarget.Target> entities;
    private BaseQuickAdapter<SupernatantDomain.SportTarget.Target, BaseViewHolder> adapter;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_supernatant;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.res_alpha_75_black), 75);
        ((RadioButton) rgp.getChildAt(0)).setChecked(true);//默认选中第一个
        actionDomain = DataComm.getActionFromRoot(ct, RelComm.SPORT_TODAY_GOAL_DETAIL);
        setMultiStatusView(statusLayout);
        // The listener is attached after the first button is checked, so that default check does
        // not run onCheckedChanged.
        rgp.setOnCheckedChangeListener(this);
        setAdapter();
        initRxBus();
        mPresenter.getInitDataFromHttp();
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @OnClick(R.id.iv_close)
    public void closeClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_confirm)
    public void submitClick(View view) {
        mPresenter.upLoadData();
    }

    private void initRxBus() {
        mRxManager.on("refresh_today_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload must be a Boolean; any other type fails this cast, and null fails
                // the unboxing.
                boolean isRefresh = (Boolean) o;
                if (isRefresh) {
                    mPresenter.getInitDataFromHttp();
                }
            }
        });
    }

    /**
     * 设置内容
     */
    private void setAdapter() {
        entities = new ArrayList<>();
        RecyclerViewUtils.setVerticalLinearLayout(ct, recyclerView);
        // Each row shows the description, puts value plus unit on the checkbox, and checks it from
        // the target's chosen flag.
        adapter = new BaseQuickAdapter<SupernatantDomain.SportTarget.Target, BaseViewHolder>(R.layout.sport_supernatant_item, entities) {
            @Override
            protected void convert(BaseViewHolder helper, SupernatantDomain.SportTarget.Target item) {
                helper.setText(R.id.tv_hint, item.description);
                CheckBox cb = helper.getView(R.id.cb);
                cb.setText(item.value + item.unit);
                cb.setChecked(item.chosen);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int positions) {
                super.onBindViewHolder(holder, positions);
                CheckBox cb = holder.getView(R.id.cb);
                // Selection is single across every category: all targets in all tabs are cleared,
                // then only the clicked row is marked chosen, its action becomes chooseDomain and
                // confirm is enabled.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < domain.sportTargets.size(); i++) {
                            SupernatantDomain.SportTarget target = domain.sportTargets.get(i);
                            for (int j = 0; j < target.targets.size(); j++) {
                                target.targets.get(j).chosen = false;
                            }
                        }
                        for (int i = 0; i < entities.size(); i++) {
                            if (i == positions) {
                                entities.get(i).chosen = true;
                                chooseDomain = entities.get(i).action;
                                setConfirmBtnEnable(true);
                                break;
                            }
                        }
                        // Full refresh so the row that was checked before is redrawn unchecked.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Turns the checked id into a child index, e.g. the third button gives 2; a repeat of the
        // current index returns early, which also ends the callback fired when a refused tab
        // re-checks the previous button.
        int checkPosition = group.indexOfChild(group.findViewById(checkedId));
        if (checkPosition == checkedPosition) {
            return;
        }
        if (domain == null) {
            checkedPosition = checkPosition;
            return;
        }
        // Scans for the button that is now checked; lastChecked is the one at checkedPosition.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton currChecked = (RadioButton) group.getChildAt(i);
            RadioButton lastChecked = (RadioButton) group.getChildAt(checkedPosition);
            if (currChecked.isChecked()) {
                // A category flagged needPopup is refused: a dialog that outside touches cannot
                // dismiss offers the test, and the check moves back to the previous button, so
                // checkedPosition and the list stay unchanged.
                if (domain.sportTargets.get(i).needPopup) {
                    DialogUtil.getTestDialog(ct, "选择此目标需要先完成心肺功能测试", null, new OnTestListener(), new OnNotTestListener())
                            .setCanceledOnTouchOutside(false);
                    currChecked.setChecked(false);
                    lastChecked.setChecked(true);
                } else {
                    // Switching category swaps the list contents for that category's targets.
                    checkedPosition = i;
                    entities.clear();
                    entities.addAll(domain.sportTargets.get(i).targets);
                    adapter.notifyDataSetChanged();
                    // Confirm is enabled once a chosen target is found; each unchosen item before
                    // it disables it, and an empty list leaves the button as it was.
                    for (SupernatantDomain.SportTarget.Target domain : entities) {
                        if (domain.chosen) {
                            setConfirmBtnEnable(true);
                            return;
                        }
                        setConfirmBtnEnable(false);
                    }
                }
                return;
            }
        }
    }

    /**
     * Test action of the dialog: finds the user's action for the personal-target entry key and
     * routes to /app/manager with it as EXTRA_ACTIONDOMAIN.
     */
    private class OnTestListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UserDomain userDomain = DataComm.getUserDomain(ct);
            ActionDomain domian = RelComm.getLinkDomian(userDomain.actions, "sport.health.steward.personal.target.enter");
            ARouter.getInstance().build("/app/manager")
                    .withSerializable("EXTRA_ACTIONDOMAIN", domian)
                    .navigation(ct);
        }
    }

    private class OnNotTestListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 设置确认按钮的可点击效果
     *
     * @param enable true可点击 false不可点击
     */
    private void setConfirmBtnEnable(boolean enable) {
        // Background colour and enabled state always change together, so the look matches whether
        // a click goes through.
        if (enable) {
            tvConfirm.setBackgroundColor(Color.parseColor("#F27A59"));
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setBackgroundColor(Color.parseColor("#bfbfbf"));
            tvConfirm.setEnabled(false);
        }
    }

    @Override
    public void responsePermission(boolean isGranted) {

    }

    @Override
    public ActionDomain getActionDomain() {
        return actionDomain;
    }

    @Override
    public ActionDomain getChooseActionMain() {
        // Null while no target has been chosen.
        return chooseDomain;
    }

    @Override
    public void onSuccess(SupernatantDomain domain) {
        showContentLayout();
        // Stored before the radio button is checked below, so the onCheckedChanged call that this
        // check can trigger sees the new data.
        this.domain = domain;
        // Only the first category flagged chosen is applied; if none is, the tab, the list and the
        // confirm button keep their current state.
        for (int i = 0; i < domain.sportTargets.size(); i++) {
            if (domain.sportTargets.get(i).chosen) {
                ((RadioButton) rgp.getChildAt(i)).setChecked(true);//选中
                checkedPosition = i;//默认选中选中tab
                entities.clear();
                entities.addAll(domain.sportTargets.get(i).targets);
                setConfirmBtnEnable(true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // chooseDomain takes the first chosen target in the shown list, so a reload keeps the
        // confirm action in step with the loaded choice; with none chosen it keeps its old value.
        for (SupernatantDomain.SportTarget.Target item : entities) {
            if (item.chosen) {
                chooseDomain = item.action;
                break;
            }
        }
    }

    @Override
    public void onUploadSuccess() {
        // Home is told to refresh before this screen closes.
        mRxManager.post("refresh_home", "");
        finish();
    }
}
