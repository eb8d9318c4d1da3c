/*
 * Empty Serializable class with no fields or methods.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class VideoDomain implements Serializable{

}
