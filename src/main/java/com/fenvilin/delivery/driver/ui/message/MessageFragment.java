/*
 * Conversation list tab whose entries open ChatsActivity, supplied to the parent class through
 * getChatClass.
 */
package com.fenvilin.delivery.driver.ui.message;

import com.fenvilin.strong.library.ui.message.ConversationListFragment;

public class MessageFragment extends ConversationListFragment{
    @Override
    protected Class<?> getChatClass() {
        return ChatsActivity.class;
    }
}
