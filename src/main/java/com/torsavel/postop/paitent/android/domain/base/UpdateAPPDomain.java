/*
 * Serializable description of an app release: whether the update is forced, the version name, the
 * release title and notes, and the download location.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

public class UpdateAPPDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否强制更新
	 */
	public boolean forceUpdate;
	/**
	 * 版本号名称
	 */
	public String versionName;
	/**
	 * 新版的标题
	 */
	public String releaseTitle;
	/**
	 * 更新日志
	 */
	public String releaseNote;
	/**
	 * 下载地址
	 */
	public String href;

}
