/*
 * Tests chat on JMessageClient: a delivered message shows in the message tab's conversation list
 * with its unread count, a conversation shows and sends messages, and tapping the notification
 * opens the main screen and the chat and marks the conversation read. messageTab logs the driver
 * in, starts the app, waits for the chat login and switches to the message tab. Rows are read
 * after laidOut forces a measure and layout, so the RecyclerView has children to read.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.message.ChatsActivity;
import com.fenvilin.delivery.driver.ui.message.MessageFragment;

import org.junit.Test;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestCase {

    /**
     * Chat user name of a shipper; the driver's own name has the same prefix-plus-phone form, as
     * messageTab checks.
     */
    private static final String SHIPPER = "fv_13900000001";

    @Test
    public void theMessageTabListsAConversationThatReceivedAMessage() {
        RecyclerView list = messageTab();
        JMessageClient.deliverTextMessage(SHIPPER, "货已备好");
        // Each row reads title, last message and unread count; a second message replaces the text
        // and raises the count from 1 to 2.
        assertEquals(SHIPPER + "|货已备好|1", row(list, 0));
        JMessageClient.deliverTextMessage(SHIPPER, "在吗");
        assertEquals(SHIPPER + "|在吗|2", row(list, 0));
    }

    @Test
    public void openingAConversationShowsItsMessagesAndSendsOne() {
        RecyclerView list = messageTab();
        JMessageClient.deliverTextMessage(SHIPPER, "货已备好");
        idle();
        // The conversation row is tapped after layout, since before it the list may have no child
        // views.
        laidOut(list).getChildAt(0).performClick();
        ChatsActivity chat = next(ChatsActivity.class);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        assertEquals("货已备好", text(laidOut(messages).getChildAt(0), R.id.tv_msg_receive));
        type(chat, R.id.et_input, "马上到");
        click(chat, R.id.tv_send);
        // The sent message sits at position 1, below the received one, in the send-side view.
        assertEquals(View.VISIBLE, laidOut(messages).getChildAt(1).findViewById(R.id.tv_msg_send).getVisibility());
        assertEquals("马上到", text(messages.getChildAt(1), R.id.tv_msg_send));
        // Sending clears the input field.
        assertEquals("", text(chat, R.id.et_input));
        assertEquals(2, JMessageClient.getSingleConversation(SHIPPER, null).getAllMessage().size());
    }

    @Test
    public void clickingTheNotificationOpensTheMainScreenThenTheChatRead() throws Exception {
        messageTab();
        JMessageClient.deliverTextMessage(SHIPPER, "货已备好");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by tag SHIPPER and id 1, and its PendingIntent sent as a
        // tap would.
        shadowOf(nm).getNotification(SHIPPER, 1).contentIntent.send();
        idle();
        // The two started intents are read in order: the chat intent first, then the main
        // screen's.
        Intent chat = shadowOf(app()).getNextStartedActivity();
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The conversation is read as soon as the notification is handled, before the chat screen
        // is even opened.
        assertEquals(0, JMessageClient.getSingleConversation(SHIPPER, null).getUnReadMsgCnt());
        ChatsActivity screen = open(chat);
        assertEquals(SHIPPER, text(screen, R.id.tv_title));
        assertEquals("货已备好", text(laidOut((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0),
                R.id.tv_msg_receive));
    }

    /** The list of the 消息 tab, once the main screen has logged the saved driver in to chat. */
    private static RecyclerView messageTab() {
        loggedIn("13800000001");
        Activity main = startApp();
        // The main screen logs in to chat on its own; waitFor holds until the user info exists.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        assertEquals("fv_13800000001", JMessageClient.getMyInfo().getUserName());
        // rl_forth switches the main screen to the message tab.
        click(main, R.id.rl_forth);
        return fragment((MainActivity) main, MessageFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** Title, last message and unread count of a row of the conversation list. */
    private static String row(RecyclerView list, int position) {
        idle();
        View row = laidOut(list).getChildAt(position);
        // Fails clearly when the list has fewer rows than position + 1.
        assertNotNull(row);
        return text(row, R.id.tv_conv_title) + "|" + text(row, R.id.tv_conv_content) + "|" + text(row, R.id.tv_unread);
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Exact 1080 by 1920 sizes; without a measure and layout pass the RecyclerView may create
        // no children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }
}
