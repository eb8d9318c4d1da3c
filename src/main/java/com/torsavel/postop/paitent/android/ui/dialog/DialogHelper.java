package com.torsavel.postop.paitent.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quateza.patient.resource.domain.ImageDomain;

import com.bumptech.glide.Glide;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import cn.quateza.patient.resource.domain.TelphoneDomain;
import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;

/**
 * 各页面用的对话框：创建后立即显示并返回。按钮的View.OnClickListener在对话框关闭前回调，为null时按钮只关闭对话框。
 */
public class DialogHelper {

    private static AlertDialog showDialog(Context ct, String title, CharSequence message, View content,
                                          String left, View.OnClickListener leftListener,
                                          String right, View.OnClickListener rightListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (content != null) {
            builder.setView(content);
        }
        if (left != null) {
            builder.setNegativeButton(left, null);
        }
        if (right != null) {
            builder.setPositiveButton(right, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, leftListener);
        bindButton(dialog, DialogInterface.BUTTON_POSITIVE, rightListener);
        return dialog;
    }

    private static void bindButton(final Dialog dialog, int which, final View.OnClickListener listener) {
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    private static View imageView(Context ct, String url) {
        ImageView imageView = new ImageView(ct);
        int size = (int) (ct.getResources().getDisplayMetrics().density * 220);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(ct).load(url).into(imageView);
        }
        LinearLayout layout = new LinearLayout(ct);
        layout.setGravity(Gravity.CENTER);
        layout.addView(imageView);
        return layout;
    }

    /** 两个按钮“取消”“确定”，左键回调leftListener，右键回调rightListener */
    public static AlertDialog getDialogWithBtnDialog(Context ct, String title, String message,
                                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showDialog(ct, title, message, null, "取消", leftListener, "确定", rightListener, true);
    }

    /** 只有一个“确定”按钮的提示 */
    public static AlertDialog getDialogWithBtnDialog(Context ct, String title, String message,
                                                     View.OnClickListener listener, boolean cancelable) {
        return showDialog(ct, title, message, null, null, null, "确定", listener, cancelable);
    }

    /** 按钮文字由调用方给出 */
    public static AlertDialog getDialogWithBtnDialog(Context ct, String title, String message, String left, String right,
                                                     View.OnClickListener leftListener, View.OnClickListener rightListener,
                                                     boolean cancelable) {
        return showDialog(ct, title, message, null, left, leftListener, right, rightListener, cancelable);
    }

    /** 同上，右键（确认键）突出显示为蓝色 */
    public static AlertDialog getDialogWithBtnBlueText(Context ct, String title, String message, String left, String right,
                                                       View.OnClickListener leftListener, View.OnClickListener rightListener,
                                                       boolean cancelable) {
        AlertDialog dialog = showDialog(ct, title, message, null, left, leftListener, right, rightListener, cancelable);
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(0xFF1E88E5);
        }
        return dialog;
    }

    /** 中间只有一个按钮，点了执行listener */
    public static AlertDialog getCenterOneButtonDialog(Context ct, String text, View.OnClickListener listener) {
        return showDialog(ct, null, null, null, null, null, text, listener, true);
    }

    public static AlertDialog getClearMsgDialog(Context ct, View.OnClickListener listener) {
        return showDialog(ct, null, "确定要清空聊天记录吗？", null, "取消", null, "清空", listener, true);
    }

    /**
     * 反馈提交成功：显示服务器的提示以及本次获得的康复进度和定心丸；hasButton为true时有“查看详情”“完成”两个按钮
     */
    public static AlertDialog getFeedbackDialog(String title, String message, String recoveryWeight, double reassure,
                                                boolean hasButton, View.OnClickListener leftListener,
                                                View.OnClickListener rightListener, Context ct, boolean cancelable) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (!TextUtils.isEmpty(recoveryWeight) && !"0".equals(recoveryWeight)) {
            text.append("\n康复进度 +").append(recoveryWeight);
        }
        if (reassure > 0) {
            text.append("\n定心丸 +").append(MyViewTool.removeZeroAfterDecimalPoint(reassure));
        }
        if (hasButton) {
            return showDialog(ct, title, text, null, "查看详情", leftListener, "完成", rightListener, cancelable);
        }
        return showDialog(ct, title, text, null, null, null, null, null, cancelable);
    }

    /** 兑换码兑换的结果；hasButton为true时有“继续兑换”“去查看”两个按钮 */
    public static AlertDialog getExchangeCouponByCDkey(String title, String message, View.OnClickListener leftListener,
                                                       View.OnClickListener rightListener, boolean hasButton, Context ct,
                                                       boolean cancelable) {
        if (hasButton) {
            return showDialog(ct, title, message, null, "继续兑换", leftListener, "去查看", rightListener, cancelable);
        }
        return showDialog(ct, title, message, null, null, null, null, null, cancelable);
    }

    /** 用定心丸兑换优惠券前的确认 */
    public static AlertDialog getExchangeCouponDialogByDXW(Context ct, CouponDetailDomain domain,
                                                           View.OnClickListener cancelListener,
                                                           View.OnClickListener sureListener) {
        String message = "确定用" + MyViewTool.removeZeroAfterDecimalPoint(domain.priceDxw) + "定心丸兑换" + domain.name + "吗？";
        return showDialog(ct, "兑换", message, null, "取消", cancelListener, "兑换", sureListener, true);
    }

    /** 分享成功的提示，显示本次获得的定心丸 */
    public static Dialog showToastShareSuccess(Context ct, String title, String points) {
        String message = TextUtils.isEmpty(points) || "0".equals(points) ? null : "获得定心丸 +" + points;
        return showDialog(ct, title, message, null, null, null, null, null, true);
    }

    /** 每日签到：今天获得和明天可得的定心丸，“分享”按钮回调shareListener */
    public static AlertDialog getDialogForEveryDaySign(Context ct, View.OnClickListener closeListener, String todayCount,
                                                       String tomorrowCount, View.OnClickListener shareListener,
                                                       boolean cancelable) {
        String message = "今日签到获得定心丸 +" + todayCount + "\n明天签到可得 +" + tomorrowCount;
        return showDialog(ct, "签到成功", message, null, "关闭", closeListener, "分享", shareListener, cancelable);
    }

    /** 礼物送出成功 */
    public static AlertDialog getDialogSendGiftSuccessDialog(Context ct, GiftDomain gift, View.OnClickListener sureListener,
                                                             View.OnClickListener cancelListener) {
        String message = gift == null ? null : gift.applicationName;
        if (gift != null && !TextUtils.isEmpty(gift.notifyMessage)) {
            message = gift.notifyMessage;
        }
        return showDialog(ct, "赠送成功", message, null, null, cancelListener, "确定", sureListener, true);
    }

    /** 送锦旗: the words on the pennant, sent with the send button */
    public static AlertDialog getSendJinQiDialog(final DoctorDetailActivity.ISendJinQiClick click, Context ct) {
        final EditText editText = new EditText(ct);
        editText.setHint("写下您的感谢");
        return showDialog(ct, "送锦旗", null, editText, "取消", null, "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onSendJinQiClick(editText.getText().toString());
            }
        }, true);
    }

    public static AlertDialog getSendJinQiSuccessDialog(Context ct, String message) {
        return showDialog(ct, null, message, null, null, null, "确定", null, true);
    }

    /** 医生的二维码名片 */
    public static AlertDialog getDoctorQRDialog(Context ct, DoctorDomain doctor) {
        String url = doctor == null ? null : MyViewTool.getQrImageUrl(doctor.cardUrl);
        return showDialog(ct, doctor == null ? null : doctor.name, null, imageView(ct, url),
                null, null, "关闭", null, true);
    }

    /** 网页传来的二维码图片 */
    public static AlertDialog getJSQRDialog(Activity activity, ImageDomain image) {
        return showDialog(activity, image.text, null, imageView(activity, image.src),
                null, null, "关闭", null, true);
    }

    /** 客服：在线客服或拨打客服电话 */
    public static AlertDialog getOrderCustomerServiceDialog(TelphoneDomain tel, Activity activity, String title,
                                                            View.OnClickListener onlineListener,
                                                            View.OnClickListener callListener,
                                                            View.OnClickListener cancelListener) {
        String message = tel.name + "\n" + tel.mobileDisplay + "\n服务时间 " + tel.date;
        return showDialog(activity, title, message, null, "在线客服", onlineListener, "拨打电话", callListener, true);
    }

    /** 商家电话：拨打或取消 */
    public static AlertDialog getOrderommercialTenantServiceDialog(TelphoneDomain tel, Activity activity,
                                                                   View.OnClickListener callListener,
                                                                   View.OnClickListener cancelListener) {
        String message = tel.name + "\n" + tel.mobileDisplay + (TextUtils.isEmpty(tel.date) ? "" : "\n服务时间 " + tel.date);
        return showDialog(activity, null, message, null, "取消", cancelListener, "拨打", callListener, true);
    }

    /** 康复进程页第一次进入时的操作提示 */
    public static AlertDialog getRecoveryStepGuide(Context ct) {
        return showDialog(ct, null, "左右滑动可以查看不同医生的康复进程", null, null, null, "知道了", null, true);
    }

    /** 选择图片：相册或拍照 */
    public static Dialog getPhotoDialog(Context ct, View.OnClickListener albumListener, View.OnClickListener cameraListener) {
        return getThreeButtonBottomDialog(ct, "相册选择", "拍照", "取消", albumListener, cameraListener, null);
    }

    /** 底部弹出三个按钮，点任一个都会关闭 */
    public static Dialog getThreeButtonBottomDialog(Context ct, String first, String second, String third,
                                                    View.OnClickListener firstListener,
                                                    View.OnClickListener secondListener,
                                                    View.OnClickListener thirdListener) {
        final BaseBottomDailog dialog = new BaseBottomDailog(ct);
        LinearLayout layout = new LinearLayout(ct);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        String[] texts = {first, second, third};
        View.OnClickListener[] listeners = {firstListener, secondListener, thirdListener};
        for (int i = 0; i < texts.length; i++) {
            Button button = new Button(ct);
            button.setText(texts[i]);
            final View.OnClickListener listener = listeners[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
        dialog.setInnerView(layout);
        return dialog;
    }
}
