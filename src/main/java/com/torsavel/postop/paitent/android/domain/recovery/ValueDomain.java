/*
 * Serializable pair of value and type strings, both public and mutable.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;

/**
 * @Description:设置提醒
 */
public class ValueDomain implements Serializable{
	public String value;
	public String type;
}
