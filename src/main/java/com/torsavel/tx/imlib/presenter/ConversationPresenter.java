package com.torsavel.tx.imlib.presenter;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.event.RefreshEvent;
import com.torsavel.tx.imlib.viewfeatures.ConversationView;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表界面逻辑: the list comes from the app's server; new messages update single entries and a
 * refresh (login done, local data changed) reloads it.
 */
public class ConversationPresenter implements Observer {
    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    /**
     * Pairs with the constructor: the list no longer hears of messages and refreshes.
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    public void getHttpConversation(ActionDomain action) {
        view.getHttpConversation(action);
    }

    /**
     * A revoke notice only changes a summary, so it redraws like a null message.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            view.updateMessage(data instanceof TIMMessage ? (TIMMessage) data : null);
        } else if (observable instanceof RefreshEvent) {
            view.refresh();
        }
    }
}
