package com.fenvilin.delivery.driver.ui.orderlist;

import android.support.v4.app.Fragment;

import com.fenvilin.strong.library.ui.order.BaseOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders tab: one OrderListFragment page per tab 全部, 已发布, 在途中, 已完成, 异常订单, which
 * send the order/list status "0" to "4".
 */
public class OrderFragment extends BaseOrderFragment {

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            fragments.add(OrderListFragment.newInstance(String.valueOf(i)));
        }
        return fragments;
    }
}
