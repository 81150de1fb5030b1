package com.fenvilin.strong.library.bean.message;

import java.io.Serializable;

/**
 * A system message. type: 1 system, 2 order taken, 3 fine, 4 arrival; created_at is
 * "yyyy-MM-dd HH:mm:ss"; order_id names the order of an order message.
 */
public class MessageBean implements Serializable {

    private String id;
    private int type;
    private String content;
    private String created_at;
    private String order_id;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOrder_id() {
        return order_id;
    }
}
