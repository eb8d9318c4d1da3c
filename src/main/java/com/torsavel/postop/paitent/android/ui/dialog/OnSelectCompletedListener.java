package com.torsavel.postop.paitent.android.ui.dialog;

import com.torsavel.postop.paitent.android.domain.base.SelectWheelDomain;

/**
 *
 *     select data listener
 */
public interface OnSelectCompletedListener {
    /**
     * （选择完成后调用）,获取选择后的对象的方法
     */
    public abstract void selectComplete(SelectWheelDomain first_object,
                                        SelectWheelDomain second_object, int first_current,
                                        int second_current);
}
