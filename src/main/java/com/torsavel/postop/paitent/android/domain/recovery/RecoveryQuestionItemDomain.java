/*
 * Serializable option with a chosen flag, an integer id, a title and a mappingTags string.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;

public class RecoveryQuestionItemDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean chosen;
	public int id;
	public String title;
	public String mappingTags;
}
