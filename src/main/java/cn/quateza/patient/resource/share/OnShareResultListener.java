/*
 * Reports when a share starts on a platform and its outcome.
 */
package cn.quateza.patient.resource.share;

import cn.quateza.patient.resource.domain.ShareDomain;

public interface OnShareResultListener {
    void onResult(ShareDomain share, boolean isSuccess);
    void onStart(int platformType);
}
