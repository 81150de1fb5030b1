/*
 * Shared base for order list pages. It supplies the list layout, custom not-logged-in and
 * empty-state views for the inherited pageManager, and an OrderAdapter over the inherited mList,
 * and it always allows load-more.
 */
package com.fenvilin.strong.library.ui.order;

import android.view.View;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseLazyListFragment;
import com.fenvilin.strong.library.utils.UIUtils;

public abstract class BaseOrderListFragment extends BaseLazyListFragment {

    @Override
    public int getLayoutId() {
        return R.layout.lib_fragment_base_list;
    }

    @Override
    public void initView2() {
        View notLoginView = UIUtils.inflate(R.layout.lib_page_not_login);
        pageManager.setCustomNotLoginView(notLoginView);

        View emptyView = UIUtils.inflate(R.layout.lib_page_empty_order);
        pageManager.setCustomEmptyView(emptyView);
    }

    @Override
    public void initAdapter() {
        adapter = new OrderAdapter(R.layout.lib_item_order, mList);
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }
}
