/*
 * Waiting screen shown until the cargo owner pays the freight. Callers can override the title
 * through ARGS_TITLE. popActivity is overridden, so the title bar's back button goes to
 * MainActivity with an exit animation instead of popping this screen.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class OrderWaitPayActivity extends BaseActivity {
    public static final String ARGS_ORDER = "args_order";
    /**
     * Optional title override; a missing or empty value falls back to the default waiting title.
     */
    public static final String ARGS_TITLE = "args_title";

    private OrderBean orderBean;

    private String title;
    private TitleBar titleBar;
    private OrderHeader orderHeader;


    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
            title = intent.getStringExtra(ARGS_TITLE);
        }
        titleBar = findViewById(R.id.titleBar);

        // Example: launched without ARGS_TITLE, title is null, TextUtils.isEmpty returns true and
        // the default text is shown.
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "等待货主支付" : title).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        orderHeader = findViewById(R.id.order_header);

        orderHeader.setNoMarginTop().setOrder(orderBean);
    }

    /**
     * Overriding popActivity turns every call to it in this class, including the title bar
     * listener above, into a jump to MainActivity.
     */
    @Override
    protected void popActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }


    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_wait_pay;
    }


}
