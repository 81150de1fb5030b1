/*
 * Collects a cancellation reason through the inherited reason screen and submits it for the order
 * whose id came in the launching intent. initView stores that id; confirm, overridden from the
 * base screen, receives the entered text and posts id, role, text and the logged-in phone through
 * orderCancel. On success it notifies other screens, returns to MainActivity and closes itself; on
 * failure it shows the server message and stays open so the driver can retry.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.event.OrderSubscriberSuccessEvent;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.ACancelReasonActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单取消界面
 */

public class CancelOrderActivity extends ACancelReasonActivity {

    public static final String ARGS_ORDER_ID = "args_order_id";
    /**
     * Stays null when the intent lacks ARGS_ORDER_ID; confirm still sends it as the "id" value.
     */
    private String id;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra(ARGS_ORDER_ID);
        }
    }

    @Override
    protected void confirm(String content) {
        // Shown before the request; each callback below hides it, so no path leaves it on screen.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("main_type", "driver");
        map.put("content", content);
        // Requires a logged-in user, since getLoginInfo() is dereferenced without a check.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());

        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so the
        // callbacks never run against a dead screen.
        RetrofitManager.getSingleton().getApiService().orderCancel(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {

                    @Override
                    public void onSuccess(BaseModel<Object> bean) {


                        hideRequestingDialog();

                        // The bus event reaches registered subscribers, while the static flag is
                        // left for TakeOrderFragment to read on its own.
                        EventBus.getDefault().post(new OrderSubscriberSuccessEvent());
                        TakeOrderFragment.needRefresh = true;
                        MToast.showText("订单已取消");
                        startActivity(new Intent(mContext, MainActivity.class));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        hideRequestingDialog();
                        MToast.showText(responseThrowable.message);
                    }
                });
    }
}
