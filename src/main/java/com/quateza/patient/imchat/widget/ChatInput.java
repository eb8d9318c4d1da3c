package com.quateza.patient.imchat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateza.patient.domainlib.im.ChatInputMore;
import com.quateza.patient.imchat.R;
import com.torsavel.tx.imlib.viewfeatures.ChatView;

import java.util.List;

/**
 * 聊天界面输入控件: text with a send button, hold-to-talk voice (slide up to cancel) and a panel of
 * "more" items (album, camera, gift).
 */
public class ChatInput extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText editText;
    private TextView btnSpeak;
    private Button btnVoice, btnSend;
    private LinearLayout morePanel;
    private ChatView chatView;
    private InputMode inputMode = InputMode.NONE;
    private boolean isCancel;
    private float downY;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_chat_input, this);
        initView();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.input);
        btnSpeak = (TextView) findViewById(R.id.btn_speak);
        btnVoice = (Button) findViewById(R.id.btn_voice);
        btnSend = (Button) findViewById(R.id.btn_send);
        morePanel = (LinearLayout) findViewById(R.id.more_panel);
        btnVoice.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        btnSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isCancel = false;
                        downY = event.getY();
                        btnSpeak.setText("松开 结束");
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // sliding up by more than the button's height cancels
                        boolean cancel = downY - event.getY() > btnSpeak.getHeight();
                        if (cancel != isCancel) {
                            isCancel = cancel;
                            chatView.showCancelVoice(cancel);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btnSpeak.setText("按住 说话");
                        if (isCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            chatView.cancelSendVoice();
                        } else {
                            chatView.endSendVoice();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 关联聊天界面逻辑
     */
    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * The "more" panel's items; a tap calls the chat by the item's type.
     */
    public void setMoreItem(List<ChatInputMore> items) {
        morePanel.removeAllViews();
        for (final ChatInputMore item : items) {
            TextView tv = new TextView(getContext());
            tv.setCompoundDrawablesWithIntrinsicBounds(0, item.resIcon, 0, 0);
            tv.setText(item.title);
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.type) {
                        case ChatInputMore.TYPE_IMAGE_STORE:
                            chatView.sendImage();
                            break;
                        case ChatInputMore.TYPE_IMAGE_TAKE_PHOTO:
                            chatView.sendPhoto();
                            break;
                        case ChatInputMore.TYPE_SEND_GIFT:
                            chatView.sendGift(true);
                            break;
                    }
                    updateView(InputMode.NONE);
                }
            });
            morePanel.addView(tv);
        }
    }

    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    private void updateView(InputMode mode) {
        if (mode == inputMode) return;
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        boolean voice = mode == InputMode.VOICE;
        btnSpeak.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnVoice.setText(voice ? "键盘" : "语音");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mode == InputMode.TEXT) {
            editText.requestFocus();
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            editText.clearFocus();
            if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        } else if (id == R.id.btn_voice) {
            updateView(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.btn_add) {
            updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Typing tells the chat (it sends the typing notice) and shows the send button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        btnSend.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        if (s.length() > 0 && chatView != null) {
            chatView.sending();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public enum InputMode {
        TEXT,
        VOICE,
        MORE,
        NONE,
    }
}
