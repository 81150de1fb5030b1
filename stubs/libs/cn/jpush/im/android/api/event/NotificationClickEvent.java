// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * Raised to the event receivers when the notification of a received message is clicked.
 */
public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
