/*
 * Builds the Message subclass that matches the type of a message's first element, with Text and
 * Face both becoming TextMessage. Any other element type yields null, so callers must handle a
 * null result.
 */
package com.quateza.patient.imchat.model;

import com.tencent.imsdk.TIMMessage;

public class MessageFactory {
    // 私有化
    private MessageFactory(){

    }

    /**
     * 根据TIMMessage新创建消息对象
     * @param message 消息
     * @return 消息对象
     */
    public static Message getMessage(TIMMessage message){
        Message mMessage = null;
        // Only element 0 decides the type, so the message must contain at least one element.
        switch(message.getElement(0).getType()){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Custom:
                mMessage = new CustomMessage(message);
                break;
            case File:
                mMessage = new FileMessage((message));
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
            case Video:
                mMessage = new VideoMessage(message);
                break;
            // Types not listed above leave mMessage null.
            default:
                break;
        }
        return mMessage;

    }
}
