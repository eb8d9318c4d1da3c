/*
 * Single-wheel bottom picker over a list of strings. The constructor opens a BaseBottomDailog with
 * the inflated layout, sizes the wheel to the full screen width and selects a start row. The
 * confirm button passes the selected string and its index to the listener, then dismisses.
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.utils.ToastUtil;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeSingleLineDialog {
    private Context mContext;
    private WheelView dialog_wheelView;

    private TextView tv_title;

    private BaseBottomDailog mDialog;

    private ArrayList<String> firstList = new ArrayList<String>();

    /**
     * Slide control initialization
     */
    public ShipTimeSingleLineDialog(Context context, int sex, List<String> data,
                                    OnSelectCompletedSingleLineListener completedListener, int first) {
        mContext = context;
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        // The cast requires an ArrayList or null, and it keeps the caller's list object itself
        // rather than a copy.
        firstList = (ArrayList<String>) data;
        if (firstList == null || firstList.size() == 0) {
            ToastUtil.showTost(context, "暂无配送时间");
            // With no rows, the constructor returns before creating the dialog or the wheel, so
            // both stay null.
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_single_line_bottom, null);

        mDialog = new BaseBottomDailog(context);
        // show must precede setInnerView, since the dialog's container is created when the dialog
        // is first shown.
        mDialog.show();
        mDialog.setInnerView(view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        dialog_wheelView = (WheelView) view
                .findViewById(R.id.dialog_wheelView);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_wheelView.setLayoutParams(params_left);
        dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));

        // sex picks a start row when it is in range, but setWheelViewPosition below then sets the
        // row from first. For example, sex 1 and first 0 leave row 0 selected.
        if (sex < data.size())
            dialog_wheelView.setCurrentItem(sex);

        setWheelViewPosition(first);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
    }

    public void setDialogtitle(String title) {
        if (tv_title != null)
            tv_title.setText(title);
    }

    /**
     * Slide control refresh
     *
     * @param first
     */
    public void setWheelViewPosition(int first) {
        // A first value past the end falls back to row 0.
        if (firstList.size() <= first) {
            first = 0;
        }
        dialog_wheelView.setCurrentItem(first);

    }

    public void setDialogDataChanged(List<String> data, int first) {
        // Only a different, non-empty list replaces the rows. The same list, null or an empty list
        // keeps the current rows and only repositions.
        if (data != this.firstList && data != null && data.size() > 0) {
            this.firstList = (ArrayList<String>) data;
            dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));
        }
        if (firstList == null || firstList.size() == 0) {
            ToastUtil.showTost(mContext, "暂无时间");
            return;
        }
        setWheelViewPosition(first);
    }


    OnSelectCompletedSingleLineListener completedListener;

    public void show() {
        mDialog.show();
    }

    public void complete() {
        int first = dialog_wheelView.getCurrentItem();
        // The listener receives the row text from firstList at the wheel's current index.
        String data = firstList.get(first);

        if (completedListener != null) {
            completedListener.selectComplete(data, first);
        }

        mDialog.dismiss();

    }
}
