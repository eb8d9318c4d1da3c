/*
 * Shows a screenshot whose file path arrives in the EXTRA_OBJECT intent extra and lets the user
 * share it. initView builds an image ShareDomain, wires the buttons and subscribes to a close
 * event, and onResume decodes the file into the ImageView. share either hands the path to the
 * community publish route or sends it through a ShareSDK platform. That platform's completion,
 * cancel or error callback then calls uploadShareResult to record the outcome and close the
 * screen.
 */
package cn.quateza.patient.commonlib.shotScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.R2;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.service.ShareServiceImpl;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.MyShareListener;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mob.MobSDK;

import java.util.HashMap;

import rx.functions.Action1;

public class ShotScreenActivity extends BaseActivity {
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.tv_community)
    LinearLayout tvCommunity;
    @BindView(R2.id.tv_wx)
    LinearLayout tvWx;
    @BindView(R2.id.tv_sina)
    LinearLayout tvSina;
    @BindView(R2.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R2.id.tv_moment)
    LinearLayout tvMoment;
    @BindView(R2.id.image)
    ImageView image;
    private ShareDomain domain;
    /**
     * Passed as EXTRA_FLAG to the community publish route.
     */
    private static final int FLAG = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_shot_screen;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"));

        // Listeners read domain only when clicked, after initView has finished creating it.
        initListener();
        domain = new ShareDomain();
        domain.shareMediaType = 1;
        domain.contentType = "1";
        // The path is stored once and reused for display, the platform image share and the
        // community route.
        String path = getIntent().getStringExtra("EXTRA_OBJECT");
        domain.image = path;
        closeCallback();
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Decoding runs on every resume, so returning from a share target redisplays the file; a
        // failed decode yields null, which clears the ImageView.
        Bitmap bitmap= BitmapFactory.decodeFile((String) domain.image);
        image.setImageBitmap(bitmap);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //社区
                share(3);
            }
        });
        tvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(1);
            }
        });
        tvMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(2);
            }
        });
        tvSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微博分享
                share(5);
            }
        });
    }

    private void closeCallback() {
        // Registers on the shared RxManager so that a true Boolean posted under need_colse_share
        // finishes this screen.
        mRxManager.on("need_colse_share", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Non-Boolean payloads and false are ignored.
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        finish();
                    }
                }
            }
        });
    }

    private void share(int type) {
        // MobSDK is initialised on each share click, before the platform lookup below.
        MobSDK.init(ShotScreenActivity.this);
        Platform.ShareParams sp = new Platform.ShareParams();
        String name = "";
        // Type mapping: 1 is WeChat, 2 WeChat Moments and 5 Sina Weibo; share(3) from the
        // community button skips all three branches.
        if (type == 1) {
            name = Wechat.NAME;
        } else if (type == 2) {
            name = WechatMoments.NAME;
        } else if (type == 5) {
            name = SinaWeibo.NAME;
        } else {
            // Any other type publishes the screenshot to the community instead
            ARouter.getInstance().build("/community/publish_dynamic")
                    .withString("EXTRA_OBJECT", (String) domain.image)
                    .withInt("EXTRA_FLAG", FLAG)
                    .navigation(ShotScreenActivity.this);
            // Returning here sets no platform listener, so uploadShareResult is never called: the
            // community path records nothing and leaves this screen open.
            return;
        }

        sp.setImagePath((String) domain.image);
        sp.setShareType(2);

        // When getPlatform returns null, nothing is shared or recorded and the screen stays open.
        Platform platform = ShareSDK.getPlatform(name);
        if (platform != null) {
            // Completion counts as success, while cancel and error both record a failure.
            platform.setPlatformActionListener(new MyShareListener() {
                @Override
                public void _onComplete(Platform arg0, int arg1, HashMap<String, Object> hashMap) {
                    uploadShareResult(true);
                }

                @Override
                public void _onCancel(Platform platform, int i) {
                    uploadShareResult(false);
                }

                @Override
                public void _onError(Platform platform, int i, Throwable throwable) {
                    uploadShareResult(false);
                }
            });
            platform.share(sp);
        }
    }

    private void uploadShareResult(boolean isSuccess) {
        // Mutates the shared domain, so the shareRecord payload carries the image path and media
        // type set in initView plus this outcome.
        domain.isSuccess = isSuccess;

        domain.businessType = "1";
        ShareServiceImpl.shareRecord(domain);
        // Finishing after recording means any platform result, success or not, closes the
        // screenshot view.
        finish();
    }

}
