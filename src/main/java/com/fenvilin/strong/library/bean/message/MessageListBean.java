/*
 * Holds the list of MessageBean entries that the message list request returns, under data.
 */
package com.fenvilin.strong.library.bean.message;

import java.util.List;

/**
 * The messages of message/show.
 */
public class MessageListBean {

    private List<MessageBean> data;

    public List<MessageBean> getData() {
        return data;
    }
}
