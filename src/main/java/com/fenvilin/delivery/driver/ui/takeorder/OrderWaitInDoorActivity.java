/*
 * Screen for an accepted order waiting for pickup. It shows the freight and the appointed time as
 * read-only values, and its submit button opens PickGoodsActivity with the order.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.delivery.driver.ui.takeorder.indoor.PickGoodsActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.BaseSubscribePriceActivity;
import com.fenvilin.strong.library.utils.EditTextUtil;

/**
 * 该界面为:等待上门取货
 */

public class OrderWaitInDoorActivity extends BaseSubscribePriceActivity {
    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup has to run first because every view used below is an inherited field.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader.setNoMarginTop().setOrder(orderBean);
        EditTextUtil.setUnable(etPrice);
        etPrice.setText(orderBean.getFreight());

        titleBar.setTitleText("等待上门取货");
        // Hiding the arrow and disabling the row keep the appointed time fixed; the row cannot be
        // tapped here.
        ivTimeNext.setVisibility(View.GONE);
        tvSubscribeTime.setText(orderBean.getAppoint_time());
        rlTime.setEnabled(false);
        tvSubmit.setText("上门取货");
    }

    @Override
    protected void submit() {
        Intent intent = new Intent(mContext, PickGoodsActivity.class);
        // Uses the key "args_bean", not ARGS_ORDER, so PickGoodsActivity has to read the order
        // under that name.
        intent.putExtra("args_bean", orderBean);
        pushActivity(intent);
    }
}
