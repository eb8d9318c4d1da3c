package com.torsavel.postop.paitent.android.domain.http.service.recovery;

import java.io.Serializable;

/**
 * 康复记录
 */
public class HttpResultRecordDomain implements Serializable {
    /**
     * Status 1 and 2 are the only values described; anything else has no meaning given here.
     */
    public int status;//==1 开始计时 ==2 开始评定
    public int currentStep;//当前第几次评定
    /**
     * Both times are kept as strings as received and are not parsed into numbers.
     */
    public String reassureCount;//当前动作时间
    public String courseMaxReassureCount;//总时间
    public boolean isSucess;//动作是否成功
    public boolean isReassureSuccess;//倒计时是否成功
}
