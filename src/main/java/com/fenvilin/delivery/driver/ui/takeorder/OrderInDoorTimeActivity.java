/*
 * Lets the driver book a pickup time for an order whose freight is already set: the passed order's
 * freight is shown read-only, and only the appointment time is submitted. orderHeader, etPrice,
 * tvSubscribeTime, titleBar and orderSuccessDialog are inherited from BaseSubscribePriceActivity.
 * This class fills them after the base initView runs and replaces submit. A successful appoint
 * call opens OrderOnTakeGoodsWayActivity with the order the server returns.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnTakeGoodsWayActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.BaseSubscribePriceActivity;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class OrderInDoorTimeActivity extends BaseSubscribePriceActivity {

    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs before the inherited views are used below.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader.setNoMarginTop().setOrder(orderBean);
        // The price field is locked to the order's freight and is never read by submit; the
        // request carries only id and appoint_time.
        EditTextUtil.setUnable(etPrice);
        etPrice.setText(orderBean.getFreight());
        titleBar.setTitleText("货主已支付");
    }

    /**
     * Requires a non-empty time text before it sends anything. The requesting dialog is hidden in
     * both the success and the failure callback.
     */
    @Override
    protected void submit() {
        String appointTime;
        // Empty means no time was picked.
        appointTime = tvSubscribeTime.getText().toString();
        if (TextUtils.isEmpty(appointTime)) {
            MToast.showText("请选择预约时间");
            return;
        }

        showRequestingDialog();

        HashMap map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("appoint_time", appointTime);

        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .appoint(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> response) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, OrderOnTakeGoodsWayActivity.class);
                        // Forwards the server's updated order, not the local copy, under the same
                        // extra key.
                        intent.putExtra(ARGS_ORDER, response.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable ex) {
                        hideRequestingDialog();
                        MToast.showText(ex.message);
                    }
                });
    }

    /**
     * Creates the dialog once like the other screens, but dismissing it pops this activity instead
     * of starting MainActivity.
     */
    protected void showSuccessDialog() {
        if (orderSuccessDialog == null) {
            orderSuccessDialog = DialogUtils.getOrderSuccessDialog(this, "已预约上门时间",
                    "请准时上门取货", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSuccessDialog.dismiss();
                        }
                    });
            orderSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    popActivity();
                }
            });
        }
        if (!orderSuccessDialog.isShowing()) {
            orderSuccessDialog.show();
        }
    }
}
