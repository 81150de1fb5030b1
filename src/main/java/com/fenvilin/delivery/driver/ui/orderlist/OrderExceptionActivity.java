/*
 * Screen for an order in an abnormal state. It reads the OrderBean from the ARGS_ORDER extra, sets
 * the title to the status text from OrderStatusUtils and shows the order header. The title bar's
 * back button and the system back key both start MainActivity with a slide-out animation instead
 * of closing this screen.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.delivery.driver.OrderStatusUtils;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.TitleBar;

/**
 * 订单异常
 */
public class OrderExceptionActivity extends BaseActivity {

    private TitleBar titleBar;
    private OrderBean orderBean;
    private OrderHeader orderHeader;

    public static final String ARGS_ORDER = "args_order";

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        orderHeader = (OrderHeader) findViewById(R.id.order_header);

        // The title follows the order's status text, so it changes with the status.
        titleBar.setTitleText(OrderStatusUtils.getStatusText(orderBean));
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                overridePendingTransition(R.anim.origin, R.anim.right_out);
            }
        });

        orderHeader.setNoMarginTop().setOrder(orderBean);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }


    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_exception;
    }
}
