/*
 * Serializable page of a widget string, a title, an id and a list of RecoveryQuestionItemDomain.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;
import java.util.ArrayList;

public class RecoveryQuestionPageDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String widget;
	public String title;
	public int id;
	public ArrayList<RecoveryQuestionItemDomain> items;
	/**
	 * Starts at -1, which is never a valid index into items.
	 */
	public int checkedPosition = -1;
}
