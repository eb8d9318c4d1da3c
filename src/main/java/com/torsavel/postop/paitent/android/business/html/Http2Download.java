/*
 * Declares an empty public class with no fields or methods.
 */
package com.torsavel.postop.paitent.android.business.html;

public class Http2Download {
}
