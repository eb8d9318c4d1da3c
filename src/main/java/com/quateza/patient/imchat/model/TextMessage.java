package com.quateza.patient.imchat.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.ServiceList;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonSyntaxException;
import com.quateza.patient.domainlib.im.GiftJsonDomain;
import com.quateza.patient.domainlib.im.QuestionJsonDomain;
import com.quateza.patient.imchat.ChatConstant;
import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * 文本消息. userData (the last, custom part) reads "name|$|type": type "[文本]" is plain text,
 * "[礼物]..." a gift (the text is a GiftJsonDomain), and "name|$|category|$|[customMsg]" a card
 * (the text is a QuestionJsonDomain). A card of others opens its action, the user's own answer card
 * its history (a course: its action).
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
        postopMessage = new PostopChatMessage(message);
    }

    /**
     * 本地提示消息: isSelf -1 shows it as a notice row.
     */
    public TextMessage(String text, int isSelf) {
        message = new TIMMessage();
        addText(text);
        postopMessage = new PostopChatMessage(message, isSelf);
    }

    public TextMessage(CharSequence text, String userId) {
        message = new TIMMessage();
        addText(text);
        postopMessage = new PostopChatMessage(message, userId);
    }

    public TextMessage(CharSequence text, String userData, String userId) {
        message = new TIMMessage();
        addText(text);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        message.addElement(customElem);
        postopMessage = new PostopChatMessage(message, userId);
    }

    /**
     * 草稿
     */
    public TextMessage(TIMMessageDraft draft, String userId) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
        postopMessage = new PostopChatMessage(message, userId);
    }

    private void addText(CharSequence text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /**
     * The text parts of elems, in order.
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        StringBuilder builder = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder.toString();
    }

    /**
     * The text parts of the message (the custom part is the userData).
     */
    private String getText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return builder.toString();
    }

    private String[] getUserData() {
        String[] fields = null;
        if (postopMessage != null && !TextUtils.isEmpty(postopMessage.userData))
            fields = postopMessage.userData.split("\\|\\$\\|");
        return fields;
    }

    /**
     * The type field of userData, or null when there is none.
     */
    public String getCustomType() {
        String[] fields = getUserData();
        return fields != null && fields.length > 1 ? fields[1] : null;
    }

    public String getCustomDataUserName() {
        String[] fields = getUserData();
        return fields != null && fields.length > 0 ? fields[0] : "";
    }

    public boolean isCustomMessage() {
        String customType = getCustomType();
        return customType != null && !customType.contains(ChatConstant.MSG_TYPE_TEXT) && !"[null]".contains(customType);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        if (postopMessage.isSelf == 1) {
            viewHolder.rightMessage.setBackgroundResource(R.drawable.im_information_bg_bluebox);
        } else if (postopMessage.isSelf == 0) {
            viewHolder.leftMessage.setBackgroundResource(R.drawable.im_information_bg_whitebox);
        }
        String customType = getCustomType();
        if (isCustomMessage() && customType.contains(ChatConstant.MSGTYPEGIFTKEY)) {
            GiftJsonDomain gift = parse(GiftJsonDomain.class);
            if (gift != null) {
                showGift(viewHolder, context, gift);
            } else {
                getBubbleView(viewHolder).addView(textView(context, getText()));
            }
        } else if (isCustomMessage()) {
            QuestionJsonDomain card = parse(QuestionJsonDomain.class);
            if (card != null) {
                showCard(viewHolder, context, card, customType);
            } else {
                getBubbleView(viewHolder).addView(textView(context, getText()));
            }
        } else {
            getBubbleView(viewHolder).addView(textView(context, getText()));
        }
        showStatus(viewHolder);
    }

    private <T> T parse(Class<T> cls) {
        try {
            return GsonUtil.toDomain(getText(), cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private TextView textView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(postopMessage.isSelf == 1 ? R.color.res_white : R.color.res_black));
        tv.setText(text);
        return tv;
    }

    private void showGift(ChatAdapter.ViewHolder viewHolder, Context context, GiftJsonDomain gift) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        GlideUtil.loadImageView(context, gift.PhotoUrl, icon, R.drawable.im_information_gift);
        layout.addView(icon);
        layout.addView(textView(context, TextUtils.isEmpty(gift.Summary) ? gift.Title : gift.Summary));
        getBubbleView(viewHolder).addView(layout);
    }

    private void showCard(ChatAdapter.ViewHolder viewHolder, final Context context, final QuestionJsonDomain card, final String customType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = textView(context, customType + (TextUtils.isEmpty(card.title) ? "" : card.title));
        layout.addView(title);
        if (!TextUtils.isEmpty(card.content)) {
            layout.addView(textView(context, card.content));
        }
        getBubbleView(viewHolder).addView(layout);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDomain action = postopMessage.isSelf == 0 || customType.contains(ChatConstant.MSGTYPECOURSE) ? card.action : card.historyAction;
                if (action != null) {
                    RelJumpService relService = (RelJumpService) ARouter.getInstance().build(ServiceList.REL_JUMP).navigation(context);
                    if (relService != null) {
                        relService.JumpService(context, action);
                    }
                }
            }
        });
    }

    /**
     * A card or gift gives its type, other text "name:text".
     */
    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        if (summary != null) return summary;
        if (isCustomMessage()) {
            return getCustomType();
        }
        String userName = getCustomDataUserName();
        return (TextUtils.isEmpty(userName) ? "" : userName + ":") + getText();
    }

    @Override
    public void save() {

    }
}
