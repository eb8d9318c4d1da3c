/*
 * Builds a two-part SpannableStringBuilder for a TextView. Each part gets its own text size in dp
 * and its own color from a color resource. setText puts the parts side by side, and setTBText puts
 * them on two lines with a newline between. Both keep the first part's length as a boundary index,
 * so the second part's spans start where the first part ends.
 */
package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * TextView 工具类
 */

public class TextViewUtils {

    /**
     * 设置左右的字体 大小和颜色
     *
     * @param context
     * @param textView
     * @param strLeft
     * @param strRight
     * @param colorIdLeft  颜色 left资源id
     * @param colorIdRight right 资源id
     * @param sizeLeft     字体大小 dp
     * @param sizeRight
     */
    public static void setText(Context context, TextView textView, String strLeft, String strRight,
                               @ColorRes int colorIdLeft, @ColorRes int colorIdRight, int sizeLeft, int sizeRight) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(strLeft);
        // Boundary index: the first spans cover 0 to flagPrice and the second start here. For
        // example "¥" and "99" give ranges 0..1 and 1..3.
        int flagPrice = strLeft.length();

        // true means the size is read as dp, not pixels.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizeLeft, true);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the span, but text
        // inserted at its start does not.
        spannable.setSpan(absoluteSizeSpan, 0, flagPrice, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // getColor resolves the resource id to a color int, because the id itself is not a color
        // value.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(colorIdLeft));
        spannable.setSpan(colorSpan, 0, flagPrice, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.append(strRight);

        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(sizeRight, true);
        // Covers only the appended right text, from flagPrice to the new end.
        spannable.setSpan(absoluteSizeSpan2, flagPrice, flagPrice + strRight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(colorIdRight));
        spannable.setSpan(colorSpan2, flagPrice, flagPrice + strRight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }


    /**
     * 设置上下的字体大小和颜色
     *
     * @param context
     * @param textView
     * @param strTop
     * @param strBottom
     * @param colorIdTop
     * @param colorIdBottom
     * @param sizeTop
     * @param sizeBottom
     */
    public static void setTBText(Context context, TextView textView, String strTop, String strBottom,
                                 @ColorRes int colorIdTop, @ColorRes int colorIdBottom, int sizeTop, int sizeBottom) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(strTop);
        // Boundary between the top text and the newline that follows it.
        int flagPrice = strTop.length();

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizeTop, true);
        spannable.setSpan(absoluteSizeSpan, 0, flagPrice, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(colorIdTop));
        spannable.setSpan(colorSpan, 0, flagPrice, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The newline sits at index flagPrice and opens the bottom part's range.
        spannable.append("\n");
        spannable.append(strBottom);

        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(sizeBottom, true);
        // The +1 takes in the newline, so the range runs from flagPrice to the end. For example
        // "12" and "steps" give spans 0..2 and 2..8.
        spannable.setSpan(absoluteSizeSpan2, flagPrice, flagPrice + strBottom.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(colorIdBottom));
        // Same range as the size span, so the newline and the bottom text share one color.
        spannable.setSpan(colorSpan2, flagPrice, flagPrice + strBottom.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

}
