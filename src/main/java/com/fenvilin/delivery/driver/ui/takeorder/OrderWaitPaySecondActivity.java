/*
 * Waiting screen for the owner's freight payment with a fixed title. It reads the order from the
 * intent, shows it in the header, and overrides popActivity so that back from the title bar opens
 * MainActivity instead of popping this screen.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.TitleBar;

/**
 * 该界面为:等待货主支付运费
 */

public class OrderWaitPaySecondActivity extends BaseActivity {
    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;

    private TitleBar titleBar;
    private OrderHeader orderHeader;


    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        titleBar = findViewById(R.id.titleBar);

        // Unlike OrderWaitPayActivity, the title cannot be overridden from the intent.
        titleBar.setTitleText("等待货主支付").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        orderHeader = findViewById(R.id.order_header);

        orderHeader.setNoMarginTop().setOrder(orderBean);
    }

    /**
     * Because of this override, the title bar listener above starts MainActivity with the exit
     * animation rather than finishing this activity.
     */
    @Override
    protected void popActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }


    @Override
    public int getLayoutId() {
        // Shares its layout with OrderWaitPayActivity.
        return R.layout.driver_activity_wait_pay;
    }


}
