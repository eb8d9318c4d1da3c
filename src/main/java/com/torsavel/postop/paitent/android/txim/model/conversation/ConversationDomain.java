package com.torsavel.postop.paitent.android.txim.model.conversation;

/**
 * A conversation as lists, server answers and intents carry it.
 */
public class ConversationDomain extends NomalConversation {
    private static final long serialVersionUID = 1L;
}
