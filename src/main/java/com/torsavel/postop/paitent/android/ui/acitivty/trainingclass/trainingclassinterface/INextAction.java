package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

/**
 * @描述 ClassName: INextAction
 * @功能描述 该接口用来控制下一个动作接口
 */
public interface INextAction {
	/**
	 * This is declared void, so the caller gets no action back from it.
	 */
	public void getNextAction();
}
