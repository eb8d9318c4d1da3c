package cn.quateza.patient.commonlib.common.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.common.ViewShotUtil;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareListener;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.share.ShareDialog;
import cn.quateza.patient.resource.share.ShareUtils;
import cn.quateza.patient.resource.share.ThirdSwitchUtil;

/**
 * @desp 分享面板: the user picks WeChat, Moments, QQ or Weibo; the share then goes through
 * ShareUtils with the chosen platform and the given media type (ShareType), and its outcome reaches
 * the listener.
 */
public class ShareHelper {

    /** Platforms of the panel's buttons, in button order. */
    private static final int[] PLATFORMS = {ShareUtils.TAG_WEICHAT, ShareUtils.TAG_WEICHATMOMENT,
            ShareUtils.TAG_QQ, ShareUtils.TAG_WEIBO};
    private static final int[] BUTTONS = {R.id.common_share_wechat, R.id.common_share_moments,
            R.id.common_share_qq, R.id.common_share_weibo};

    /**
     * The panel as a dialog.
     */
    public static void showShareDialog(final FragmentActivity activity, final ShareDomain shareDomain, final int shareMediaType,
                                       final OnShareResultListener listener, boolean cancelable) {
        final ShareDialog dialog = new ShareDialog(activity) {
        };
        dialog.setView(createPanel(activity, dialog, new OnShareListener() {
            @Override
            public void share(int buttonIndex) {
                doShare(activity, shareDomain, shareMediaType, buttonIndex, listener);
            }
        }));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * The panel as a dialog fragment of the activity.
     */
    public static void showShareDialogFragment(FragmentActivity activity, ShareDomain shareDomain, int shareMediaType,
                                               OnShareResultListener listener, boolean cancelable) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.shareDomain = shareDomain;
        fragment.shareMediaType = shareMediaType;
        fragment.listener = listener;
        fragment.setCancelable(cancelable);
        fragment.show(activity.getSupportFragmentManager(), "ShareDialogFragment");
    }

    /**
     * Shares a picture of the views, drawn one under another on a white background.
     */
    public static void showShareDialogFragment(final FragmentActivity activity, final ShareDomain shareDomain, final int shareMediaType,
                                               final boolean cancelable, View... views) {
        ViewShotUtil.getShotOutputBitmap(activity, new ViewShotUtil.OnViewShotCallback<Bitmap>() {
            @Override
            public void onSeccess(Bitmap result) {
                shareDomain.image = result;
                showShareDialogFragment(activity, shareDomain, shareMediaType, null, cancelable);
            }

            @Override
            public void onFail(String msg) {
            }
        }, R.drawable.common_bg_white, views);
    }

    private static void doShare(FragmentActivity activity, ShareDomain shareDomain, int shareMediaType, int buttonIndex,
                                OnShareResultListener listener) {
        int platform = PLATFORMS[buttonIndex];
        if (!ThirdSwitchUtil.isAvilible(platform)) {
            return;
        }
        shareDomain.platformType = platform;
        shareDomain.shareMediaType = shareMediaType;
        ShareUtils.doShare(activity, shareDomain, listener);
    }

    private static View createPanel(FragmentActivity activity, final Dialog dialog, final OnShareListener onShareListener) {
        View panel = LayoutInflater.from(activity).inflate(R.layout.common_dialog_share, null);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int index = i;
            panel.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onShareListener.share(index);
                }
            });
        }
        panel.findViewById(R.id.common_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return panel;
    }

    public static class ShareDialogFragment extends DialogFragment {
        ShareDomain shareDomain;
        int shareMediaType;
        OnShareResultListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ShareDialog dialog = new ShareDialog(getActivity()) {
            };
            if (shareDomain == null) {
                // recreated by the system without its share: nothing to offer
                dismissAllowingStateLoss();
                return dialog;
            }
            dialog.setView(createPanel(getActivity(), dialog, new OnShareListener() {
                @Override
                public void share(int buttonIndex) {
                    doShare(getActivity(), shareDomain, shareMediaType, buttonIndex, listener);
                }
            }));
            return dialog;
        }
    }
}
