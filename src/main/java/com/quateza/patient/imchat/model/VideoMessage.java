package com.quateza.patient.imchat.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;

/**
 * 小视频消息: a tap plays the video in the device's player.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
        postopMessage = new PostopChatMessage(message);
    }

    public VideoMessage(String fileName) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(fileName);
        message.addElement(elem);
        postopMessage = new PostopChatMessage(message);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        final TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(postopMessage.isSelf == 1 ? R.color.res_white : R.color.res_black));
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(elem.getVideoPath())), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        return summary != null ? summary : "[视频]";
    }

    @Override
    public void save() {

    }
}
