/*
 * Wraps one chat message for display in a chat list: a TXChatMessageDomain holds the stored
 * fields, and a TIMMessage is rebuilt from them when a failed send is retried. setPresenter adds
 * the sender's member data to userData and reads the profile back from it. showMessage loads the
 * bitmap helper. getBubbleView then picks the left, right or notice layout and returns the
 * container that subclasses fill. setHasTime or setHasTimeNew decides whether the time header
 * shows, and showStatus sets the sending and error icons.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;
import com.quateza.patient.imchat.utils.TimeUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.tx.imlib.presenter.ChatNewPersenter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

public  abstract class MessageIm {
	
	protected final String TAG = "MessageIm";
	TXChatMessageDomain message ;
	protected ChatNewPersenter presenter;
	/**
	 * Set by setHasTime or setHasTimeNew and read by getBubbleView to show or hide the time
	 * header.
	 */
	private boolean hasTime;
	
	/**
	 * Replaced by a resend method before it is resent, so it always carries the latest content.
	 */
	TIMMessage TXMessage;
	/**
	 * Stays null until setPresenter finds non-empty userData, so avatar, name and tag are skipped
	 * before then.
	 */
	private GroupMemberDomain member;
	/**
	 * Null until showMessage runs, so avatars are drawn only after showMessage.
	 */
	protected BitmapUtils finalBitmap;
	
	
	/**
	 * Reads element 0 and the last element, so the message needs at least one element. The type
	 * comes from the first element, and userData from a trailing custom element, the same layout
	 * the resend methods build.
	 */
	protected TXChatMessageDomain changeTIMMessageToChatMessage(TIMMessage message){
		TXChatMessageDomain outMessage = new TXChatMessageDomain();
		outMessage.userId = MyViewTool.getAccount().userId;
		outMessage.conversationPeer = message.getConversation().getPeer();
		outMessage.messageId = message.getMsgId();
		outMessage.sender = message.getSender();
		outMessage.isRead = message.isRead()? 1 : 0 ;
		// 1: sent by self, 0: received
		outMessage.isSelf = message.isSelf()? 1 : 0 ;
		outMessage.date = message.timestamp();
		outMessage.sendStatus = message.status().ordinal();
		outMessage.messageType = message.getElement(0).getType().ordinal();
		if(message.getElement((int)(message.getElementCount() - 1)).getType() == TIMElemType.Custom){
			TIMCustomElem customElem = (TIMCustomElem)message.getElement((int)(message.getElementCount() - 1));
			String userDataElems =new String(customElem.getData()) ;
			outMessage.userData = userDataElems ;
		}
		return outMessage;
	}
	
	public TXChatMessageDomain getMessage() {
		return message;
	}
	
	public TIMMessage getTXMessage() {
		return TXMessage;
	}

	public  void showMessage(ChatAdapter.ViewHolder viewHolder, Context context){
		finalBitmap = BitmapHelp.getBitmapUtils(context);
	}
	
	public void setPresenter(ChatNewPersenter presenter){
		this.presenter = presenter;
		if(message != null && !TextUtils.isEmpty(message.userData) ){
			// userData is "|$|"-separated; the fourth part holds the sender's member data
			String []userData = message.userData.split("\\|\\$\\|");
			if(userData.length >2){
				message.userData =userData[0] +"|$|"+userData[1] +"|$|"+userData[2]+"|$|"+presenter.getMemberData(message.sender);;
			}else if(userData.length ==2){
				message.userData =userData[0] +"|$|"+userData[1] +"|$|[null]|$|"+presenter.getMemberData(message.sender);;
			}else if(userData.length ==1){
				message.userData =userData[0] +"|$|[null]|$|[null]|$|"+presenter.getMemberData(message.sender);;
			}else{
				message.userData +="[null]|$|[null]|$|[null]|$|"+presenter.getMemberData(message.sender);;
			}
			
			// Parses the fourth part just written, so the profile matches the presenter's current
			// data.
			member = message.getSenderProfile();
		}
	}
	
	public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder){

		// Values below 0 and above 1 fall through to the notice layout, which returns
		// rightMessage.
		viewHolder.systemMessage.setVisibility( hasTime?View.VISIBLE:View.GONE );
		viewHolder.systemMessage.setText( TimeUtil.getChatTimeStr(message.date) );
		
		if(message.isSelf == 1){
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			viewHolder.tv_notice.setVisibility(View.GONE);
			
			if(finalBitmap != null && member != null){
				finalBitmap.display(viewHolder.rightAvatar, MyViewTool.getUserImgUrlWithThumb(member.userPhoto));
			}
			
			// Retry on the error icon: the failed entry is removed from the presenter and the
			// database, the message is rebuilt by type and sent again. Other types resend the
			// existing TXMessage unchanged.
			viewHolder.error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(presenter != null){
						presenter.removeSendFaildMessage(message.messageId);
						CommDBDAO.getInstance().deleteTXMsgById(message.messageId);
						if(message.messageType == TIMElemType.Text.ordinal ()){
							resendText ();
						}else if(message.messageType == TIMElemType.Image.ordinal ()){
							resendImage ();
						}else if(message.messageType == TIMElemType.Sound.ordinal ()){
							resendSound ();
						}
						presenter.sendMessage(TXMessage);
					}
				}
			});

			return viewHolder.rightMessage;
			
		}else if(message.isSelf == 0){
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.tv_notice.setVisibility(View.GONE);
			
			if(finalBitmap != null && member != null){
				finalBitmap.display(viewHolder.leftAvatar, MyViewTool.getUserImgUrlWithThumb(member.userPhoto));
			}
			
			if(member != null){
				viewHolder.sender.setVisibility(View.VISIBLE);
				// The real user name is used when trueName is set or there is no nickname.
				if(member.trueName || TextUtils.isEmpty(member.nickName)){
					viewHolder.sender.setText(member.userName);
				}else{
					viewHolder.sender.setText(member.nickName);
				}
				// The title tag shows only for userType 1 with a non-empty title.
				if(member.userType == 1 && !TextUtils.isEmpty(member.userTitle)){
					viewHolder.tv_tag.setText(member.userTitle);
					viewHolder.tv_tag.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_tag.setVisibility(View.GONE);
				}
			}else{
				viewHolder.sender.setVisibility(View.GONE);
				viewHolder.tv_tag.setVisibility(View.GONE);
			}
			return viewHolder.leftMessage;
		}else{
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.tv_notice.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(message.text))
				viewHolder.tv_notice.setVisibility(View.GONE);
			else
				viewHolder.tv_notice.setText(message.text);
			return viewHolder.rightMessage;
		}
	}
	
	
	
	/**
	 * Each resend method puts the content element first and a custom element with userData last.
	 * changeTIMMessageToChatMessage reads this order back.
	 */
	private void resendSound() {
		TXMessage = new TIMMessage();
		final TIMSoundElem soundElem = new TIMSoundElem();
		soundElem.setPath(message.filePath);
		soundElem.setDuration(message.duration);
		TXMessage.addElement(soundElem);
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	private void resendImage() {
		TXMessage = new TIMMessage();
		final TIMImageElem imageElem = new TIMImageElem();
		imageElem.setPath(message.filePath);
		TXMessage.addElement(imageElem);
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	private void resendText() {
		TXMessage = new TIMMessage();
		final TIMTextElem textElem = new TIMTextElem();
		textElem.setText(message.text);
		TXMessage.addElement(textElem);
		
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	public void showStatus(ChatAdapter.ViewHolder viewHolder) {
		// 1: sending, 2: sent, 3: send failed
		switch (message.sendStatus) {
		case 1:
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Any sendStatus other than 1, 2 or 3 leaves both icons as they were.
			viewHolder.error.setVisibility(View.VISIBLE);
			viewHolder.sending.setVisibility(View.GONE);
			viewHolder.leftPanel.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.GONE);
			break;
		}
	}

	public abstract String getSummary();
	
	public boolean isSelf(){
		return message.isSelf == 1 ? true : false ;
	}

	public boolean getHasTime() {
		return hasTime;
	}

	/**
	 * A header shows for the first message, or when the gap is above 5*60 = 300 timestamp units.
	 * For example, 1000 after 650 gives 350, so the header shows, while 1000 after 800 gives 200,
	 * so it does not.
	 */
	public void setHasTime(TIMMessage before_message) {
		if (before_message == null){
			hasTime = true;
		}else{
			hasTime = message.date - before_message.timestamp() > 5*60 ? true : false;
		}
	}
	/**
	 * Same rule as setHasTime, but compares against a stored domain's date.
	 */
	public void setHasTimeNew(@Nullable TXChatMessageDomain before_message) {
		if (before_message == null){
			hasTime = true;
		}else{
			hasTime = message.date - before_message.date > 5*60 ? true : false;
		}
	}

	public boolean isSendFail() {
		// sendStatus holds status().ordinal(), so it compares with the SendFail ordinal.
		return message.sendStatus == TIMMessageStatus.SendFail.ordinal();
	}
	
	protected void clearView(ChatAdapter.ViewHolder holder) {
		// Each getBubbleView call also reapplies panel visibility before the returned container is
		// cleared.
		getBubbleView(holder).removeAllViews();
		getBubbleView(holder).setOnClickListener(null);
	}
	
	public String getSender() {
		return message.sender == null ? "" : message.sender;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two wrappers are equal when their domains are equal, that is, when their messageIds
		// match.
		return this.message.equals(((MessageIm)o).message);
	}
}
