/*
 * Binds views from a ChatActivity layout into the activity's fields and later clears them. Either
 * constructor looks up every view at once, so all listed ids must exist in the layout with the
 * matching widget type. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches a given root. After construction, unbind may be called once to drop
 * the references.
 */
package com.quateza.patient.imchat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quateza.patient.commonlib.widget.LoadTipLayout;
import cn.quateza.patient.commonlib.widget.TemplateTitle;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.widget.ChatInput;
import com.quateza.patient.imchat.widget.VoiceSendingView;

public class ChatActivity_ViewBinding
        implements Unbinder
{
    private ChatActivity target;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target)
    {
        // The decor view only holds the chat layout once the activity's content view is set, so
        // this must run after that point.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target, View source)
    {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not the requested
        // type. The quoted field description is used in that error message.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.chat_title = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'chat_title'", TemplateTitle.class);
        target.loadTip = Utils.findRequiredViewAsType(source, R.id.loadTip, "field 'loadTip'", LoadTipLayout.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'input'", ChatInput.class);
        target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSendingView'", VoiceSendingView.class);
        target.ll_bottom_gift = Utils.findRequiredViewAsType(source, R.id.ll_bottom_gift, "field 'll_bottom_gift'", LinearLayout.class);
        target.ll_gift_group = Utils.findRequiredViewAsType(source, R.id.ll_gift_group, "field 'll_gift_group'", LinearLayout.class);
        target.tv_dxw_num = Utils.findRequiredViewAsType(source, R.id.tv_dxw_num, "field 'tv_dxw_num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ChatActivity target = this.target;
        // A second unbind call fails here because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes later unbind calls fail even though the field clears below
        // still run.
        this.target = null;
        target.listView = null;
        target.chat_title = null;
        target.loadTip = null;
        target.input = null;
        target.voiceSendingView = null;
        target.ll_bottom_gift = null;
        target.ll_gift_group = null;
        target.tv_dxw_num = null;
    }
}
