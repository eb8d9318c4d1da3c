/*
 * Runs the app's start screen: it asks for three runtime permissions, and once they are granted it
 * has the presenter load device info and fetch the initial data. The presenter answers through
 * responseStart with an advert or null. An advert image is faded in, with a tap that opens its
 * link page and a skip button whose icon follows updateAdvCountDown. Without an advert, or if the
 * image fails to load, the presenter's jump moves on. The view fields filled by findView are
 * shared by every callback, and mPresenter is used only after initPresenter has linked it to this
 * view and the model.
 */
package com.torsavel.postop.paitent.android.newframwork.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.newframwork.contract.SplashContract;
import com.torsavel.postop.paitent.android.newframwork.module.SplashModel;
import com.torsavel.postop.paitent.android.newframwork.presenter.SplashPresenter;

@Route(path = "/app/splash")
public class SplashActivity extends BaseActivity<SplashPresenter, SplashModel> implements SplashContract.View {
    /**
     * Passed as the request code when the advert page is opened, and checked again in
     * onActivityResult together with RESULT_OK.
     */
    public static final int REQUEST_ADV = 11;
    RelativeLayout rlLogoAdv;
    RelativeLayout rlLogo;
    ProgressBar pbInitDb;
    ImageView ivJump,ivAdv;
    TextView tvInitDb;
    LoadTipLayout loadTip;

    @Override
    protected boolean initEventBus() {
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the intent brought an
        // existing task forward instead of starting a new one, so this splash instance finishes
        // instead of staying on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void initView() {
        // findView must run first, because splashMode and every later callback read the view
        // fields it fills.
        setStatusBarColor();
        findView();
        splashMode();
    }

    private void findView(){
        rlLogoAdv=findViewById(R.id.rl_logo_adv);
        rlLogo=findViewById(R.id.rl_logo);
        pbInitDb=findViewById(R.id.pb_init_db);
        ivJump=findViewById(R.id.iv_jump);
        ivAdv=findViewById(R.id.iv_adv);
        tvInitDb=findViewById(R.id.tv_init_db);
        loadTip=findViewById(R.id.loadTip);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initPresenter() {
        // Links this view and the model to the presenter; each later mPresenter call depends on
        // this link.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void savedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void responsePermission(boolean isGranted) {
        // Device info is loaded before the initial data request is sent. If permission is refused,
        // only a tip asking for permission is shown and the start flow goes no further.
        if (isGranted) {
            mPresenter.loadDeviceInfo(this);
            mPresenter.getInitDataFromHttp();
        } else {
            showErrorTip(getString(R.string.common_reload_permission));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {//do nothing
            // Consuming the first back press (repeat count 0) keeps the user on the start screen
            // while it is still loading.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * splash模式
     */
    private void splashMode() {
        // The tip view is registered before permissions are requested, so it is already in place
        // when showErrorTip runs after a refusal.
        setLoadTipView(loadTip);
        mPresenter.requestPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void responseStart(ResultAdvDomain adv) {
        // A null advert means there is nothing to show, so the presenter moves straight on.
        if (adv != null) {
            showAdv(adv);
        } else {
            mPresenter.jump();
        }
    }

    public void showAdv(final ResultAdvDomain advDomain) {
        // DiskCacheStrategy.ALL makes Glide keep both the source image and the resized image on
        // disk. If the load fails, the error drawable is handed to onLoadFailed, which then calls
        // jump, so a bad picture URL cannot hold up the start flow.
        Glide.with(ct).load(advDomain.pictureUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.th_bg_startpage)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        rlLogoAdv.setVisibility(View.VISIBLE);
                        ivAdv.setAlpha(1.0f);
                        ivAdv.setImageDrawable(resource);
                        // Fades from fully transparent to fully opaque over 300 ms, and
                        // setFillAfter keeps the image at full opacity once the fade ends.
                        AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
                        alphaAnimation.setDuration(300);
                        alphaAnimation.setFillAfter(true);
                        ivAdv.setAnimation(alphaAnimation);
                        alphaAnimation.start();

                        //onClick
                        ivAdv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The presenter's animation is cancelled before the link page
                                // opens. The advert's linkUrl and name are passed as an
                                // ActionDomain under EXTRA_ACTIONDOMAIN, and the result comes back
                                // with REQUEST_ADV.
                                mPresenter.cancelAnim();
                                ARouter.getInstance()
                                        .build("/common/webactivity")
                                        .withSerializable("EXTRA_ACTIONDOMAIN", new ActionDomain(advDomain.linkUrl, advDomain.name))
                                        .navigation(SplashActivity.this, REQUEST_ADV);
                            }
                        });
                        ivJump.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPresenter.jump();
                            }
                        });
                        // The countdown starts only after the image is shown and both click
                        // listeners are set; updateAdvCountDown is this view's side of it.
                        mPresenter.advCountDown();

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        mPresenter.jump();
                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the advert page moves on; any other result leaves the
        // advert on screen.
        if (RESULT_OK == resultCode && REQUEST_ADV == requestCode) {
            mPresenter.jump();
        }
    }

    @Override
    public void updateAdvCountDown(int second) {
        ivJump.setVisibility(View.VISIBLE);
        // Selects the skip icon by seconds left: 3 gives the c drawable, 2 gives b, and any other
        // value, such as 1 or 0, gives a.
        if(second==3) {
            ivJump.setImageResource(R.drawable.btn_bg_start_c_xml);
        }else if(second==2){
            ivJump.setImageResource(R.drawable.btn_bg_start_b_xml);
        }else {
            ivJump.setImageResource(R.drawable.btn_bg_start_a_xml);
        }
    }


    @Override
    public void showError(String msg) {
        loadTip.setLoadingTip(LoadTipLayout.LoadStatus.CUSTOM, R.mipmap.common_ic_net_error, msg);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void showOrNotUpdataDatabase(int visable) {
        // Takes one visibility value, such as View.GONE, and applies it to both the label and the
        // progress bar so they always show or hide together.
        tvInitDb.setVisibility(visable);
        pbInitDb.setVisibility(visable);
    }
}
