/*
 * Shows four guide images in a swipe-only banner whose jump button ends the guide. If the activity
 * was opened with isFromBannerHome set, the button just closes it; otherwise it opens home or
 * login depending on the login state at the time of the click, then closes. While setting up, it
 * posts a "finish_splash" event through mRxManager.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.data.DataComm;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.transform.FadeSlideTransformer;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.newframwork.widget.SimpleGuideBanner;

import java.util.ArrayList;

@Route(path = "/app/switch")
public class SwitchActivity extends BaseActivity{
    /**
     * Read once in initView from the extra of the same name; it defaults to false when the extra
     * is missing.
     */
    private boolean isFromBannerHome;
    @BindView(R.id.sgb)
    SimpleGuideBanner sgb;

    @Override
    protected boolean initEventBus() {
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_switch;
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void initView() {
        isFromBannerHome = getIntent().getBooleanExtra("isFromBannerHome",false);
        sgb();
        // Posted after the banner is built, with an empty string as its payload.
        mRxManager.post("finish_splash","");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {//do nothing
            // Back presses are swallowed, so the jump button is the only way out of the guide.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The list order is the page order: guide images 1 to 4.
     */
    public ArrayList<Integer> geUsertGuides() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guide_img_1);
        list.add(R.mipmap.guide_img_2);
        list.add(R.mipmap.guide_img_3);
        list.add(R.mipmap.guide_img_4);
        return list;
    }

    private void sgb() {
        // Auto scroll is switched off, so pages change only when the user swipes. The indicators
        // are 6 by 6 with a gap of 10 between them.
        sgb.setIndicatorWidth(6f)
                .setIndicatorHeight(6f)
                .setIndicatorGap(10f)
                .setSelectAnimClass(ZoomInEnter.class)
                .setTransformerClass(FadeSlideTransformer.class)
                .barPadding(0f, 10f, 0f, 20f)
                .setSource(geUsertGuides())
                .setAutoScrollEnable(false)
                .startScroll();
        sgb.setOnJumpClickL(new SimpleGuideBanner.OnJumpClickL() {
            @Override
            public void onJumpClick() {
                if(isFromBannerHome){
                    finish();//如果从“首页banner”点击进引导页，就User引导页只结束自身
                }else {
                    // The login state is checked when the button is clicked, not when the guide
                    // opens.
                    if(DataComm.isLogin(ct)){
                        navToHome();
                    }else {
                        navToLogin();
                    }
                    // Finishing after the navigation call in both cases keeps the guide from
                    // staying on the back stack under home or login.
                    finish();
                }
            }
        });
    }

    public void navToHome(){
        ARouter.getInstance().build("/app/maintabactivity").navigation(ct);
    }
    public void navToLogin(){
        ARouter.getInstance().build("/login/mainlogin").navigation(ct);
    }

    @Override
    public void beforeSetContentView() {
        
    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }
}
