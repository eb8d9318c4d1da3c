/*
 * Serializable node for a nested selection list, made of display text, an int value and child
 * entries of the same type in second_list.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;
import java.util.List;

public class SelectWheelDomain implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String text="";
	public List<SelectWheelDomain> second_list;
	public int text_value;
	@Override
	public String toString() {
		return "SelectWheelDomain [text=" + text + ", second_list="
				+ second_list + "]";
	}
	
}
