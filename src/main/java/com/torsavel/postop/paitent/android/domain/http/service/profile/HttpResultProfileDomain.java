/*
 * Models a profile reply whose data gathers a UserDomain with several counters, an amount string
 * and a wechat binding flag, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import cn.quateza.patient.resource.domain.UserDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultProfileDomain extends HttpResultDomain implements Serializable {


	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {


		private static final long serialVersionUID = 1L;
		/**
		 * A double while the other counts are int, so it prints with a decimal point, as in 0.0.
		 */
		public double reassureCount;
		public int fupInstanceCount;
		public UserDomain patient;
		public int doctorCount;
		public String amount;
		public boolean bindWechat;
		public int noticeCount;  // 	未读个数
		public int couponCount;  //	可用个数

		@Override
		public String toString() {
			// Prints patient and three counts only; amount, bindWechat, noticeCount and
			// couponCount are left out. For example, it can give DataDomain [patient=...,
			// doctorCount=2, reassureCount=0.0, fupInstanceCount=1].
			return "DataDomain [patient=" + patient + ", doctorCount="
					+ doctorCount + ", reassureCount=" + reassureCount
					+ ", fupInstanceCount=" + fupInstanceCount + "]";
		}

	}

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
}
