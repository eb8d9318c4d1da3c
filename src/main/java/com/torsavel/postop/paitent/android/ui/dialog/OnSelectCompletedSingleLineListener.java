package com.torsavel.postop.paitent.android.ui.dialog;

/**
 * select data listener
 */
public interface OnSelectCompletedSingleLineListener {
    /**
     * （选择完成后调用）,获取选择后的对象的方法
     */
    public abstract void selectComplete(String data, int first_currentPosition);
}
