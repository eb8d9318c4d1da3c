/*
 * Describes an upload check response whose data block carries a reassure value, a record guid, an
 * item id, a recovery weight, a detail action and a message.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultUploadCheckDomain extends HttpResultDomain implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public double reassure; // *  上传成功后的安心值
		public String recordGuid;
		/**
		 * itemId and recoveryWeight are long primitives, so they read 0 when they are never set.
		 */
		public long  itemId;
		public long  recoveryWeight; 	//* 上传成功后的康复权重
		public ActionDomain detailAction; //* 下一步的跳转地址
		public String message;
	}

}
