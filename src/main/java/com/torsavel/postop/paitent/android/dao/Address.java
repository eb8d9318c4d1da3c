/*
 * Serializable value holder for one row of the area table, with public fields that CommDBDAO's
 * address methods fill from, and write back to, columns of the same names.
 */
package com.torsavel.postop.paitent.android.dao;

import java.io.Serializable;

public class Address implements Serializable {
	public int id;
	public String code;// 城市编码
	public String name;// 城市名称
	public String firstLetter;// 首字母
	public String fullLetter; // 全拼

	public Address() {

	}

	public Address(int id, String code, String name, String firstLetter,
			String fullLetter) {
		super();
		this.id = id;
		this.code = code;
		this.name = name;
		this.firstLetter = firstLetter;
		this.fullLetter = fullLetter;
	}

}
