/*
 * Shows an order that is waiting for its verification slip, as a read-only screen. initView reads
 * the OrderBean from the intent, shows the finish content in a disabled field with a placeholder
 * hint, fixes both star ratings and fills two photo widgets with the online and offline
 * verification photos. Both the title's left button and the back key start MainActivity with a
 * slide-out transition instead of popping this screen.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.content.Intent;
import android.os.Bundle;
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

public class WaitValidBillActivity extends BaseActivity {

    public static final String ARGS_ORDER = "args_order";
    private OrderHeader orderHeader;
    private EditText etRemark;
    private TitleBar titleBar;
    private ShowPhotoWidget showPhotoWidget;
    private ShowPhotoWidget showPhotoWidget2;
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
        etRemark = findViewById(R.id.et_remark);
        // The hint shows only when finish_content is empty, telling the driver there is no
        // message.
        etRemark.setHint("无留言");
        showPhotoWidget = findViewById(R.id.show_photo);
        showPhotoWidget2 = findViewById(R.id.show_photo2);
        orderHeader.setNoMarginTop()
                .setOrder(orderBean);
        EditTextUtil.setUnable(etRemark);
        etRemark.setText(orderBean.getFinish_content());

        // Both evaluation strings must parse as integers, or Integer.parseInt throws. Disabling
        // clicks keeps the displayed ratings fixed.
        starFirst.setClickEnabled(false)
                .setScore(Integer.parseInt(orderBean.getEvaluate_send()));

        starSecond.setClickEnabled(false)
                .setScore(Integer.parseInt(orderBean.getEvaluate_accept()));

        // The first widget shows finish_photo and the second shows finish_line_photo, each with
        // its own title.
        showPhotoWidget.setActivity(this).setTitle("线上核验单图片").setData(orderBean.getFinish_photo());

        showPhotoWidget2.setActivity(this).setTitle("线下核验单快递照片").setData(orderBean.getFinish_line_photo());

        titleBar.setTitleText("等待核验单")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如不需要去主界面，则将此段代码删除
                        startActivity(new Intent(mContext, MainActivity.class));
                        overridePendingTransition(R.anim.origin, R.anim.right_out);
                    }
                });

        // This shares the finished-order layout with OwnerReceiveOrderActivity, so the submit
        // button is hidden to keep the screen read-only.
        tvSubmit.setVisibility(View.GONE);
    }

    /**
     * super.onBackPressed is not called, so the default back behaviour does not run. Back only
     * starts MainActivity and applies the transition, and this method does not finish the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        //如不需要去主界面，则将此段代码删除
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_finished;
    }
}
