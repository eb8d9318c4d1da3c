/*
 * Shows a four-step guide overlay in which tapping each image hides it and reveals the next one.
 * Tapping the fourth image or pressing back stores false under the home guide preference key and
 * closes the screen with a fade. The flag is therefore written whichever way the guide is left.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.torsavel.postop.paitent.android.R;

public class HomeGuideActivity extends BaseActivity {

  @BindView(R.id.iv_guide_first)
  ImageView first;
  @BindView(R.id.iv_guide_second)
  ImageView second;
  @BindView(R.id.iv_guide_third)
  ImageView third;
  @BindView(R.id.iv_guide_four)
  ImageView four;

  @Override
  protected boolean initEventBus() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_home_health_guide;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initPresenter() {

  }

  /**
   * Each tap leaves exactly one image visible: the first leads to the second, the second to the
   * third and the third to the fourth.
   */
  @OnClick({R.id.iv_guide_first, R.id.iv_guide_second, R.id.iv_guide_third, R.id.iv_guide_four})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_guide_first:
        first.setVisibility(View.GONE);
        second.setVisibility(View.VISIBLE);
        third.setVisibility(View.GONE);
        four.setVisibility(View.GONE);
        break;
      case R.id.iv_guide_second:
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
        third.setVisibility(View.VISIBLE);
        four.setVisibility(View.GONE);
        break;
      case R.id.iv_guide_third:
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
        third.setVisibility(View.GONE);
        four.setVisibility(View.VISIBLE);
        break;
      case R.id.iv_guide_four:
        // Only the last step writes the preference on tap; leaving earlier through back writes the
        // same value in onBackPressed.
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SpPathUtils.SP_HOME_GUIDE, false);
        finish();
        overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Back at any step marks the guide as seen, just as the final tap does, then applies the same
    // fade.
    SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
            SpPathUtils.SP_HOME_GUIDE, false);
    finish();
    overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out);
    super.onBackPressed();
  }
}
