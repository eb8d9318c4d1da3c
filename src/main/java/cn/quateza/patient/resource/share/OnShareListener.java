/*
 * Share listener that receives the index of the chosen button.
 */
package cn.quateza.patient.resource.share;

/**
 * 分享监听
 */

public interface OnShareListener {
    void share(int buttonIndex);
}
