/*
 * Shows a message with no chat bubble, such as a notice; its summary is always empty, and it shows
 * only through the base class bubble logic.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;

public class SystemMessageIm extends MessageIm {
	BitmapUtils finalBitmap;

	public SystemMessageIm(TXChatMessageDomain msg){
		this.message = msg;
	}
	@Override
	public  void showMessage(ChatAdapter.ViewHolder viewHolder, Context context){
		super.showMessage(viewHolder, context);
		getBubbleView(viewHolder);
	}
	
	@Override
	public String getSummary() {
		return ""; 
	}

}
