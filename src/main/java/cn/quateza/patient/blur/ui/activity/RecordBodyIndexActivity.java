/*
 * Hosts one BodyFragment set up with the integer from "EXTRA_FLAG" and shows a fixed title. Only
 * for type 2 does it subscribe to "finish_record_indicator_list" and close itself when that
 * message carries true. RecordEditIndexActivity posts exactly that message after a successful
 * upload.
 */
package cn.quateza.patient.blur.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.R2;
import cn.quateza.patient.blur.ui.fragment.BodyFragment;
import cn.quateza.patient.commonlib.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import rx.functions.Action1;

@Route(path = "/blur/bodylist")
public class RecordBodyIndexActivity extends BaseActivity {
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @Override
    protected boolean initEventBus() {
        return false;
    }
    @Override
    public int getLayoutId() {
        return R.layout.blur_activity_record_body_index;
    }

    @Override
    public void initView() {

        setStatusBarColor();
        tvTitleInfo.setText("记录身体指标");
        setLeftView(ivLeft,null);

        // A missing extra gives 0.
        int type = getIntent().getIntExtra("EXTRA_FLAG",0);
        addFragment(type);

        if(type == 2){
            recieveMessage();
        }
    }

    private void recieveMessage() {
        mRxManager.on("finish_record_indicator_list", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // A false value is ignored and the screen stays open.
                if(aBoolean){
                    finish();
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    private void addFragment(int type){
        BodyFragment bodyFragment = new BodyFragment();
        bodyFragment.setUserVisibleHint(true);
        // The type is set before the transaction is committed, so the fragment already holds it
        // when its lifecycle starts.
        bodyFragment.setType(type);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_layout,bodyFragment).show(bodyFragment).commit();
    }

}
