/*
 * Shows a same-city short-trip order with the driver's quoted price and lets the driver accept it.
 * After the base setup, initView hides the time row, locks both price fields, shows the page
 * loader and calls loadData. loadData fetches the offer for this order and this driver and writes
 * its price into etPrice; a failed load shows an error page whose retry calls loadData again.
 * submit sends the same id, accept and accept_id values to the accept endpoint. On success it
 * posts an event, sets TakeOrderFragment's refresh flag and opens OrderWaitCheckActivity with the
 * returned order.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.bean.cityprice.CityPriceBean;
import com.fenvilin.delivery.driver.event.OrderSubscriberSuccessEvent;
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

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 该界面为:同城短乘,查看报价并接单
 */

public class OrderShortWayActivity extends BaseSubscribePriceActivity {
    public static final String ARGS_ORDER = "args_order";
    private OrderBean orderBean;


    /**
     * Offer from the last successful loadData; null until the first response arrives.
     */
    private CityPriceBean cityPriceBean;


    @Override
    public void initView(Bundle savedInstanceState) {
        // super.initView runs first because rlTime, orderHeader, etPrice, etPlatformPrice and pm
        // below are inherited fields that this class never assigns.
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        rlTime.setVisibility(View.GONE);
        orderHeader.setNoMarginTop().setOrder(orderBean);

        EditTextUtil.setUnable(etPlatformPrice);
        EditTextUtil.setUnable(etPrice);

        pm.showLoading();

        loadData();
    }


    /**
     * The query names the order plus the accepting party: the fixed role "driver" and the
     * logged-in user's id, so a login info must be present.
     */
    private void loadData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().shortDriverHistoryOrderOffer(map)
                .compose(BaseSchedulers.<BaseModel<CityPriceBean>>flowableCompose())
                .compose(this.<BaseModel<CityPriceBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<CityPriceBean>>() {
                    @Override
                    public void onSuccess(BaseModel<CityPriceBean> baseModel) {
                        hideRequestingDialog();
                        cityPriceBean = baseModel.getData();
                        // The price shown is the server's value; etPrice was locked in initView,
                        // so the driver cannot edit it on this screen.
                        etPrice.setText(cityPriceBean.getPrice());
                        pm.showContent();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                        // Retry puts the page back into loading before reissuing the request, the
                        // same order of steps as the first call in initView.
                        pm.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pm.showLoading();
                                loadData();
                            }
                        });

                    }
                });
    }


    @Override
    protected void submit() {
        showRequestingDialog();
        HashMap<String,Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("accept", "driver");
        map.put("accept_id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().shortDriverAcceptOrder(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose())
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {

                    @Override
                    public void onSuccess(BaseModel<OrderBean> baseModel) {
                        hideRequestingDialog();
                        EventBus.getDefault().post(new OrderSubscriberSuccessEvent());
                        // This static flag is state shared with other code; it is set before the
                        // next screen is pushed.
                        TakeOrderFragment.needRefresh = true;
                        Intent intent = new Intent(mContext, OrderWaitCheckActivity.class);
                        intent.putExtra(OrderWaitCheckActivity.ARGS_ORDER, baseModel.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }


    /**
     * The dialog is built once and reused; later calls only show it again if it is not already
     * showing.
     */
    protected void showSuccessDialog() {
        if (orderSuccessDialog == null) {
            orderSuccessDialog = DialogUtils.getOrderSuccessDialog(this, "订单已提交", "请等待系统审核",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSuccessDialog.dismiss();
                        }
                    });
            // Any dismissal, by the button or any other way, closes this screen through
            // popActivity.
            orderSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    popActivity();
                }
            });
        }

        if (!orderSuccessDialog.isShowing()) {
            orderSuccessDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        // An open dialog is dismissed before the activity is destroyed, so its window does not
        // outlive the activity.
        if (orderSuccessDialog != null && orderSuccessDialog.isShowing()) {
            orderSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

}
