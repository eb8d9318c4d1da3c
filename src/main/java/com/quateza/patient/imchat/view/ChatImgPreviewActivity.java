package com.quateza.patient.imchat.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.quateza.patient.commonlib.base.BaseActivity;

import com.quateza.patient.imchat.R;

/**
 * 发送前预览图片: shows the picture at extra "path"; sending returns OK with "path" and "isOri"
 * (send the original size).
 */
public class ChatImgPreviewActivity extends BaseActivity {

    private String path;

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_chat_img_preview;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        path = getIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        final CheckBox isOri = (CheckBox) findViewById(R.id.cb_ori);
        findViewById(R.id.btn_send_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("isOri", isOri.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
