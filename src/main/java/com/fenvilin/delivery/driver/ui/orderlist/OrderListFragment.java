/*
 * Shows one tab of the driver's order list, filtered by the status string given to newInstance,
 * and opens an order's detail when a row is tapped. requestData builds the query from the
 * logged-in phone, the fixed type "driver", that status and the base class's requestPage, then
 * hands the paging values and rows back to the base class. A single Subscription field lets a new
 * list request, or a logout event, cancel the one still in flight. The list reloads when the tab
 * becomes visible, on each resume after the first, and on logout. EventBus registration spans
 * onCreate to onDestroy.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.OrderStatusUtils;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseListBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.event.LoginEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.order.BaseOrderListFragment;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class OrderListFragment extends BaseOrderListFragment {

    public static final String ARGS="ARGS_TYPE";
    private Subscription sub;

    /**
     * The status is stored in the arguments Bundle under ARGS so that requestData can read it back
     * later through getArguments.
     */
    public static OrderListFragment newInstance(String type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initAdapter() {
        adapter=new DriverOrderAdapter(R.layout.lib_item_order,mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog opened here is closed in both callbacks of getOrderInfo, so it stays
                // up until the detail request ends either way.
                showRequestingDialog();
                String id = ((OrderBean) mList.get(position)).getId();
                getOrderInfo(id);
            }
        });
    }

    private void getOrderInfo(String id){
        HashMap<String, Object> map = new HashMap<>();
        map.put("id",id);
        // Fetches the full order by id. Binding to the fragment's DESTROY event stops the
        // callbacks once the fragment is gone.
        RetrofitManager.getSingleton().getApiService()
                .orderDetail(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> orderBeanBaseModel) {
                        hideRequestingDialog();
                        onGetOrderDetailSuccess(orderBeanBaseModel.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responeThrowable) {
                        hideRequestingDialog();
                        MToast.showText("获取订单信息失败");
                    }
                });
    }


    private void onGetOrderDetailSuccess(OrderBean orderBean) {
        KLog.e("bean type->"+orderBean.getOrder_type());
        // Choosing what to open next for the fetched order is left to OrderStatusUtils, given the
        // hosting activity.
        OrderStatusUtils.handleOrderStatus(getActivity(),orderBean);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads whenever the tab becomes visible, but only once the base class's isFirstIn flag
        // is false, so this path does not duplicate the initial load.
        if (getUserVisibleHint() && !isFirstIn){
            loadData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Each later resume, such as returning from an
        // order screen, reloads the list if this tab is the visible one.
        if (firstResume){
            firstResume =false;
        }else {
            if (getUserVisibleHint()){
                loadData(true);
            }
        }
    }

    @Override
    public void requestData() {
        // Cancelling the previous request first keeps an older response from arriving after this
        // one and overwriting newer rows.
        if (sub!=null){
            sub.cancel();
        }
        if (!LoginManager.getInstance().isLogin()){
            pageManager.showNotLogin(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return;
        }

        HashMap<String, Object> params=new HashMap<>();
        params.put("phone",LoginManager.getInstance().getLoginInfo().getPhone());
        params.put("type","driver");
        params.put("status",getArguments().getString(ARGS));
        params.put("page",requestPage);

        KLog.e("map->"+ JSON.toJSONString(params));

        RetrofitManager.getSingleton().getApiService()
                .orderList(params)
                .compose(BaseSchedulers.<BaseModel<BaseListBean<OrderBean>>>flowableCompose(1))
                .compose(this.<BaseModel<BaseListBean<OrderBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<BaseListBean<OrderBean>>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // The subscription is kept so that the next requestData call or a logout
                        // event can cancel it.
                        sub=s;
                    }

                    @Override
                    public void onSuccess(BaseModel<BaseListBean<OrderBean>> baseListBeanBaseModel) {
                        onGetDataSuccess(baseListBeanBaseModel.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetDataFailure(e.message);
                    }
                });
    }

    private void onGetDataSuccess(BaseListBean<OrderBean> data) {
        // The server's current and last page are stored before the rows are passed on, so they
        // already hold the new values while the base class handles the rows.
        currentPage = data.getCurrent_page();
        totalPage = data.getLast_page();
        super.onGetListSuccess2(data.getData());
    }

    private void onGetDataFailure(String message) {
        super.onGetListFailure2(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent){
        // Only a logout is handled. The pending list request is cancelled before reloading, so its
        // result cannot land after the reload.
        if (!loginEvent.isLogin()) {
            KLog.e("loginEvent");
            if (sub!=null) {
                sub.cancel();
            }
            loadData(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the fragment receiving LoginEvent
        // for its whole lifetime between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
