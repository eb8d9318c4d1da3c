/*
 * Declares two callback interfaces for chat views: one fires when a chat entry is tapped and
 * passes its data and view, the other reports text sends, file and video picks, and each step of
 * voice recording.
 */
package com.torsavel.postop.paitent.android.business.chat.util;

import android.view.View;

import com.torsavel.postop.paitent.android.business.chat.domain.ChatDomain;

public class ChatLinstener {
	/**
	 * 进入聊天详细界面
	 * 接口 onMyChatClick
	 */
	public interface OnMyChatLinstener {
		
		public void onMyChatClick(ChatDomain domain,View v);
	}
	
	

	/**
	 * 聊天界面操作回调
	 * 接口 onSendTextMesage 
	 * onSelectFile 发送文件
	 * onSelectVideo 发送视频
	 */
	public interface OnChattingLinstener {
		
		public void onSendTextMesage(String text);
		
		public void onSelectFile();
		
		public void onSelectVideo();

		public void onRecordInit();
		public void onRecordStart();
		public void onRecordCancle();
		public void onRecordOver();
	}
}
