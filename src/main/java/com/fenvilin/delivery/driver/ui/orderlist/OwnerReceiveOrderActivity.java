/*
 * Shows a finished order that the cargo owner has confirmed, as a read-only screen. initView reads
 * the OrderBean from the intent, fills disabled fields with freight, comments, content and
 * mileage, fixes both star ratings and shows the finish photos. It hides the submit button and
 * returns through popActivity.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.StarView;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.showphoto.ShowPhotoWidget;

public class OwnerReceiveOrderActivity extends BaseActivity {

    /**
     * Callers must supply a Serializable OrderBean under this key; every field below is read from
     * it without a null check.
     */
    public static final String ARGS_ORDER = "args_order";
    private OrderHeader orderHeader;
    protected EditText etPrice;
    protected EditText etDistance;
    private EditText etRemarkFirst;
    private EditText etRemark;
    private TitleBar titleBar;
    private ShowPhotoWidget showPhotoWidget;
    private StarView starFirst;
    private StarView starSecond;
    private TextView tvSubmit;

    private OrderBean orderBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader = findViewById(R.id.order_header);
        titleBar = findViewById(R.id.titleBar);
        starFirst = findViewById(R.id.starFirst);
        starSecond = findViewById(R.id.starSecond);
        tvSubmit = findViewById(R.id.tv_submit);
        etPrice = findViewById(R.id.et_price);
        etDistance = findViewById(R.id.et_distance);
        etRemarkFirst = findViewById(R.id.et_remark_first);
        showPhotoWidget = findViewById(R.id.show_photo);
        etRemark = findViewById(R.id.et_remark);
        orderHeader.setNoMarginTop()
                .setOrder(orderBean);

        // Each field is disabled before its text is set, so the order data can be seen but not
        // edited.
        EditTextUtil.setUnable(etPrice);
        etPrice.setText(orderBean.getFreight());

        EditTextUtil.setUnable(etRemarkFirst);
        etRemarkFirst.setText(orderBean.getFinish_comment());

        EditTextUtil.setUnable(etRemark);
        etRemark.setText(orderBean.getFinish_content());

        EditTextUtil.setUnable(etDistance);
        etDistance.setText(orderBean.getMileage());

        // The evaluate_send and evaluate_accept strings must hold integers, or Integer.parseInt
        // throws NumberFormatException. Clicks are disabled so the scores stay fixed.
        starFirst.setClickEnabled(false)
                .setScore(Integer.parseInt(orderBean.getEvaluate_send()));

        starSecond.setClickEnabled(false)
                .setScore(Integer.parseInt(orderBean.getEvaluate_accept()));

        showPhotoWidget.setActivity(this).setData(orderBean.getFinish_photo());

        titleBar.setTitleText("货主已确认收货")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // The layout is shared with other finished-order screens; hiding the submit button keeps
        // this screen read-only.
        tvSubmit.setVisibility(View.GONE);

    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_finished;
    }
}
