/*
 * Declares an abstract fragment that adds nothing to BaseFragment.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

public abstract class BaseWebFragment extends BaseFragment {

}
