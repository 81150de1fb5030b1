// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.enums;

/**
 * send: written by the logged-in user; receive: from the other side of the conversation.
 */
public enum MessageDirect {
    send,
    receive
}
