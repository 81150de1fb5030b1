/*
 * Shows a read-only view of an order whose freight quote failed review, and lets the driver agree
 * to or refuse the platform's counter price. initView reads the OrderBean from the launching
 * intent, fills the driver's and the platform's prices, and wires the agree and cancel buttons to
 * agreePlatformPrice and notAgreePlatformPrice. Both requests send the same three parameters. On
 * success they open OrderWaitPayActivity or OrderExceptionActivity with the order the server
 * returns. initView must run before any tap, because both request methods read orderBean, and both
 * the title-bar back button and system back return to MainActivity.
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
 * 报价审核不通过，同意或不同意，已同意平台报价，待货主支付；不同意-跳转到订单异常
 */
public class PriceNotPassActivity extends BaseSubscribePriceActivity {

    /**
     * Intent extra key for the OrderBean; the success handlers forward results under the same
     * literal "args_order".
     */
    public static final String ARGS_ORDER = "args_order";

    /**
     * Built lazily by showSuccessDialog, reused on later calls, and dismissed in onDestroy if
     * still showing.
     */
    private Dialog orderSuccessDialog;
    /**
     * Set once in initView from the intent; both request methods read its id.
     */
    private OrderBean orderBean;

    /**
     * CheckResult is suppressed because the returned Disposables are dropped; bindUntilEvent ends
     * each stream on DESTROY instead.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        // The inherited view fields used below are touched only after the base setup has run.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent leaves orderBean null, and the setText calls below read it
            // directly.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }

        rlNotPass.setVisibility(View.VISIBLE);
        // 平台报价
        rlPlatform.setVisibility(View.VISIBLE);
        // The platform price is locked here and again before it is filled.
        EditTextUtil.setUnable(etPlatformPrice);
        // 预计到货时间，隐藏
        rlTime.setVisibility(View.GONE);
        // 提交按钮，隐藏
        rlSubmit.setVisibility(View.GONE);
        // 报价，不可输入
        EditTextUtil.setUnable(etPrice);
        // Shows the driver's own quote, read-only, beside the platform's counter offer.
        etPrice.setText(orderBean.getFreight());
        // 同意/取消按钮，一起展示
        rlAgree.setVisibility(View.VISIBLE);
        // 不让修改报价
        EditTextUtil.setUnable(etPlatformPrice);
        // The platform's counter offer comes from offer_platform.
        etPlatformPrice.setText(orderBean.getOffer_platform());

        // 同意
        RxView.clicks(tvAgree)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    // throttleFirst passes a tap and drops any tap within the next 500 ms, so taps
                    // at 0, 200 and 600 ms trigger two agree requests, not three.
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
                    // Refusal uses the same 500 ms throttle and is also disposed on DESTROY.
                    @Override
                    public void accept(Object o) throws Exception {
                        notAgreePlatformPrice();
                    }
                });

        // The left title button behaves like onBackPressed: it opens MainActivity, then pops this
        // screen.
        titleBar.setTitleText("报价审核不通过")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        popActivity();
                    }
                });
    }

    /**
     * Accepts the platform price on behalf of the logged-in driver.
     */
    private void agreePlatformPrice() {
        // Shown before the request; both onSuccess and onFail hide it.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        // accept names the accepting role as "driver", and accept_id is the logged-in user's id.
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        // bindUntilEvent drops the response if the activity is destroyed before it arrives, so
        // neither callback runs then.
        RetrofitManager.getSingleton().getApiService().agreePlatformPrice(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> order) {
                        hideRequestingDialog();
                        // Forwards the order returned by the server, not the local orderBean, so
                        // the next screen sees the updated state.
                        Intent intent = new Intent(mContext, OrderWaitPayActivity.class);
                        intent.putExtra("args_order", order.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        hideRequestingDialog();
                        // On failure the screen stays open and shows the server's message, so the
                        // driver can tap again.
                        MToast.showText(error.message);
                    }
                });
    }

    /**
     * Close button dismisses the dialog, and the dismiss listener then opens MainActivity.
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
        // Guard keeps a second call from showing an already visible dialog.
        if (!orderSuccessDialog.isShowing()) {
            orderSuccessDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy because a dialog still showing at destruction leaks its
        // window.
        if (orderSuccessDialog != null && orderSuccessDialog.isShowing()) {
            orderSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Refuses the platform price with the same parameters as agreePlatformPrice; success routes to
     * the order-exception screen.
     */
    private void notAgreePlatformPrice() {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().refusePlatformPrice(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> order) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, OrderExceptionActivity.class);
                        intent.putExtra("args_order", order.getData());
                        // The exception screen receives the server's returned order under the
                        // shared extra key.
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        hideRequestingDialog();
                        // A failed refusal leaves the driver on this screen with the error
                        // message.
                        MToast.showText(error.message);
                    }
                });
    }

    /**
     * Back does not just finish: it opens MainActivity first, then pops this screen, matching the
     * title button.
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
