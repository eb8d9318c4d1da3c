/*
 * Declares two hooks for saving the last video and audio playback state.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

public interface SaveControlStatus {
	/**复位上次播放位置*/
	public void savelastVideo();
	
	public void savelastAudio();
}
