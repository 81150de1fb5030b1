/*
 * Shows a finished order in a header and waits, titled from ARGS_TITLE or, when that is missing or
 * empty, from a fixed default. Both the title bar's left button and the back key start
 * MainActivity with a right-out transition instead of finishing this screen the default way.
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
 * 到货提醒，等待货站确认收货界面
 */

public class FinishOrderInSiteActivity extends BaseActivity {

    public static final String ARGS_ORDER = "args_order";
    /**
     * Optional; an absent or empty value falls back to the default title set in initView.
     */
    public static final String ARGS_TITLE = "args_title";

    private OrderHeader orderHeader;
    private TitleBar titleBar;
    private OrderBean orderBean;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_finish_order_in_site;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
            title = intent.getStringExtra(ARGS_TITLE);
        }

        orderHeader = findViewById(R.id.order_header);
        titleBar = findViewById(R.id.titleBar);

        orderHeader.setNoMarginTop()
                .setOrder(orderBean);

        // TextUtils.isEmpty covers both a null extra and an empty string, and either gives the
        // default title.
        titleBar
                .setTitleText(TextUtils.isEmpty(title) ? "等待货站确认收货" : title)
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts MainActivity instead of calling popActivity, using the same
                        // transition as the back key.
                        startActivity(new Intent(mContext, MainActivity.class));
                        overridePendingTransition(R.anim.origin, R.anim.right_out);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling that finishes the activity never runs;
        // back always goes to MainActivity.
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }
}
