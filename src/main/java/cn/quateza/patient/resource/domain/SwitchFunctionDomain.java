/*
 * Holds three boolean switches, one per share target, each false until set. toString lists them in
 * the reverse of their declared order.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

/** 
 * @Description: 微信，新浪，qq的分享跳转回调判断
 */
public class SwitchFunctionDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public boolean wechat;
	public boolean sina;
	public boolean qq;

	@Override
	public String toString() {
		return "SwitchFunctionDomain [qq=" + qq + ", sina=" + sina + ", wechat=" + wechat + "]";
	}
}
