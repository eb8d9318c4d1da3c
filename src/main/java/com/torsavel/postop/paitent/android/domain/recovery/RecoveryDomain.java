/*
 * Serializable record of one recovery step: name, date, feedback status, an info title and text, a
 * comment count, an image list and an isFirst flag held as an int.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String step_name;
	public String date;
	public int feedback_status;
	public String info_title;
	public String info;
	public int comment_num;
	public List<ImageDomain> image_list;
	public int isFirst;
	
	/**
	 * Assigns all eight values in parameter order; image_list keeps the caller's list reference,
	 * so later changes to that list are seen here.
	 */
	public RecoveryDomain(String step_name, String date, int feedback_status,
			String info_title, String info, int comment_num,
			List<ImageDomain> image_list, int isFirst) {
		super();
		this.step_name = step_name;
		this.date = date;
		this.feedback_status = feedback_status;
		this.info_title = info_title;
		this.info = info;
		this.comment_num = comment_num;
		this.image_list = image_list;
		this.isFirst = isFirst;
	}

	public RecoveryDomain() {
		super();
	}
}
