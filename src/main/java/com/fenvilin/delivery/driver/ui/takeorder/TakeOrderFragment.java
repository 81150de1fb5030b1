/*
 * Home tab where a driver switches order taking on or off and sees the orders offered to them. The
 * order area rlOrder is visible only while LoginManager reports both a login and taking-order
 * status, and updateUI re-applies that rule on resume, on show and after a status change. Starting
 * goes through login and real-name checks; short-way drivers also need an approved quote before
 * workStatus is sent with status "1", and stopping sends status "2". requestData loads the whole
 * offered list in one page, and tapping an item refetches its details and opens TakeOrderActivity
 * only while the order is still open. A static needRefresh flag and logout events trigger reloads.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.mine.message.MessageActivity;
import com.fenvilin.delivery.driver.ui.orderlist.DriverOrderAdapter;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.App;
import com.fenvilin.strong.library.base.BaseListFragment;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.event.LoginEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class TakeOrderFragment extends BaseListFragment {

    /**
     * Static, so it is shared by every instance; onResume and onHiddenChanged clear it before
     * calling loadData(true), so each setting causes one reload.
     */
    public static boolean needRefresh = false;

    private TextView tvName;
    /**
     * Cached font; getTypeFace creates it from assets on first use only.
     */
    private Typeface typeface;
    private NestedScrollView scrollView;

    private RelativeLayout rlOrder;
    private TextView tvTakeOrder;
    private RelativeLayout rlMessage;
    private TextView tvStop;
    /**
     * Subscription of the latest receiptOrder request, kept so the next requestData can cancel it.
     */
    private Subscription sub;

    /**
     * The server returns the full list at once, so paging is off here and in the refresh layout
     * below.
     */
    @Override
    protected boolean canLoadMore() { return false; }

    @SuppressLint("CheckResult")
    @Override
    public void initView2() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        scrollView = (NestedScrollView) mRootView.findViewById(R.id.sc_take_order);
        rlOrder = (RelativeLayout) mRootView.findViewById(R.id.rl_order);
        tvTakeOrder = (TextView) mRootView.findViewById(R.id.tv_take_order);
        rlMessage = (RelativeLayout) mRootView.findViewById(R.id.rl_message);
        // The message screen opens only for a logged-in user; otherwise a toast asks the user to
        // log in.
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().isLogin()) {
                    MToast.showText("请先登陆");
                    return;
                }
                Intent intent = new Intent(mContext, MessageActivity.class);
                pushActivity(intent);
            }
        });
        tvStop = (TextView) mRootView.findViewById(R.id.tv_stop);
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTakeOrder();
            }
        });
        smartRefreshLayout.setEnableLoadMore(false);
        // Applies the visibility rule once before any data arrives.
        updateUI();

        // throttleFirst drops taps within 500 ms of the first, so one press sends one start
        // request.
        RxView.clicks(tvTakeOrder)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        takeOrder();
                    }
                });

        tvName.setTypeface(getTypeFace());
    }

    /**
     * Loads the font from the application's assets once per fragment instance and returns the
     * cached object afterwards.
     */
    private Typeface getTypeFace() {
        if (typeface != null) {
            return typeface;
        }
        AssetManager mgr = App.getAppContext().getAssets();
        typeface = Typeface.createFromAsset(mgr, "fonts/name.ttf");
        return typeface;
    }

    @Override
    public void initAdapter() {
        // The adapter shares mList with the base list class, so onGetListSuccess2 updates what it
        // shows.
        adapter = new DriverOrderAdapter(R.layout.lib_item_order, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is shown before the request; both callbacks of getOrderInfo hide it.
                showRequestingDialog();
                String id = ((OrderBean) mList.get(position)).getId();
                getOrderInfo(id);
            }
        });
    }

    /**
     * Fetches fresh details instead of trusting the list item, so an order handled since the last
     * refresh is caught in onGetOrderDetailSuccess.
     */
    private void getOrderInfo(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitManager
                .getSingleton()
                .getApiService()
                .orderDetail(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> result) {
                        hideRequestingDialog();
                        onGetOrderDetailSuccess(result.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText("获取订单详情失败");
                    }
                });
    }

    private void onGetOrderDetailSuccess(OrderBean bean) {
        // Only order_type "1" opens the detail screen, with both the bean and its id; any other
        // value only shows a toast that the order has been handled.
        if (TextUtils.equals("1", bean.getOrder_type())) {
            Intent intent = new Intent(mContext, TakeOrderActivity.class);
            intent.putExtra(TakeOrderActivity.ARGS_BEAN, bean);
            intent.putExtra(TakeOrderActivity.ARGS_ID, bean.getId());
            pushActivity(intent);
        } else {
            MToast.showText("订单已被处理");
        }
    }

    @Override
    public void requestData() {
        KLog.e("requestData");
        if(!LoginManager.getInstance().isLogin()){
            pageManager.showContent();
            rlOrder.setVisibility(View.GONE);
            return;
        }
        if(!LoginManager.getInstance().isTakingOrder()){
            pageManager.showContent();
            rlOrder.setVisibility(View.GONE);
            return;
        }
        KLog.e("requestData2");

        // Cancels the previous request so a slower earlier response cannot overwrite a newer list.
        if(sub!=null){
            sub.cancel();
        }
        HashMap<String, Object> map = new HashMap<>();
        String phone = LoginManager.getInstance().getLoginInfo().getPhone();
        map.put("phone", phone);
        map.put("type", "driver");
        RetrofitManager
                .getSingleton()
                .getApiService()
                .receiptOrder(map)
                .compose(BaseSchedulers.<BaseModel<List<OrderBean>>>flowableCompose())
                .compose(this.<BaseModel<List<OrderBean>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    // Keeps the subscription so the next requestData can cancel this request.
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        sub = s;
                    }

                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> result) {
                        onGetDataSuccess(result.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetDataFailure(e.message);
                    }
                });
    }

    /**
     * Fixing both page counters at 1 marks this single response as the complete list before the
     * base class shows it.
     */
    private void onGetDataSuccess(List<OrderBean> list) {
        currentPage = 1;
        totalPage = 1;
        super.onGetListSuccess2(list);
    }

    private void onGetDataFailure(String msg) {
        super.onGetListFailure2(msg);
    }

    /**
     * rlOrder is shown only when both login and taking-order status hold; every other case hides
     * it.
     */
    private void updateUI() {
        if (LoginManager.getInstance().isLogin() && LoginManager.getInstance().isTakingOrder()) {
            rlOrder.setVisibility(View.VISIBLE);
        } else {
            rlOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads status each time the fragment resumes, since it may have changed on another
        // screen.
        updateUI();
        if(needRefresh){
            needRefresh = false;
            loadData(true);
        }
    }

    /**
     * Fragments shown and hidden by transactions do not get onResume, so this repeats the resume
     * logic whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            updateUI();
            if(needRefresh){
                needRefresh = false;
                loadData(true);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_fragment_take_order;
    }

    @Override
    protected void dispatchLogicToChild() {
    }

    /**
     * Checks run in order: login, then real-name authentication, then route kind. Each failed
     * check stops with a toast and no request.
     */
    private void takeOrder() {
        if (!LoginManager.getInstance().isLogin()) {
            MToast.showText("请登陆后重试");
            return;
        }

        if (!LoginManager.getInstance().hasAuth()) {
            MToast.showText("请先进行实名认证");
            return;
        }

        // Short-way drivers need their quote status first. "2" continues with the loading view
        // still up, because realTakeOrder hides it; "1" asks for a quote, and every other value
        // asks the driver to wait for review.
        if (LoginManager.getInstance().isShortWay()) {
            showLoadingView();

            HashMap<String, Object> map = new HashMap<>();
            map.put("id", LoginManager.getInstance().getLoginInfo().getId());
            RetrofitManager
                    .getSingleton()
                    .getApiService()
                    .offerStatus(map)
                    .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                    .compose(this.<BaseModel<LoginBean>>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                        @Override
                        public void onSuccess(BaseModel<LoginBean> result) {
                            switch (result.getData().getOffer()) {
                                case "2":
                                    realTakeOrder();
                                    break;
                                case "1":
                                    hideLoadingView();
                                    MToast.showText("请先添加报价");
                                    break;
                                default:
                                    hideLoadingView();
                                    MToast.showText("请等待报价审核通过");
                                    break;
                            }
                        }

                        @Override
                        public void onFail(ExceptionHandle.ResponseThrowable e) {
                            hideLoadingView();
                            MToast.showText(e.message);
                        }
                    });
        } else {
            // Long-way drivers skip the quote check.
            showLoadingView();
            realTakeOrder();
        }
    }

    /**
     * Sends status "1" for the logged-in phone as a driver and stores the account data the server
     * returns.
     */
    private void realTakeOrder() {
        HashMap<String, Object> map = new HashMap<>();
        String phone = LoginManager.getInstance().getLoginInfo().getPhone();
        map.put("phone", phone);
        map.put("type", "driver");
        map.put("status", "1");
        RetrofitManager
                .getSingleton()
                .getApiService()
                .workStatus(map)
                .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                .compose(this.<BaseModel<LoginBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginBean> result) {
                        // Stored and saved before updateUI, which reads isTakingOrder from
                        // LoginManager; loadData(true) then reaches requestData with taking-order
                        // status set.
                        LoginManager.getInstance().setLoginInfo(result.getData());
                        LoginManager.getInstance().saveLoginInfo();
                        updateUI();
                        hideLoadingView();
                        loadData(true);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideLoadingView();
                        MToast.showText(e.message);
                    }
                });
    }

    /**
     * Sends status "2" and saves the returned account data. On success it hides rlOrder directly
     * instead of calling updateUI, and it uses the requesting dialog rather than the loading view.
     */
    private void stopTakeOrder() {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        String phone = LoginManager.getInstance().getLoginInfo().getPhone();
        map.put("phone", phone);
        map.put("type", "driver");
        map.put("status", "2");
        RetrofitManager
                .getSingleton()
                .getApiService()
                .workStatus(map)
                .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                .compose(this.<BaseModel<LoginBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginBean> result) {
                        LoginManager.getInstance().setLoginInfo(result.getData());
                        LoginManager.getInstance().saveLoginInfo();
                        hideRequestingDialog();
                        rlOrder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    /**
     * Only logout reloads: requestData then finds no login, shows content and hides the order
     * area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (!event.isLogin()) {
            KLog.e("loginEvent");
            loadData(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life; onDestroy unregisters before super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
