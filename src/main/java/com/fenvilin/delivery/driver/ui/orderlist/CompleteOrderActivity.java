/*
 * Read-only view of a completed order. initView reads the OrderBean from the ARGS_ORDER extra and
 * fills the order header. It shows the finish remark in a disabled text field, shows both ratings
 * as stars that ignore taps, and loads the online and offline verification photos. The submit
 * button from the shared layout is hidden, and the title bar's back button just closes this
 * screen.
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

public class CompleteOrderActivity extends BaseActivity {

    private OrderHeader orderHeader;
    private StarView starFirst;
    private StarView starSecond;
    private EditText etRemark;
    private ShowPhotoWidget showPhotoWidget;
    private ShowPhotoWidget showPhotoWidget2;
    private TitleBar titleBar;
    private OrderBean orderBean;
    private TextView tvSubmit;

    /**
     * Key for the serialized OrderBean; callers must put the order under this key before starting
     * the screen.
     */
    public static final String ARGS_ORDER = "args_order";

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            // orderBean is used directly below with no null check, so the order extra is required.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader = (OrderHeader) findViewById(R.id.order_header);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        starFirst = (StarView) findViewById(R.id.starFirst);
        starSecond = (StarView) findViewById(R.id.starSecond);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etRemark = (EditText) findViewById(R.id.et_remark);
        // This hint is what shows when the order has no finish remark.
        etRemark.setHint("无留言");
        showPhotoWidget = (ShowPhotoWidget) findViewById(R.id.show_photo);
        showPhotoWidget2 = (ShowPhotoWidget) findViewById(R.id.show_photo2);
        orderHeader.setNoMarginTop().setOrder(orderBean);

        // The remark field is made non-editable, which keeps the form display-only.
        EditTextUtil.setUnable(etRemark);
        etRemark.setText(orderBean.getFinish_content());


        // Ratings arrive as strings and are parsed to ints; for example, "4" shows a score of 4.
        starFirst.setClickEnabled(false).setScore(Integer.parseInt(orderBean.getEvaluate_send()));
        starSecond.setClickEnabled(false).setScore(Integer.parseInt(orderBean.getEvaluate_accept()));

        showPhotoWidget.setActivity(this).setTitle("线上核验单照片").setData(orderBean.getFinish_photo());
        showPhotoWidget2.setActivity(this).setTitle("线下核验单快递照片").setData(orderBean.getFinish_line_photo());

        titleBar.setTitleText("订单已完成").setRightVisible(false).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });

        // The layout is shared with FinishedOrderActivity, and both screens hide the submit button
        // because nothing is submitted from them.
        tvSubmit.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_finished;
    }


}
