/*
 * Turns a tapped chat notification into a two-screen stack: the main activity with the matching
 * chat screen on top. Creating an instance registers it with JMessageClient, which then calls its
 * onEvent method for each click. The stored context builds and launches both intents.
 */
package com.fenvilin.delivery.driver.ui.message;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.fenvilin.delivery.driver.ui.main.MainActivity;

public class NotificationClickEventReceiver {
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        // 必须调用这个方法来注册 (registerEventReceiver 的参数要是具有 onEvent 方法的类的对象)
        JMessageClient.registerEventReceiver(this);
    }


    /**
     * 处理点击通知栏事件
     * @param event 通知被点击事件
     */
    public void onEvent(NotificationClickEvent event) {
        if (null == event) {
            return;
        }

        Message msg = event.getMessage();
        if (msg != null) {
            String targetId = msg.getTargetID();
            String appKey = msg.getFromAppKey();
            ConversationType type = msg.getTargetType();
            //先打开主页，再在其上打开聊天页
            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            // NEW_TASK lets startActivities launch from a context that is not an activity.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chatIntent = new Intent(mContext, ChatsActivity.class);


            Conversation conv;
            // A single chat passes its target id and app key to the chat screen. Any other type is
            // treated as a group, whose target id must parse as a long or parseLong throws
            // NumberFormatException.
            if (type == ConversationType.single) {
                conv = JMessageClient.getSingleConversation(targetId, appKey);
                chatIntent.putExtra("targetId", targetId);
                chatIntent.putExtra("targetAppKey", appKey);
            } else {
                long groupId = Long.parseLong(targetId);
                conv = JMessageClient.getGroupConversation(groupId);
            }
            chatIntent.putExtra("conv_title", conv.getTitle());
            // Clears the unread count as the chat is opened from the notification.
            conv.resetUnreadCount();


            chatIntent.putExtra("fromGroup", false);
            Intent[] intents = {notificationIntent, chatIntent};


            // startActivities stacks them in array order, so backing out of the chat returns to
            // MainActivity.
            mContext.startActivities(intents);
        }
    }
}
