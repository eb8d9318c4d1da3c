package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

/**
 * 设备的横竖屏操作
 */
public interface IRequestedOrientation {
	
	/**屏幕旋转*/
	public boolean setRequestedOrientation();
}
