/*
 * Holds two int bounds, THRCeiling and THRFloor, which stay 0 until they are set.
 */
package com.torsavel.postop.paitent.android.domain.http.service.recovery;

import java.io.Serializable;

public class ResultHeartRateDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public int THRCeiling;
	public int THRFloor;

}
