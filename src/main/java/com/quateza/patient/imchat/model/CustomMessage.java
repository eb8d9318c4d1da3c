package com.quateza.patient.imchat.model;

import android.content.Context;

import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息: a signal between the two screens of a chat, not a line of it; its data is
 * {"userAction":"TYPING"}. Anything else reads as INVALID.
 */
public class CustomMessage extends Message {

    private static final String USER_ACTION = "userAction";

    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        postopMessage = new PostopChatMessage(message);
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        type = parse(elem.getData());
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(new JSONObject().put(USER_ACTION, type.name()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            elem.setData(new byte[0]);
        }
        message.addElement(elem);
        postopMessage = new PostopChatMessage(message);
    }

    private static Type parse(byte[] data) {
        if (data == null) return Type.INVALID;
        try {
            return Type.valueOf(new JSONObject(new String(data, StandardCharsets.UTF_8)).getString(USER_ACTION));
        } catch (JSONException | IllegalArgumentException e) {
            return Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {

    }

    public enum Type {
        TYPING,
        INVALID,
    }
}
