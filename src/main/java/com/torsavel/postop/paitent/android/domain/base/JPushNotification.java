/*
 * Serializable payload of string fields whose action field holds serialized text; getActionDomain
 * converts that text into an ActionDomain through GsonUtil.
 */
package com.torsavel.postop.paitent.android.domain.base;

import android.util.Log;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.Serializable;

public class JPushNotification implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public String c;
    public String text;
    public String action;
    public String paramStr;
    public String category;
    public String mt;
    public String doctorId;
    public String url;//聊天跳转
    public String rt;
    public String u;
    public String picUrl;

    /**
     * Returns null when the conversion throws: the exception is logged at debug level under the
     * shown tag and then swallowed, so callers must check the result for null rather than catch
     * anything.
     */
    public ActionDomain getActionDomain() {
        ActionDomain act=null;
        try{
            act=GsonUtil.toDomain(this.action,ActionDomain.class);
        }catch (Exception ex){
            Log.d("JPush","jjjj"+ex.getMessage());
        }
        return act;
    }

}
