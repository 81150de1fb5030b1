// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

/**
 * A single conversation of the logged-in user with one target user, kept in memory by
 * JMessageClient: its messages, oldest first, and the count of received messages not yet read.
 */
public class Conversation {
    private final String targetId;
    private final String targetAppKey;
    private final String title;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    /**
     * Made by JMessageClient.getSingleConversation.
     */
    public Conversation(String targetId, String targetAppKey, String title) {
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.title = title;
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public String getTitle() {
        return title;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    /**
     * Makes a text message to the target; JMessageClient.sendMessage sends it.
     */
    public Message createSendTextMessage(String text) {
        return new Message(targetId, targetAppKey, MessageDirect.send, text);
    }

    /**
     * Keeps a sent or received message (used by JMessageClient); a received one counts as unread.
     */
    public synchronized void addMessage(Message message) {
        messages.add(message);
        if (message.getDirect() == MessageDirect.receive) {
            unreadCount++;
        }
    }
}
