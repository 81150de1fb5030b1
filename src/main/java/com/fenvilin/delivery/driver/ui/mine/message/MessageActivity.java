/*
 * Shows the driver's message list and reacts to taps on it. requestData asks the server for the
 * logged-in user's messages and hands the result, or the error text, to the base list screen.
 * initAdapter adds a click handler that routes by message type: it either opens
 * MessageDetailActivity or fetches the linked order and lets OrderStatusUtils pick the screen for
 * that order's status. After routing, the tapped message is reported as read in a request whose
 * result is ignored. Every request is bound to the activity's DESTROY event, so its callbacks stop
 * once the screen is gone.
 */
package com.fenvilin.delivery.driver.ui.mine.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.OrderStatusUtils;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.api.RetryWithDelay;
import com.fenvilin.strong.library.bean.message.MessageBean;
import com.fenvilin.strong.library.bean.message.MessageListBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.AMessageActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class MessageActivity extends AMessageActivity {

    @Override
    public void initAdapter() {
        // super is called first because the listener below is attached to the adapter field
        // straight after.
        super.initAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList, the base class's data list, so this cast relies on that
                // list holding MessageBean items.
                MessageBean bean = (MessageBean) mList.get(position);
                // Types 1, 3 and 4 all open the detail screen and type 2 is tied to an order; any
                // other type opens nothing but is still marked read.
                switch (bean.getType()) {
                    case 1:
                        goDetail(bean);
                        break;
                    case 2:
                        String order_id = bean.getOrder_id();
                        // An empty id or "0" means no order is attached, so the tap returns here
                        // without a request and also without the read report below.
                        if (TextUtils.isEmpty(order_id) || TextUtils.equals("0", order_id)) {//避免订单号未取到的情况
                            return;
                        }
                        getOrderDetail(order_id);
                        break;

                    case 3:
                        goDetail(bean);
                        break;
                    case 4:
                        goDetail(bean);
                        break;
                }
                // Runs for every tap that is not returned early, including type 2 before its order
                // detail arrives, since that request is asynchronous.
                setReadYes(bean.getId());
            }
        });
    }

    /**
     * Reports one message as read for the driver role; both callbacks are empty, so a failure is
     * silent and the list is not refreshed here.
     */
    private void setReadYes(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "driver");

        RetrofitManager.getSingleton().getApiService().messageRead(map)
                .compose(BaseSchedulers.flowableCompose())
                .retryWhen(new RetryWithDelay(-2, 1000))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> model) {

                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {

                    }
                });
    }

    private void goDetail(MessageBean bean) {
        Intent intent = new Intent(mContext, MessageDetailActivity.class);
        // The whole MessageBean travels as the "args" extra for the detail screen to read.
        intent.putExtra("args", bean);
        pushActivity(intent);
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(String orderId) {
        // The dialog stays up until one of the two callbacks below hides it.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderId);

        RetrofitManager.getSingleton().getApiService().orderDetail(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1L))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> model) {
                        hideRequestingDialog();
                        //处理订单状态后跳转
                        onGetOrderDetailSuccess(model.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        hideRequestingDialog();
                        MToast.showText("获取订单信息失败");
                    }
                });
    }

    private void onGetOrderDetailSuccess(OrderBean bean) {
        // OrderStatusUtils decides from the order's status which screen to open.
        OrderStatusUtils.handleOrderStatus(this, bean);
    }

    @Override
    public void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        // Messages are fetched by the logged-in user's id plus the driver role, so a logged-in
        // user must exist when this runs.
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        map.put("type", "driver");

        RetrofitManager.getSingleton().getApiService().messageShow(map)
                .compose(BaseSchedulers.<BaseModel<MessageListBean>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<MessageListBean>>() {
                    @Override
                    public void onSuccess(BaseModel<MessageListBean> model) {
                        onGetDataSuccess(model.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        // The error text goes to the base list screen's failure handler.
                        onGetListFailure2(throwable.message);
                    }
                });
    }
}
