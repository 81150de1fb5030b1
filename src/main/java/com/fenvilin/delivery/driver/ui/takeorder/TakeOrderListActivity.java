/*
 * Shows the driver's list of orders currently taken, loaded in one request keyed by the logged-in
 * phone, and lets the driver stop taking orders. The base list activity drives the flow. It calls
 * initView2 to wire the views, initAdapter to build the row adapter and requestData to fetch, and
 * this class hands results back through onGetListSuccess2 or onGetListFailure2. Tapping a row
 * first fetches that order's details and opens the order screen only for order type "1". Every
 * request is bound to the activity's destroy event, so a response that arrives after the screen
 * closes is not delivered.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.orderlist.DriverOrderAdapter;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.UIUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;

/**
 * 已接订单中
 */
public class TakeOrderListActivity extends BaseListActivity {

    private TextView tvStop;

    @Override
    public void initView2(Bundle savedInstanceState) {
        tvStop = findViewById(R.id.tv_stop);
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTakeOrder();
            }
        });

        // The whole list comes back in one response with no page index, so load-more is disabled
        // and onGetDataSuccess pins the page counters to match.
        smartRefreshLayout.setEnableLoadMore(false);

        titleBar.setTitleText("接单中")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // Replaces the page manager's generic empty state with a layout for having no taken
        // orders.
        View view = UIUtils.inflate(R.layout.lib_page_empty_take_order);
        pageManager.setCustomEmptyView(view);

    }

    /**
     * Sends this driver's phone with status "2" and closes the screen only after the server
     * accepts it. The response carries a login record, which replaces the cached one and is saved
     * before leaving, so later reads of the login info see what the server returned. On failure
     * the server's message is toasted and the screen stays open.
     */
    private void stopTakeOrder() {

        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("type", "driver");
        map.put("status", "2");

        RetrofitManager.getSingleton().getApiService().workStatus(map)
                .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                .compose(this.<BaseModel<LoginBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginBean> data) {

                        LoginManager.getInstance().setLoginInfo(data.getData());
                        LoginManager.getInstance().saveLoginInfo();

                        hideRequestingDialog();
                        popActivity();

                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    public void initAdapter() {
        // Rows reuse the shared driver order adapter over the base class's mList.
        adapter = new DriverOrderAdapter(R.layout.lib_item_order, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The dialog is shown here, before the request starts, and both callbacks in
                // getOrderInfo hide it.
                showRequestingDialog();
                // Items of mList are cast to OrderBean and only the id is taken. The row's own
                // data is not passed on, so the next screen always gets a freshly fetched order.
                String id = ((OrderBean) mList.get(position)).getId();
                getOrderInfo(id);
            }
        });
    }

    /**
     * Fetches one order by id and hands it to onGetOrderDetailSuccess. A failure shows a fixed
     * toast instead of the server message.
     */
    private void getOrderInfo(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitManager.getSingleton().getApiService().orderDetail(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1L))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> data) {
                        hideRequestingDialog();
                        onGetOrderDetailSuccess(data.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText("获取订单详情失败");
                    }
                });


    }

    private void onGetOrderDetailSuccess(OrderBean bean) {

        // Only orders whose type is "1" open the detail screen, with "args_id" and "args_bean". Any
        // other type shows a toast and nothing opens.
        if (TextUtils.equals("1", bean.getOrder_type())) {
            //接单中
            Intent intent = new Intent(mContext, TakeOrderActivity.class);
            intent.putExtra("args_id", bean.getId());
            intent.putExtra("args_bean", bean);
            pushActivity(intent);
        } else {
            MToast.showText("该订单状态不为1");
        }
    }

    @Override
    public void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the phone and the role are sent, with no page index.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("type", "driver");

        RetrofitManager.getSingleton().getApiService().receiptOrder(map)
                .compose(BaseSchedulers.<BaseModel<List<OrderBean>>>flowableCompose())
                .compose(this.<BaseModel<List<OrderBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> data) {
                        onGetDataSuccess(data.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetDataFailure(e.message);
                    }
                });
    }

    /**
     * Sets currentPage and totalCount to 1 before passing the list to the base handler, which
     * matches the single-request load with load-more off. An empty list is left to the base
     * handler, and the custom empty view was set in initView2.
     */
    private void onGetDataSuccess(List<OrderBean> list) {

        currentPage = 1;
        totalCount = 1;

        super.onGetListSuccess2(list);
    }

    private void onGetDataFailure(String msg) {
        super.onGetListFailure2(msg);
    }


    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_take_order_list;
    }
}
