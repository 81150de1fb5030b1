/*
 * Shows one single-chat conversation from JMessageClient and sends text messages into it. initView
 * finds the conversation from the intent extras and finishes at once when there is none; otherwise
 * it builds the list adapter and registers for chat events. Sending, and each incoming message of
 * this conversation, call refresh, which reloads the whole message list from the conversation.
 * onDestroy unregisters the event receiver.
 */
package com.fenvilin.strong.library.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;

import java.util.ArrayList;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * A single chat: the messages of the conversation named by the extras targetId and targetAppKey,
 * titled conv_title, and a box to send a text. Opening it clears the unread count.
 */
public class ChatActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private EditText etInput;
    private TextView tvSend;
    private BaseQuickAdapter<Message, BaseViewHolder> adapter;
    private Conversation conv;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String targetId = intent.getStringExtra("targetId");
        String targetAppKey = intent.getStringExtra("targetAppKey");
        String title = intent.getStringExtra("conv_title");
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerView);
        etInput = findViewById(R.id.et_input);
        tvSend = findViewById(R.id.tv_send);

        // A null conversation leaves nothing to show or send to, so the screen toasts and
        // finishes; the return stops initView before conv is used.
        conv = JMessageClient.getSingleConversation(targetId, targetAppKey);
        if (conv == null) {
            MToast.showText("聊天未登录");
            finish();
            return;
        }
        // The conv_title extra wins; the conversation's own title is used when the extra is
        // missing or empty.
        titleBar.setTitleText(TextUtils.isEmpty(title) ? conv.getTitle() : title)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.lib_item_chat_message, new ArrayList<Message>()) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                // Each row holds both a received and a sent bubble; the direction picks which one
                // shows and hides the other, so a recycled row never keeps the wrong bubble
                // visible.
                boolean mine = item.getDirect() == MessageDirect.send;
                helper.setText(R.id.tv_msg_receive, item.getContent().getText());
                helper.setText(R.id.tv_msg_send, item.getContent().getText());
                helper.getView(R.id.tv_msg_receive).setVisibility(mine ? View.GONE : View.VISIBLE);
                helper.getView(R.id.tv_msg_send).setVisibility(mine ? View.VISIBLE : View.GONE);
            }
        };
        recyclerView.setAdapter(adapter);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Registration makes JMessageClient deliver events to onEventMainThread until onDestroy
        // undoes it.
        JMessageClient.registerEventReceiver(this);
        refresh();
    }

    private void send() {
        // Trimmed, so input of only whitespace sends nothing.
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JMessageClient.sendMessage(conv.createSendTextMessage(text));
        etInput.setText("");
        // The reload shows the sent message at once, without waiting for an event.
        refresh();
    }

    public void onEventMainThread(MessageEvent event) {
        // Messages of other conversations are ignored; only a target ID equal to this
        // conversation's triggers a reload.
        if (TextUtils.equals(event.getMessage().getTargetID(), conv.getTargetId())) {
            refresh();
        }
    }

    /**
     * Shows every message, the latest at the bottom, and marks them read.
     */
    private void refresh() {
        // Resetting on every reload means messages that arrive while the screen is open never stay
        // counted as unread.
        conv.resetUnreadCount();
        adapter.setNewData(conv.getAllMessage());
        // Scrolls only when there are rows: with 5 messages it goes to index 4, and with none
        // there is no last row.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown, so no event reaches a destroyed screen.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }
}
