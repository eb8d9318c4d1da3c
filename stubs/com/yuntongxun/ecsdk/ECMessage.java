// Stand-in for the Yuntongxun ECSDK's ECMessage, written from this app's calls: the fields the app sets,
// handed back as given; ECChatManager gives it an id and a status when it is sent. The app stores the
// enums' ordinals in its tables.
package com.yuntongxun.ecsdk;

public class ECMessage {
    public enum Type {
        NONE,
        TXT,
        VOICE,
        IMAGE
    }

    public enum Direction {
        SEND,
        RECEIVE
    }

    public enum MessageStatus {
        SENDING,
        SUCCESS,
        FAILED
    }

    private final Type type;
    private ECMessageBody body;
    private Direction direction;
    private String form;
    private String to;
    private String sessionId;
    private String userData;
    private long msgTime;
    String msgId;
    MessageStatus msgStatus = MessageStatus.SENDING;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }
}
