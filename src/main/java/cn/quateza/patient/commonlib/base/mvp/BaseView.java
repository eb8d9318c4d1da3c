/*
 * Screen contract that presenters call. It covers dialogs, toast-style loaders and full-screen
 * loading, error and empty tips, which dismissTip clears.
 */
package cn.quateza.patient.commonlib.base.mvp;

import android.support.annotation.DrawableRes;

public interface BaseView {
    void showDialog(boolean isCancelable);

    void showDialog(String message);

    void showDialog(String message, boolean isCancelable);

    void showDialog();

    void dismissDialog();

    void showToastLoading();

    void showToastLoading(String message);

    void showLoadingLayout();
    void showNetErrorLayout();
    void showEmptyTip(String errorMsg);
    void showErrorTip(String errorMsg);
    void showServerErrorTip(String errorMsg);
    void dismissTip();

    /**
     * True only if no requested permission was denied and the request raised no error.
     */
    void responsePermission(boolean isAgree);
    void showEmptyTip(@DrawableRes int iconId, String errorMsg);

    void showErrorLayout();
}
