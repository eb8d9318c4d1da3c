package com.torsavel.tx.imlib.viewfeatures;

/**
 * Marker of the screens the IM presenters talk to.
 */
public interface MvpView {
}
