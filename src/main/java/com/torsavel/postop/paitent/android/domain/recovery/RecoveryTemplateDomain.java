/*
 * Serializable record of a list of TemplateDomain entries plus author, status, ids and descriptive
 * strings.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;
import java.util.List;

public class RecoveryTemplateDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public long authorId;
	public List<TemplateDomain> template;
	public String title;
	public String createDate;
	public String comment;
	public int status;
	public String authorName;
	public String department;
	public String hospital;
	public boolean isInstance;
	/**
	 * effectTime and operationDate are strings here, while RecoveryDetailDomain keeps them as Long
	 * and long.
	 */
	public String effectTime;
	public long id;
	public long sysId;
	public String operationDate;

}
