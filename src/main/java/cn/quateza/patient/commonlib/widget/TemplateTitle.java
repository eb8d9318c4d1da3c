package cn.quateza.patient.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 标题栏: back (closes the screen), a title and a "more" button.
 */
public class TemplateTitle extends RelativeLayout {

    private final TextView tvTitle;
    private final ImageView ivMore;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_widget_template_title, this);
        tvTitle = (TextView) findViewById(R.id.common_title_text);
        ivMore = (ImageView) findViewById(R.id.common_title_more);
        findViewById(R.id.common_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setMoreImgAction(OnClickListener listener) {
        ivMore.setVisibility(VISIBLE);
        ivMore.setOnClickListener(listener);
    }
}
