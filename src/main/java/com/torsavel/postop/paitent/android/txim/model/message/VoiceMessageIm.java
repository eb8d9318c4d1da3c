/*
 * Wraps a voice chat message so the chat list can render and play it. The TIMMessage constructor
 * reads an incoming message, copying duration, size, local path and uuid from its sound element
 * into the chat-message model. The two sending constructors build a new TIMMessage with a sound
 * element followed by a custom element carrying the caller's userData. showMessage fills the
 * bubble with a row holding a duration label and an animated speaker icon. Tapping the bubble
 * plays message.filePath through the MediaUtil singleton, and the icon animates until the player
 * reports stop.
 */
package com.torsavel.postop.paitent.android.txim.model.message;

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

import cn.quateza.patient.resource.app.BaseApplication;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.paitent.android.txim.utils.MediaUtil;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceMessageIm extends MessageIm {

    private static final String TAG = "VoiceMessageIm";

    public VoiceMessageIm(TIMMessage msg) {
        this.TXMessage = msg;
        this.message = super.changeTIMMessageToChatMessage(msg);
        // Element 0 must be a TIMSoundElem; any other element type fails this cast.
        TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);
        LogBusiness.d("voice path: " + PathUtil.voiceMainPath);

        this.message.duration = voice.getDuration();
        this.message.voiceSize = voice.getDataSize();
        this.message.filePath = voice.getPath();
        this.message.voiceUuid = voice.getUuid();
    }

    /**
     * Wraps an already converted chat message; TXMessage is not set here.
     */
    public VoiceMessageIm(TXChatMessageDomain message){
        this.message=message;
    }

    /**
     * Builds an outgoing message that holds the raw audio bytes. The custom element added after
     * the sound element carries userData, encoded with the platform default charset by getBytes().
     */
    public VoiceMessageIm(long duration, byte[] data, String userData) {
        this.TXMessage = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(data);
        elem.setDuration(duration);
        this.TXMessage.addElement(elem);

        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        this.TXMessage.addElement(customElem);
    }

    /**
     * Same as the byte[] constructor, except the sound element points at a file path instead of
     * holding the bytes.
     */
    public VoiceMessageIm(long duration, String filePath, String userData) {
        this.TXMessage = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        this.TXMessage.addElement(elem);

        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        this.TXMessage.addElement(customElem);
    }

    /**
     * Calls super first, then replaces the bubble content with a new horizontal row.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        super.showMessage(viewHolder, context);
        LinearLayout linearLayout = new LinearLayout(BaseApplication.getAppContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // isSelf == 1 marks the user's own message, which gets the blue bubble on the right; other
        // messages get the white bubble on the left.
        if (message.isSelf == 1) {
            viewHolder.rightMessage.setBackgroundResource(R.drawable.information_bg_bluedialogbox);
        } else {
            viewHolder.leftMessage.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
        }
        ImageView voiceIcon = new ImageView(BaseApplication.getAppContext());
        voiceIcon.setBackgroundResource(message.isSelf == 1 ? R.drawable.information_btn_yuyin_right_xml : R.drawable.information_btn_yuyin_left_xml);
        // The icon's background drawable must be an AnimationDrawable, or this cast fails. It is
        // final so the click listener can start and stop it.
        final AnimationDrawable frameAnimatio = (AnimationDrawable) voiceIcon.getBackground();


        TextView tv = new TextView(BaseApplication.getAppContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        tv.setTextColor(BaseApplication.getAppContext().getResources().getColor(this.isSelf() ? R.color.white : R.color.black));

        String durationString = "  ";
        // Duration is truncated to whole seconds for the label.
        int duration = (int) message.duration;
        // pad the bubble with one space per second, at most 30
        int durationNum = duration>30?30:duration;
        // A 5-second clip gets 2 + 5 = 7 spaces, while a 45-second clip is capped at 2 + 30 = 32,
        // so the bubble widens with length up to a limit.
        for (int i = 0; i < durationNum; i++) {
            durationString += " ";
        }
        // The padding always sits between the number and the icon. Own messages read number then
        // spaces, with the icon after. Others read spaces then number, with the icon before.
        if (this.isSelf()) {
            tv.setText((duration) + "’" + durationString);
        } else {
            tv.setText(durationString + (duration) + "’");
        }
        // lp2 is later built with iconHeight as its width and iconWidth as its height, giving an
        // icon 14 dp wide and 18 dp tall.
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, context.getResources().getDisplayMetrics());
        int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(iconHeight,
                iconWidth);
        // The 10-pixel left margin goes on whichever child comes second: the icon for own
        // messages, the label for others.
        if (message.isSelf == 1) {
            linearLayout.addView(tv);
            lp2.setMargins(10, 0, 0, 0);
            voiceIcon.setLayoutParams(lp2);
            linearLayout.addView(voiceIcon);
        } else {
            voiceIcon.setLayoutParams(lp2);
            linearLayout.addView(voiceIcon);
            lp.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(lp);
            linearLayout.addView(tv);

        }

        clearView(viewHolder);
        getBubbleView(viewHolder).addView(linearLayout);

        // A tap anywhere on the bubble starts playback. setOnClickListener replaces any listener
        // set in an earlier bind.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(frameAnimatio);
            }
        });

        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // The list summary is a fixed localized label and does not include the duration.
        return BaseApplication.getAppContext().getString(R.string.summary_voice);
    }

    /**
     * Opens message.filePath, hands the stream to the MediaUtil singleton, and only then starts
     * the icon animation. The stop listener resets this icon to its first frame.
     */
    private void playAudio(final AnimationDrawable frameAnimatio) {
        try {
            LogBusiness.i("Voice FilePath>>" + message.filePath);
            FileInputStream fis = new FileInputStream(new File(this.message.filePath));
            MediaUtil.getInstance().play(fis);
            frameAnimatio.start();
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                }
            });
        } catch (IOException e) {
            // If the file cannot be opened, the exception is thrown before start(), so the icon
            // never animates and the error is only logged.
            Log.e(TAG, "cannot play voice file: " + message.filePath, e);
        }
    }

}
