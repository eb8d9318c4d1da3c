/*
 * Describes an available app version: download link, version number, release title and notes, file
 * size as text, and a forced-update flag.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

/** 
 * @Description: Version版本属性类
 */
public class VersionDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String downloadUrl;// 下载地址
	public String appVersion;// 版本号
	public String releaseTitle; 
	public String releaseNote;// 版本升级内容
	public String fileSize; // 版本大小
	public boolean forceUpdate;// 是否强制升级
}
