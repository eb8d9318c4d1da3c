/*
 * Represents a voice chat message, either received from the SDK or built for sending. An outgoing
 * message holds a sound element with path and duration, optionally followed by a custom element
 * carrying user data. showMessage builds a bubble with a space-padded duration label and an
 * animated speaker icon, and a tap on the bubble starts playAudio. playAudio plays a cached file
 * named by the sound's UUID under the voice folder, downloading it there first if needed, and
 * resets the icon when MediaUtil reports stop. Both display and playback read the sound from
 * element 0, which both sending constructors put first.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.quateza.patient.imchat.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.FileInputStream;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {
    private static final String TAG = "VoiceMessage";

    /**
     * 接收消息
     */
    public VoiceMessage(TIMMessage message) {
        // Received message: postopMessage takes sender and self flag from the SDK message itself.
        this.message = message;
        postopMessage = new PostopChatMessage(message);
    }

    /**
     * 发送语音消息，只包含语音消息
     */
    public VoiceMessage(long dur, String audioPath, String userId) {
        // Outgoing message with a single sound element; the sender id is the userId passed in.
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(audioPath);
        elem.setDuration(dur);
        message.addElement(elem);
        postopMessage = new PostopChatMessage(message, userId);
    }
    /**
     * 发送语音消息，包含语音、userData
     */
    public VoiceMessage(long dur, String audioPath, String userData, String userId) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(audioPath);
        elem.setDuration(dur);
        message.addElement(elem);
        //设置userData
        TIMCustomElem timCustomElem = new TIMCustomElem();
        // Appended after the sound so PostopChatMessage finds it as the trailing custom element
        // and fills userData; bytes use the platform default charset.
        timCustomElem.setData(userData.getBytes());
        message.addElement( timCustomElem);
        postopMessage = new PostopChatMessage(message, userId);
    }

    /**
     * 显示消息
     *
     * @param holder 视图
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder holder, Context mContext) {
        // Revoked messages are drawn by checkRevoke, so no voice bubble is built.
        if (checkRevoke(holder)) {
            return;
        }
        LinearLayout mLinearLayout = new LinearLayout(BaseApplication.getAppContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER);
        if (postopMessage.isSelf == 1) {
            holder.rightMessage.setBackgroundResource(R.drawable.im_information_bg_bluebox);
        } else {
            holder.leftMessage.setBackgroundResource(R.drawable.im_information_bg_whitebox);
        }

        final ImageView voiceIcon = new ImageView(BaseApplication.getAppContext());
        voiceIcon.setBackgroundResource(postopMessage.isSelf == 1 ? R.drawable.im_information_play_voice_right : R.drawable.im_information_play_voice_left);
        // Kept final so the click listener can start and stop this same animation.
        final AnimationDrawable frameAnimatio = (AnimationDrawable) voiceIcon.getBackground();
        final TextView tv = new TextView(BaseApplication.getAppContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor((isSelf()) ? BaseApplication.getAppContext().getResources().getColor(R.color.res_white) : BaseApplication.getAppContext().getResources().getColor(R.color.res_black));
        // Duration in seconds drives the label width: two spaces plus one per second, capped at
        // 30. For example, 5 s gives 7 spaces and 45 s gives 32.
        int len = (int) (((TIMSoundElem) message.getElement(0)).getDuration());
        String duration = "  ";
        for (int i = 0; i < (len > 30 ? 30 : len); i++) {
            duration = duration + " ";
        }
        // Own messages put the number before the padding and others put it after, so the number
        // sits at the bubble's outer edge.
        if (isSelf()) {
            tv.setText(String.valueOf(len + "’" + duration));
        } else {
            tv.setText(duration + len + "’");
        }
        // Icon is 14×18 dp, converted to pixels for the current display.
        int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mContext.getResources().getDisplayMetrics());
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        if (postopMessage.isSelf == 1) {
            mLinearLayout.addView(tv);
            // Margins here are raw pixels, placing 10 px between text and icon.
            iconParams.setMargins(10, 0, 0, 0);
            voiceIcon.setLayoutParams(iconParams);
            mLinearLayout.addView(voiceIcon);
        } else {
            voiceIcon.setLayoutParams(iconParams);
            mLinearLayout.addView(voiceIcon);
            params.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(params);
            mLinearLayout.addView(tv);
        }
        // Clears any earlier content from the recycled holder before adding this bubble.
        clearView(holder);
        getBubbleView(holder).addView(mLinearLayout);
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimatio);
            }
        });
        showStatus(holder);
    }

    @Override
    public String getSummary() {
        // A revoked-message summary takes precedence over the generic voice label.
        String summary = getRevokeSummary();
        if (summary == null) summary = BaseApplication.getAppContext().getString(R.string.im_summary_voice);
        return summary;
    }

    @Override
    public void save() {

    }


    private void playAudio(final AnimationDrawable frameAnimatio) {
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Cache path from the voice folder plus the sound's UUID, so a sound already downloaded is
        // reused.
        final String path = FileComm.voiceMainPath + "/" + elem.getUuid();
        if (FileUtil.isExist(path)) {
            try {
                FileInputStream inputStream = new FileInputStream(path);
                // Starts playback, then the animation; the listener stops the animation and shows
                // frame 0 again when playback ends.
                MediaUtil.getInstance().play(inputStream);
                frameAnimatio.start();
                MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                    @Override
                    public void onStop() {
                        frameAnimatio.stop();
                        frameAnimatio.selectDrawable(0);
                    }
                });
            } catch (Exception e) {
                // Failures are only logged, and the animation is not started if play throws.
                Log.e(TAG, "play cached voice failed", e);
            }
        } else {
            // Downloads to the cache path first; on failure only an error toast is shown and
            // nothing plays.
            elem.getSoundToFile(path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtil.showErrorTost(BaseApplication.getAppContext(), "音频已过期");
                }

                @Override
                public void onSuccess() {
                    // After download, plays exactly as in the cached branch.
                    try {
                        FileInputStream inputStream = new FileInputStream(path);
                        MediaUtil.getInstance().play(inputStream);
                        frameAnimatio.start();
                        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                            @Override
                            public void onStop() {
                                frameAnimatio.stop();
                                frameAnimatio.selectDrawable(0);
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "play downloaded voice failed", e);
                    }
                }
            });
        }
    }

}
