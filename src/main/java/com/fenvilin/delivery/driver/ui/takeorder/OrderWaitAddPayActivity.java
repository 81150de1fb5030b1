/*
 * Read-only screen shown while the cargo owner pays an added freight charge. It displays the added
 * price in a locked field, hides the time row, disables the submit button and makes submit do
 * nothing.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.BaseSubscribePriceActivity;
import com.fenvilin.strong.library.utils.EditTextUtil;

/**
 *  等待货主支付增加的运费
 */

public class OrderWaitAddPayActivity extends BaseSubscribePriceActivity {
    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Base setup must run first because orderHeader, etPrice, rlTime, tvSubmit and titleBar
        // are inherited fields.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader.setNoMarginTop().setOrder(orderBean);
        EditTextUtil.setUnable(etPrice);
        // Shows getAdd_price, not getFreight, because this screen is about the extra charge only.
        etPrice.setText(orderBean.getAdd_price());

        rlTime.setVisibility(View.GONE);
        tvSubmit.setText("等待货主支付增加的运费");
        tvSubmit.setEnabled(false);

        titleBar.setTitleText("审核通过");
    }

    @Override
    protected void submit() {
        // 此界面是等待,所以不需要做任何操作
    }
}
