/*
 * Waiting screen for a second quote under review. It shows the order in the header and sends both
 * back paths to MainActivity. It differs from OrderWaitCheckActivity only in its title text.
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
 * 该界面为:二次报价,等待审核
 */

public class OrderWaitCheckSecondActivity extends BaseActivity {
    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;

    private OrderHeader orderHeader;
    private TitleBar titleBar;

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        titleBar = findViewById(R.id.titleBar);
        orderHeader = findViewById(R.id.order_header);

        orderHeader.setNoMarginTop().setOrder(orderBean);

        // As on the first-quote screen, back starts MainActivity with an exit animation instead of
        // popping, so this screen is left below it.
        titleBar.setTitleText("二次报价审核中").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                overridePendingTransition(R.anim.origin, R.anim.right_out);
            }
        });
    }

    /**
     * Without the super call the back key never finishes this activity; it only opens
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as the first-quote waiting screen; only the title text tells the
        // two apart.
        return R.layout.driver_activity_wait_check;
    }


}
