/*
 * Lists the chat conversations JMessageClient holds and opens a chat screen for the tapped one.
 * The event receiver is registered in onCreate and removed in onDestroy, but the adapter is built
 * only in initView, so refresh does nothing until the view exists. initView, onResume and every
 * MessageEvent reload the whole list; subclasses only choose the chat activity through
 * getChatClass.
 */
package com.fenvilin.strong.library.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.ZBaseFragment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * The logged-in user's chat conversations (title, last message, unread count), refreshed on
 * resume and when a message arrives. A tap opens getChatClass() with the chat extras.
 */
public abstract class ConversationListFragment extends ZBaseFragment {
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private BaseQuickAdapter<Conversation, BaseViewHolder> adapter;

    /**
     * The activity started on a tap; it gets targetId, targetAppKey and conv_title, the extras
     * ChatActivity reads, plus fromGroup.
     */
    protected abstract Class<?> getChatClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists; an event arriving that early reaches refresh, which
        // returns while adapter is null.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_fragment_conversation_list;
    }

    @Override
    protected void initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        tvEmpty = mRootView.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.lib_item_conversation, new ArrayList<Conversation>()) {
            @Override
            protected void convert(BaseViewHolder helper, Conversation item) {
                Message last = item.getLatestMessage();
                int unread = item.getUnReadMsgCnt();
                helper.setText(R.id.tv_conv_title, item.getTitle());
                // A conversation with no messages has a null latest message and shows empty
                // content.
                helper.setText(R.id.tv_conv_content, last == null ? "" : last.getContent().getText());
                helper.setText(R.id.tv_unread, String.valueOf(unread));
                // The badge shows only for a positive count: 3 unread shows "3", and 0 hides it.
                helper.getView(R.id.tv_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped conversation comes from the adapter's current data, set by the last
                // refresh.
                Conversation conv = (Conversation) adapter.getData().get(position);
                Intent intent = new Intent(mContext, getChatClass());
                intent.putExtra("targetId", conv.getTargetId());
                intent.putExtra("targetAppKey", conv.getTargetAppKey());
                intent.putExtra("conv_title", conv.getTitle());
                // Every chat opened here is a single chat, so fromGroup is false.
                intent.putExtra("fromGroup", false);
                pushActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        refresh();
    }

    @Override
    protected void dispatchLogicToChild() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on return makes unread counts that the chat screen reset show as cleared.
        refresh();
    }

    @Override
    public void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    public void onEventMainThread(MessageEvent event) {
        // Any incoming message reloads the whole list, whichever conversation it belongs to.
        refresh();
    }

    private void refresh() {
        // An event or a resume that comes before initView finds no adapter yet.
        if (adapter == null) {
            return;
        }
        List<Conversation> list = JMessageClient.getConversationList();
        adapter.setNewData(list);
        // The empty text takes the list's place when there are no conversations.
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
