/*
 * Message list screen built on BaseListActivity. Pull-to-refresh and load-more are both off, so
 * the subclass fills the list in one go through onGetDataSuccess. Each row is drawn by
 * AMessageAdapter.
 */
package com.fenvilin.strong.library.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.bean.message.MessageListBean;

public abstract class AMessageActivity extends BaseListActivity {

    @Override
    public void initView2(Bundle savedInstanceState) {

        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        titleBar.setTitleText("消息")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

    }

    @Override
    public void initAdapter() {
        adapter = new AMessageAdapter(R.layout.lib_item_msg, mList);
    }

    /**
     * Sets currentPage and totalCount to 1, then passes the whole returned list to
     * onGetListSuccess2.
     */
    protected void onGetDataSuccess(MessageListBean bean) {
        currentPage = 1;
        totalCount = 1;
        onGetListSuccess2(bean.getData());
    }

}
