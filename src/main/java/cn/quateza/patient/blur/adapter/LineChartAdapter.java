/*
 * Binds each BodyDoMain.ChangeDoMain to a list row: the kind, description and tips texts, a change
 * value with an up or down arrow chosen by the sign of changeStatus, and a LineCartView fed with
 * the item's units, labels and data. onBindViewHolder is overridden to hide the divider on the
 * first row, then calls convert directly with the item from the constructor's list.
 */
package cn.quateza.patient.blur.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.blur.R;
import cn.quateza.patient.blur.widget.LineCartView;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseViewHolder;

import com.quateza.patient.domainlib.blur.BodyDoMain;

import java.util.List;

public class LineChartAdapter<T,V extends BaseViewHolder> extends BaseQuickAdapter<BodyDoMain.ChangeDoMain, BaseViewHolder> {


    private List<BodyDoMain.ChangeDoMain> data;
    private Context mContext;
    private Typeface typeface;
    public LineChartAdapter(Context context,Typeface typeface, int layoutResId, List<BodyDoMain.ChangeDoMain> data) {
        super(layoutResId, data);
        mContext = context;
        this.data =  data;
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, BodyDoMain.ChangeDoMain item) {
        LineCartView lineCart = helper.getView(R.id.lineCart);
        helper.setText(R.id.tv_kind,item.dataKind);
        helper.setText(R.id.tv_desc,item.description);
        helper.setText(R.id.tv_tips,item.tips);
        TextView tv_heartNum = helper.getView(R.id.tv_data);
        tv_heartNum.setTypeface(typeface);
        // A null or empty value is shown as "--".
        tv_heartNum.setText((item.changeValue == null  || item.changeValue.equals("")) ? "--" : item.changeValue);
        // Clears any arrow left over from a recycled row; a changeStatus of zero leaves the row
        // without an arrow.
        tv_heartNum.setCompoundDrawables(null,null,null,null);
        if(item.changeStatus < 0){
            setTextDrawable(tv_heartNum,false);
        }else if(item.changeStatus > 0){
            setTextDrawable(tv_heartNum,true);
        }
        lineCart.setData(item.yUnit,item.xUnit,item.yLabels,item.datas,item.xLabels);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        if(position == 0){
            helper.getView(R.id.line).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
        // Reads from the list passed to the constructor, so that list must hold an item at every
        // bound position.
        convert(helper,data.get(position));
    }

    private void setTextDrawable(TextView textView, boolean isUp){
        Drawable drawable;
        int resId = isUp ? R.drawable.blur_icon_change_up : R.drawable.blur_icon_change_down;
        drawable = mContext.getResources().getDrawable(resId);
        //注意，必须设置drawable的边界，否则无法显示
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        // Aligns the text to the bottom, next to the arrow drawn on its left.
        textView.setGravity(Gravity.BOTTOM);
        //图标显示在文字左侧
        textView.setCompoundDrawables(drawable, null, null, null);
    }


}
