/*
 * Shows a read-only view of an order whose added-freight quote failed review, and lets the driver
 * agree to or refuse the platform's added price. initView takes the OrderBean from the intent,
 * shows the driver's freight beside offer_add_platform, and sets a fixed reason line. It binds
 * agree and cancel to agreePlatformPrice and notAgreePlatformPrice. These call the add-price
 * endpoints with the order id, the "driver" role and the logged-in id, then open
 * OrderWaitPayActivity or OrderExceptionActivity with the returned order. The title-bar back
 * button and system back both start MainActivity and pop this screen.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderExceptionActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.order.BaseSubscribePriceActivity;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 增加运费报价审核不通过，同意平台报价-跳转到待支付；不同意-跳转到订单异常
 */
public class PriceNotPassSecondActivity extends BaseSubscribePriceActivity {

    /**
     * Intent extra key for the OrderBean; success handlers forward their results under the same
     * literal.
     */
    public static final String ARGS_ORDER = "args_order";

    /**
     * Created on the first showSuccessDialog call, reused afterward, dismissed in onDestroy if
     * visible.
     */
    private Dialog orderSuccessDialog;
    /**
     * Filled in initView; every request reads its id.
     */
    private OrderBean orderBean;

    /**
     * Disposables from the click subscriptions are discarded, which is why CheckResult is
     * suppressed; bindUntilEvent disposes them on DESTROY.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        // Base setup runs first so that the inherited views are ready before they are configured
        // below.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, orderBean remains null and the following setText calls dereference
            // it.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }

        rlNotPass.setVisibility(View.VISIBLE);
        // 平台报价
        rlPlatform.setVisibility(View.VISIBLE);
        // Locks the platform price; the same call repeats just before filling it.
        EditTextUtil.setUnable(etPlatformPrice);
        // 预计到货时间，隐藏
        rlTime.setVisibility(View.GONE);
        // 提交按钮，隐藏
        rlSubmit.setVisibility(View.GONE);
        // 报价，不可输入
        EditTextUtil.setUnable(etPrice);
        // The driver's original freight, shown read-only.
        etPrice.setText(orderBean.getFreight());
        // 同意/取消按钮，一起展示
        rlAgree.setVisibility(View.VISIBLE);
        // 不让修改报价
        EditTextUtil.setUnable(etPlatformPrice);
        // Unlike the first-review screen, the platform figure shown here is the added-freight
        // offer, offer_add_platform.
        etPlatformPrice.setText(orderBean.getOffer_add_platform());
        // A fixed prompt asks whether the driver accepts the platform's price.
        tvPlatformReason.setText("报价不合理，是否同意平台的报价?");

        // 同意
        RxView.clicks(tvAgree)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    // Taps closer than 500 ms to the last accepted tap are ignored, so taps at 0,
                    // 300 and 700 ms send two requests.
                    @Override
                    public void accept(Object o) throws Exception {
                       agreePlatformPrice();
                    }
                });
        // 取消
        RxView.clicks(tvCancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    // Refusal is throttled and tied to the activity lifecycle in the same way.
                    @Override
                    public void accept(Object o) throws Exception {
                        notAgreePlatformPrice();
                    }
                });

        // The title marks this as the added-freight screen; the left button opens MainActivity,
        // then pops.
        titleBar.setTitleText("增加运费报价")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        popActivity();
                    }
                });
    }

    /**
     * Accepts the platform's added price through agreePlatformAddPrice for the logged-in driver.
     */
    private void agreePlatformPrice() {
        // Hidden again in each callback, whatever the outcome.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        // The accepting role is the literal "driver", and accept_id is the logged-in user's id.
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        // If the activity is destroyed before the response arrives, the result is discarded and
        // neither callback fires.
        RetrofitManager.getSingleton().getApiService().agreePlatformAddPrice(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> order) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, OrderWaitPayActivity.class);
                        // Passes the server's updated order to the waiting-for-payment screen
                        // instead of the local copy.
                        intent.putExtra("args_order", order.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        hideRequestingDialog();
                        // Failure keeps the driver here with the server's message, allowing a
                        // retry.
                        MToast.showText(error.message);
                    }
                });
    }

    /**
     * The dialog's close button dismisses it, and the dismiss listener then starts MainActivity.
     */
    protected void showSuccessDialog() {
        if (orderSuccessDialog == null) {
            orderSuccessDialog = DialogUtils.getOrderSuccessDialog(this, "已同意平台报价","等待货主支付", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderSuccessDialog.dismiss();
                }
            });

            orderSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
            });
        }
        // Prevents showing the same dialog twice if it is already on screen.
        if (!orderSuccessDialog.isShowing()) {
            orderSuccessDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaking a window that is still showing.
        if (orderSuccessDialog != null && orderSuccessDialog.isShowing()) {
            orderSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Refuses the added price with the same three parameters through refusePlatformAddPrice.
     */
    private void notAgreePlatformPrice() {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().refusePlatformAddPrice(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> order) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, OrderExceptionActivity.class);
                        intent.putExtra("args_order", order.getData());
                        // On success, the order-exception screen gets the server's returned order
                        // under the shared key.
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        hideRequestingDialog();
                        // Refusal failure leaves this screen open with the error text shown.
                        MToast.showText(error.message);
                    }
                });
    }

    /**
     * System back opens MainActivity and then pops this screen, the same as the title button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        popActivity();
    }

    /**
     * The submit row is hidden in initView, and this override does nothing.
     */
    @Override
    protected void submit() {

    }
}
