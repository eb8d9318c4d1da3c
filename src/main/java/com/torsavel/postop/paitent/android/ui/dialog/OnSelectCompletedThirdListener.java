package com.torsavel.postop.paitent.android.ui.dialog;

/**
 *
 *     select data listener
 */
public interface OnSelectCompletedThirdListener {
    /**
     * （选择完成后调用）,获取选择后的对象的方法
     */
    public abstract void selectComplete(String first_text,
                                        String second_text,
                                        String third_text, int first_currentPosition,
                                        int second_currentPosition, int third_currentPosition);
}
