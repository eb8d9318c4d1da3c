/*
 * Serializable holder of RecoveryQuestionPageDomain pages, each with its own item list, plus a
 * list of ActionDomain entries.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultRecoveryQuestionDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<RecoveryQuestionPageDomain> questionList;
	public ArrayList<ActionDomain> actions;

}
