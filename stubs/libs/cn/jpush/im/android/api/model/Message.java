// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.model;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

/**
 * A text message of a single conversation. getTargetID is the other side of the conversation,
 * for a sent and for a received message alike.
 */
public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private final String targetId;
    private final String appKey;
    private final MessageDirect direct;
    private final TextContent content;
    private final long createTime;

    /**
     * Made by Conversation.createSendTextMessage and by JMessageClient for a received message.
     */
    public Message(String targetId, String appKey, MessageDirect direct, String text) {
        this.id = NEXT_ID.getAndIncrement();
        this.targetId = targetId;
        this.appKey = appKey;
        this.direct = direct;
        this.content = new TextContent(text);
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getTargetID() {
        return targetId;
    }

    public String getFromAppKey() {
        return appKey;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public TextContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
