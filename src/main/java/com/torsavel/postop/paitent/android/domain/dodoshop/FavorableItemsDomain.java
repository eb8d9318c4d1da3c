/*
 * Serializable discount item holding only a public identifier and a description string.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import java.io.Serializable;

/**
 * 优惠项目
 *
 */
public class FavorableItemsDomain implements Serializable{

    private static final long serialVersionUID = 1L;

    public String id;

    public String description;
}
