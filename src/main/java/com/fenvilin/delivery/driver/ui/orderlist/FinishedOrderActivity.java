/*
 * Read-only view of an order the driver has finished that still awaits the shipper's confirmation.
 * It reads the OrderBean and an optional title from the intent. Like CompleteOrderActivity, it
 * then fills the header, the disabled remark, the ratings that ignore taps and the two
 * verification photo groups. Both the title bar's back button and the system back key start
 * MainActivity with a slide-out animation instead of just closing. Leaving this screen by either
 * route therefore always leads to the main screen.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.StarView;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.showphoto.ShowPhotoWidget;

public class FinishedOrderActivity extends BaseActivity {

    private OrderHeader orderHeader;
    private StarView starFirst;
    private StarView starSecond;
    private EditText etRemark;
    private ShowPhotoWidget showPhotoWidget;
    private ShowPhotoWidget showPhotoWidget2;
    private TitleBar titleBar;
    private OrderBean orderBean;
    private TextView tvSubmit;

    public static final String ARGS_ORDER = "args_order";
    /**
     * Optional extra; a non-empty value replaces the default title set below.
     */
    public static final String ARGS_TITLE = "args_title";
    private String title;

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
            title = intent.getStringExtra(ARGS_TITLE);
        }
        orderHeader = (OrderHeader) findViewById(R.id.order_header);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        starFirst = (StarView) findViewById(R.id.starFirst);
        starSecond = (StarView) findViewById(R.id.starSecond);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etRemark = (EditText) findViewById(R.id.et_remark);
        etRemark.setHint("无留言");
        showPhotoWidget = (ShowPhotoWidget) findViewById(R.id.show_photo);
        showPhotoWidget2 = (ShowPhotoWidget) findViewById(R.id.show_photo2);
        orderHeader.setNoMarginTop().setOrder(orderBean);

        EditTextUtil.setUnable(etRemark);
        etRemark.setText(orderBean.getFinish_content());


        // Ratings arrive as strings and are parsed to ints before they are shown on stars that
        // ignore taps.
        starFirst.setClickEnabled(false).setScore(Integer.parseInt(orderBean.getEvaluate_send()));
        starSecond.setClickEnabled(false).setScore(Integer.parseInt(orderBean.getEvaluate_accept()));

        showPhotoWidget.setActivity(this).setTitle("线上核验单照片").setData(orderBean.getFinish_photo());
        showPhotoWidget2.setActivity(this).setTitle("线下核验单快递照片").setData(orderBean.getFinish_line_photo());

        // The default title says the order is waiting for the shipper to confirm receipt; it may
        // be replaced further down.
        titleBar.setTitleText("等待货主确认收货").setRightVisible(false).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                // origin is the enter animation for the incoming screen and right_out is the exit
                // animation for this one.
                overridePendingTransition(R.anim.origin, R.anim.right_out);
            }
        });

        // A missing or empty title keeps the default.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }

        tvSubmit.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_finished;
    }


}
