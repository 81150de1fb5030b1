/*
 * Abstract invoice order picker built on BaseListActivity, whose mList holds OrderBean items. A
 * throttled select-all toggle sets every order to the checkbox's new state, refreshes the adapter
 * and shows the selected count in tvTotal. The "下一步" button joins the selected order ids with
 * commas and passes them to next(ids). If nothing is selected, it only shows a toast.
 */
package com.fenvilin.strong.library.ui.mine.bill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：发票 订单列表
 */
public abstract class ABillListActivity extends BaseListActivity {

    private TextView tvTakeOrder;
    private LinearLayout llSelectAll;
    private CheckBox cbSelectAll;
    /**
     * Protected so subclasses can refresh the selected count after changing single selections.
     */
    protected TextView tvTotal;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_order_list2;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar.setTitleText("我的发票").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });

        tvTakeOrder = (TextView) findViewById(R.id.tv_take_order);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        tvTotal = (TextView) findViewById(R.id.tv_total);

        tvTakeOrder.setText("下一步");

        RxView.clicks(tvTakeOrder).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                takeOrders();
            }
        });

        // Flips cbSelectAll and copies its new state to every order. Example: 3 orders with one
        // selected and the box unchecked become 3 selected, and tvTotal shows "3".
        RxView.clicks(llSelectAll).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                    for (OrderBean bean : (List<OrderBean>) mList) {
                        if (bean.isSelected()) {
                            bean.setSelected(false);
                        }
                    }
                } else {
                    cbSelectAll.setChecked(true);
                    for (OrderBean bean : (List<OrderBean>) mList) {
                        if (!bean.isSelected()) {
                            bean.setSelected(true);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                tvTotal.setText(""+getSelectedTotal());
            }
        });

    }

    @Override
    public void initAdapter() {

    }

    /**
     * Counts the selected orders in mList; an empty list gives 0.
     */
    protected int getSelectedTotal() {
        int total = 0;
        for (OrderBean bean : (List<OrderBean>) mList) {
            if (bean.isSelected()) {
                total++;
            }
        }
        return total;
    }

    /**
     * The builder stays null until the first selected order, so a null builder means nothing is
     * selected. Selecting ids 5 and 9 in list order gives "5,9", with no leading comma.
     */
    private void takeOrders() {
        StringBuilder ids = null;
        for (OrderBean bean : (List<OrderBean>) mList) {
            if (bean.isSelected()) {
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(bean.getId());
                } else {
                    ids.append(",");
                    ids.append(bean.getId());
                }
            }
        }
        if (ids == null) {
            MToast.showText("请至少选择一个订单");
        } else {
            next(ids.toString());
        }
    }

    /**
     * Receives a comma-separated list with at least one id.
     */
    protected abstract void next(String ids);
}
