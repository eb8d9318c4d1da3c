package com.quateza.patient.imchat.model;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * 文件消息: shows the file name; save puts a copy into Downloads.
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
        postopMessage = new PostopChatMessage(message);
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
        postopMessage = new PostopChatMessage(message);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(postopMessage.isSelf == 1 ? R.color.res_white : R.color.res_black));
        tv.setText(elem.getFileName());
        getBubbleView(viewHolder).addView(tv);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        return summary != null ? summary : "[文件]";
    }

    @Override
    public void save() {
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File target = new File(folder, new File(elem.getFileName()).getName());
        if (target.exists()) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.im_save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        elem.getToFile(target.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(BaseApplication.getAppContext(), desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.im_save_succ), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
