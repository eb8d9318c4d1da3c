/*
 * Flattens a TIM SDK message into plain public fields for the chat screen: sender, self flag,
 * unique id, text, user data and member profile. The three constructors extract content the same
 * way. When the message has more than one element and the last is a custom element, its bytes
 * become userData. The first element's type decides text: it is taken from text elements or face
 * data and left null for image and sound. The constructors differ only in where sender and isSelf
 * come from, and updateMember refreshes the profile after MemberInfo changes.
 */
package com.quateza.patient.imchat.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

/**
 * 消息封装
 */
public class PostopChatMessage {

    /**
     * Snapshot taken from MemberInfo at construction; call updateMember to pick up newer profile
     * data.
     */
    public MemberProfile member;   // 消息发送者的信息
    public long uniqueMessageId;//当前消息的唯一标识
    public String sender;// 消息发送者ID
    public int isSelf = 0; // 是否自己发送，1:是，0否
    public String text;  // 消息内容
    /**
     * Bytes of a trailing custom element, decoded with the platform default charset; null when
     * there is none.
     */
    public String userData;   //用户数据

    public PostopChatMessage(TIMMessage message) {
        member = MemberInfo.getInstance().getMember(message.getSender());

        this.uniqueMessageId = message.getMsgUniqueId();
        this.sender = message.getSender();
        this.isSelf = message.isSelf() ? 1 : 0;
        // Requires more than one element so a lone element is never treated as user data; for a
        // sound element followed by a custom element, userData comes from index 1.
        if (message.getElementCount() > 1 && message.getElement((int) (message.getElementCount() - 1)).getType() == TIMElemType.Custom) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement((int) (message.getElementCount() - 1));
            this.userData = new String(elem.getData());
        }
        // Only element 0 sets text; image and sound leave it null.
        switch (message.getElement(0).getType()) {
            case Text:
                TIMTextElem elemText = (TIMTextElem) message.getElement(0);
                this.text = elemText.getText();
                break;
            case Image:
                TIMImageElem elemImage = (TIMImageElem) message.getElement(0);
                break;
            case Sound:
                TIMSoundElem elemSound = (TIMSoundElem) message.getElement(0);
                break;
            case Face:
                TIMFaceElem elemFace = (TIMFaceElem) message.getElement(0);
                // Face data bytes become the text, or null when the face has no data.
                this.text = elemFace.getData() == null ? null : new String(elemFace.getData());
        }


    }


    /**
     * Sender id supplied by the caller, used for locally built outgoing messages; the member
     * profile is looked up by that id too.
     */
    public PostopChatMessage(TIMMessage message, String senderIdntifer) {
        member = MemberInfo.getInstance().getMember(senderIdntifer);

        this.uniqueMessageId = message.getMsgUniqueId();
        this.sender = senderIdntifer;
        this.isSelf = message.isSelf() ? 1 : 0;
        if (message.getElementCount() > 1 && message.getElement((int) (message.getElementCount() - 1)).getType() == TIMElemType.Custom) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement((int) (message.getElementCount() - 1));
            this.userData = new String(elem.getData());
        }
        switch (message.getElement(0).getType()) {
            case Text:
                TIMTextElem elemText = (TIMTextElem) message.getElement(0);
                this.text = elemText.getText();
                break;
            case Image:
                TIMImageElem elemImage = (TIMImageElem) message.getElement(0);
                break;
            case Sound:
                TIMSoundElem elemSound = (TIMSoundElem) message.getElement(0);
                break;
            case Face:
                TIMFaceElem elemFace = (TIMFaceElem) message.getElement(0);
                this.text = elemFace.getData() == null ? null : new String(elemFace.getData());
        }
    }

    /**
     * Takes the caller's isSelf value instead of asking the message.
     */
    public PostopChatMessage(TIMMessage message, int isSelf) {
        member = MemberInfo.getInstance().getMember(message.getSender());

        this.uniqueMessageId = message.getMsgUniqueId();
        this.sender = message.getSender();
        this.isSelf = isSelf;
        if (message.getElementCount() > 1 && message.getElement((int) (message.getElementCount() - 1)).getType() == TIMElemType.Custom) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement((int) (message.getElementCount() - 1));
            this.userData = new String(elem.getData());
        }
        switch (message.getElement(0).getType()) {
            case Text:
                TIMTextElem elemText = (TIMTextElem) message.getElement(0);
                this.text = elemText.getText();
                break;
            case Image:
                TIMImageElem elemImage = (TIMImageElem) message.getElement(0);
                break;
            case Sound:
                TIMSoundElem elemSound = (TIMSoundElem) message.getElement(0);
                break;
            case Face:
                TIMFaceElem elemFace = (TIMFaceElem) message.getElement(0);
                this.text = elemFace.getData() == null ? null : new String(elemFace.getData());
        }
    }

    public void updateMember() {
        // An empty or null sender keeps the current member rather than doing a lookup.
        if (!TextUtils.isEmpty(sender)) {
            member = MemberInfo.getInstance().getMember(sender);
        }
    }
}
