/*
 * Lets a driver accept a long-distance order by quoting a freight amount. The inherited price
 * field is required and the time row is hidden. submit sends acceptOrder a request built from the
 * logged-in driver's phone and id, the order id, fixed accept and order_type values and the
 * freight. On success it posts an OrderSubscriberSuccessEvent, sets the static
 * TakeOrderFragment.needRefresh flag and opens OrderWaitCheckActivity with the returned order.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.event.OrderSubscriberSuccessEvent;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.order.BaseSubscribePriceActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OrderLongWayActivity extends BaseSubscribePriceActivity {

    /**
     * Extra key for the incoming order; it differs from the args_order key the other screens in
     * this package read.
     */
    public static final String ARGS_BEAN = "args_bean";

    private OrderBean orderBean;

    /**
     * Holds the freight text of the latest submit attempt and stays empty until the first one.
     */
    private String price = "";

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_BEAN);
        }
        orderHeader.setNoMarginTop().setOrder(orderBean);
        // A long-distance quote takes no appointment time, so the inherited time row is hidden and
        // submit never reads it.
        rlTime.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
        price = etPrice.getText().toString();
        // Only emptiness is checked; the text is sent as typed, so "350" goes out as freight
        // "350".
        if (TextUtils.isEmpty(price)) {
            MToast.showText("请输入预算运费");
            return;
        }

        showRequestingDialog();

        HashMap map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("id", orderBean.getId());
        // accept and order_type are fixed strings on every request from this screen, while phone
        // and accept_id come from the current login info.
        map.put("accept", "driver");
        map.put("order_type", "7");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        map.put("freight", price);
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .acceptOrder(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> response) {
                        hideRequestingDialog();
                        // The event and the static flag are both set before the next screen opens.
                        EventBus.getDefault().post(new OrderSubscriberSuccessEvent());
                        TakeOrderFragment.needRefresh = true;
                        Intent intent = new Intent(mContext, OrderWaitCheckActivity.class);
                        KLog.e("order null->"+(response.getData()==null));
                        KLog.e("order->"+response.getData());
                        intent.putExtra("args_order", response.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable ex) {
                        hideRequestingDialog();
                        MToast.showText(ex.message);
                    }
                });
    }
}
