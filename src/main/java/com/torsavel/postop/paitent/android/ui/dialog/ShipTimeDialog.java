/*
 * Two-column bottom wheel picker. The left wheel lists the text of first-level SelectWheelDomain
 * items, and the right wheel lists the texts from the chosen item's second_list. The constructor
 * filters the data, opens a BaseBottomDailog with the inflated layout and sets the start
 * positions. Turning the left wheel rebuilds the right wheel at index 0. Wheel indexes map into
 * shownData and shownSecond, which are kept parallel to the wheel labels. The confirm button hands
 * the chosen objects and indexes to the listener, then dismisses.
 */
package com.torsavel.postop.paitent.android.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.utils.ToastUtil;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeDialog {
    private Context mContext;
    private WheelView wheelView_first;
    private WheelView wheelView_second;

    private TextView tv_title;

    private BaseBottomDailog mDialog;

    /**
     * Slide control initialization
     */
    public ShipTimeDialog(Context context, List<SelectWheelDomain> data,
                          OnSelectCompletedListener completedListener, int first,
                          int second) {
        mContext = context;
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        this.data = data;
        // Items with empty text are skipped, and the same items go to shownData, so left-wheel
        // index i is shownData.get(i).
        for (SelectWheelDomain selectWheelDomain : data) {
            if (!TextUtils.isEmpty(selectWheelDomain.text)) {
                firstList.add(selectWheelDomain.text);
                shownData.add(selectWheelDomain);
            }
        }
        // With nothing to show, the constructor returns before creating any view or dialog, so
        // mDialog and the wheels stay null.
        if (firstList == null || firstList.size() == 0) {
            ToastUtil.showTost(context, "暂无数据");
            return;
        }

        View view = View.inflate(context,
                R.layout.dialog_select_distribution_time, null);

        mDialog = new BaseBottomDailog(context);
        // show comes before setInnerView because the dialog builds its container in onCreate,
        // which show triggers.
        mDialog.show();
        mDialog.setInnerView(view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wheelView_first = (WheelView) view
                .findViewById(R.id.dialog_wheelView_first);
        wheelView_second = (WheelView) view
                .findViewById(R.id.dialog_wheelView_second);

        // The columns split the window width 60/40. For a width of 1080 px, the left wheel gets
        // 648 px and the right gets 432 px.
        int width = MyViewTool.getWindow().width;
        LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(
                (int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(
                (int) (width * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);

        wheelView_first.setLayoutParams(params_left);
        wheelView_second.setLayoutParams(params_right);

        wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        wheelView_first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // A left-wheel change resets the right wheel to the first entry of the newly
                // chosen item.
                setWheelViewPosition(newValue, 0);

            }
        });
        setWheelViewPosition(first, second);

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

    public void setDialogDataChanged(List<SelectWheelDomain> data, int first,
                                     int second) {
        // A new non-empty list replaces both parallel lists. Unlike in the constructor, only null
        // items are skipped, so items with empty text still get a row. Passing the current list,
        // null or an empty list keeps the existing rows and only repositions.
        if (data != this.data && data != null && data.size() > 0) {
            firstList.clear();
            shownData.clear();
            this.data = data;
            for (SelectWheelDomain select : data) {
                if (select != null) {
                    firstList.add(select.text);
                    shownData.add(select);
                }
            }
            wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        }
        if (firstList == null || firstList.size() == 0) {
            ToastUtil.showTost(mContext, "暂无配送时间");
            return;
        }
        setWheelViewPosition(first, second);
    }

    /**
     * Slide control refresh
     *
     * @param first
     * @param second
     */
    public void setWheelViewPosition(int first, int second) {
        // An index past the end falls back to 0. For example, first 5 with 3 rows selects row 0.
        if (firstList.size() <= first) {
            first = 0;
        }
        wheelView_first.setCurrentItem(first);
        // The cast requires second_list to be an ArrayList or null, and null is treated as an
        // empty right column.
        ArrayList<SelectWheelDomain> second_list_object = (ArrayList<SelectWheelDomain>) shownData.get(first).second_list;
        if (second_list_object == null) {
            second_list_object = new ArrayList<SelectWheelDomain>();
        }
        ArrayList<String> second_list = new ArrayList<String>();
        shownSecond.clear();
        for (SelectWheelDomain selectWheelDomain : second_list_object) {
            if (!TextUtils.isEmpty(selectWheelDomain.text)) {
                second_list.add(selectWheelDomain.text);
                shownSecond.add(selectWheelDomain);
            }
        }
        wheelView_second.setAdapter(new ListWheelAdapter<String>(second_list));

        // A negative second keeps whatever index the right wheel reports after getting the new
        // adapter. A value outside the new list leaves the wheel where it is.
        if (second < 0) {
            second = wheelView_second.getCurrentItem();
        }
        if (second_list.size() > second)
            wheelView_second.setCurrentItem(second);
    }

    private List<SelectWheelDomain> data;

    private ArrayList<String> firstList = new ArrayList<String>();

    private ArrayList<SelectWheelDomain> shownData = new ArrayList<SelectWheelDomain>();

    private ArrayList<SelectWheelDomain> shownSecond = new ArrayList<SelectWheelDomain>();

    /**
     * Package-private. It stays null if the constructor got null, and then confirming only
     * dismisses.
     */
    OnSelectCompletedListener completedListener;

    public void show() {
        mDialog.show();
    }

    public void complete() {
        int first = wheelView_first.getCurrentItem();
        int second = wheelView_second.getCurrentItem();

        SelectWheelDomain first_object = shownData.get(first);
        List<SelectWheelDomain> second_list = shownSecond;
        // If the right column is empty or its index is out of range, the listener gets a blank
        // SelectWheelDomain instead of null.
        SelectWheelDomain second_object = new SelectWheelDomain();
        if (second_list != null && second_list.size() > second) {
            second_object = second_list.get(second);
        }
        if (completedListener != null) {
            completedListener.selectComplete(first_object, second_object, first, second);
        }

        mDialog.dismiss();

    }
}
