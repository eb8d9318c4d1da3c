/*
 * Serializable pairing of a name and a list of TestingTypeDomain items.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.torsavel.postop.paitent.android.domain.home.TestingTypeDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryFeedbackDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<TestingTypeDomain> items;
	public String name;

	public RecoveryFeedbackDomain() {
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show up here.
	 */
	public RecoveryFeedbackDomain(List<TestingTypeDomain> items, String name) {
		this.items = items;
		this.name = name;
	}
}
