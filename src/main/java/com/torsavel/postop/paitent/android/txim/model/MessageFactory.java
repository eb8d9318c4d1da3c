/*
 * Turns a message into its display wrapper, either from a live TIMMessage by the type of its first
 * element, or from a stored TXChatMessageDomain by the type ordinal saved in messageType. Text and
 * Face both yield TextMessageIm, Image yields ImageMessageIm and Sound yields VoiceMessageIm. Only
 * the stored-row path also maps GroupSystem to SystemMessageIm. Any other type gives null, so
 * callers must check the result.
 */
package com.torsavel.postop.paitent.android.txim.model;

import com.torsavel.postop.paitent.android.txim.model.message.ImageMessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.MessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.SystemMessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.TXChatMessageDomain;
import com.torsavel.postop.paitent.android.txim.model.message.TextMessageIm;
import com.torsavel.postop.paitent.android.txim.model.message.VoiceMessageIm;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

/**
 * Message抽象工厂<br>
 *
 */
public class MessageFactory {
    /**
     * Private, so the class is used only through its static methods.
     */
    private MessageFactory() {
    }

    /**
     * 根据IM消息生成Message des 根据IM消息生成Message(C2C或者Group)
     *
     * @param message 消息
     * @return 消息Message对象
     */
    public static MessageIm getMessage(TIMMessage message) {
        MessageIm mMessage = null;

        // Only element 0 decides the wrapper. There is no null guard here, unlike the stored-row
        // overload, so a null message throws.
        switch (message.getElement(0).getType()) {
            case Text:
                mMessage = new TextMessageIm(message);
                break;
            case Image:
                mMessage = new ImageMessageIm(message);
                break;
            case Sound:
                mMessage = new VoiceMessageIm(message);
                break;
            case Face:
                mMessage = new TextMessageIm(message);
                break;
            default:
                break;

        }

        return mMessage;
    }

    public static MessageIm getMessage(TXChatMessageDomain message) {
        MessageIm mMessage = null;

        if (message != null) {
            // Matches by ordinal because rows store the enum ordinal: a row saved from an image
            // message holds TIMElemType.Image.ordinal() and becomes an ImageMessageIm.
            if (message.messageType == TIMElemType.Text.ordinal() || message.messageType == TIMElemType.Face.ordinal())
                mMessage = new TextMessageIm(message);
            else if (message.messageType == TIMElemType.Image.ordinal())
                mMessage = new ImageMessageIm(message);
            else if (message.messageType == TIMElemType.Sound.ordinal())
                mMessage = new VoiceMessageIm(message);
            else if (message.messageType == TIMElemType.GroupSystem.ordinal())
                mMessage = new SystemMessageIm(message);
        }

        return mMessage;
    }
}
