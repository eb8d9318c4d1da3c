/*
 * Serializable settings bundle of an int id, four long thresholds and a url string, each described
 * by its own comment.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

public class SettingBaseDomain implements Serializable
{
	private static final long serialVersionUID = 1L;
	public /** 设置id */
	int id;

	public /** 扫描时间间隔 */
	long scanTimeSpan;

	public /** 要上传的最小距离 */
	long distanceSpan;

	public /** 一次间隔上传时间多久 */
	long breakMinTime;

	public /** 多少时间之内的需要上传 */
	long maxDistance;
	
	public /** 兴奋字典url */
	String url;
}
