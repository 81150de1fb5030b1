// Stand-in for the chat SDK (cn.jpush.im), written for this project: only what the app calls.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single,
    group
}
