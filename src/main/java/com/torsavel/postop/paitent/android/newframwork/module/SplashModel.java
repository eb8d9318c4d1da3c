/*
 * Empty Model for the splash screen; it adds nothing to the contract.
 */
package com.torsavel.postop.paitent.android.newframwork.module;

import com.torsavel.postop.paitent.android.newframwork.contract.SplashContract;

public class SplashModel implements SplashContract.Model {
}
