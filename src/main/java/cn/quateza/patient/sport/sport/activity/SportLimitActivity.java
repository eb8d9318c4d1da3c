/*
 * Shows a warning screen, reached through the route on the class, built from the shared home data
 * of the sport module. It fills two texts with the warning title and content and offers two
 * buttons. The relax button only closes the screen. The continue button starts the sport flow,
 * tagged as coming from this screen, and then closes it.
 */
package cn.quateza.patient.sport.sport.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TextViewUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.SportJumpingHelper;
import cn.quateza.patient.sport.sport.domain.SportHomeDomain;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/sport/limit")
public class SportLimitActivity extends BaseActivity {
    @BindView(R.id.tv_desc1)
    TextView tvDesc1;
    @BindView(R.id.tv_desc2)
    TextView tvDesc2;
    @BindView(R.id.btn_relax)
    Button btnRelax;
    @BindView(R.id.btn_continue)
    Button btnContinue;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_limit;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        // Serialises the shared home data to JSON and parses it back as SportHomeDomain. If that
        // yields null, the screen closes before any view is filled.
        SportHomeDomain sportHomeDomain = GsonUtil.toDomain(GsonUtil.toJson(SportComm.getHomeDomain()), SportHomeDomain.class);
        if (sportHomeDomain == null) {
            finish();
            return;
        }
        tvDesc1.setText(sportHomeDomain.warningTitle);
        // The + "" concatenation means that a null content or unit reaches the helper as the text
        // null rather than as a null reference.
        TextViewUtils.setText(ct, tvDesc2, sportHomeDomain.warningContent + "", sportHomeDomain.warningContentUnit + "", R.color.res_white,
                R.color.res_white, 42, 16);
        btnRelax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2: formal sport type
                SportJumpingHelper.jumpToSport(ct, SportJumpingHelper.FROM_SPORT_LIMIT);
                // Finishing after the jump keeps this warning screen out of the back stack.
                finish();
            }
        });
    }

    @Override
    public void initPresenter() {
    }
}
