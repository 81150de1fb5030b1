/*
 * Concrete chat screen for the driver app, inheriting all its behaviour from ChatActivity.
 */
package com.fenvilin.delivery.driver.ui.message;

import com.fenvilin.strong.library.ui.message.ChatActivity;

public class ChatsActivity extends ChatActivity {
}
