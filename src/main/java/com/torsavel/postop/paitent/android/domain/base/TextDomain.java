/*
 * Serializable text fragment with color and style kept as plain strings; toString prints all three
 * fields.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

public class TextDomain implements Serializable {

	 private static final long serialVersionUID = 1L;
	 
	 public String text; 
	 public String color; 
	 public String style;
	 
	 @Override
	public String toString() {
		return "TextDomain [text=" + text + ", color=" + color + ", style="
				+ style + "]";
	}
}
