/*
 * Handles a rest step with no video or audio of its own: it shows the rest window for
 * actionDomain.totalTime and moves to the next action when that window is dismissed, and most
 * playback overrides are left empty so the shared callbacks do nothing here.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.extdomain;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 休息
 */
public class TrainingRestActionPresenter extends TrainingActionPresenter {
    @Override
    public TrainingActionPresenter startAction(View viewRoot) {
    	this.viewRoot=viewRoot;
		// The next action is requested only from the window's dismiss listener.
		videoControl.showRestWindow(actionDomain.totalTime, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				nextAction.getNextAction();
			}
		}, futureAction);
        return this;
    }

    @Override
    public TrainingActionPresenter resumeAction(View viewRoot) {
        return this;
    }

    @Override
    protected void setActionCountProgressStatus(int count) {

    }

    @Override
    protected void startNewGroup() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mMediaPlayer!=null){
            if(videoControl.getPauseStatus()) mp.pause();
            else mp.start();
        }
    }



	@Override
	protected void startAudio() {

	}

	@Override
	protected void startVideo() {

	}


}
