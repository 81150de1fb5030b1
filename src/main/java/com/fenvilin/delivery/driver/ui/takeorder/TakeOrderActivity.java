/*
 * Shows one order's details before the driver accepts it, and routes the driver to the next step.
 * initView reads an id and a serialized OrderBean from the intent, then loadData fetches fresh
 * details by that id and onGetDataSuccess fills the views. Two order objects coexist: orderBean
 * from the intent decides the submit path and feeds the zero-load request, while mBean from the
 * detail request feeds the map buttons and the long-way screen. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, and an OrderSubscriberSuccessEvent closes it.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.event.OrderSubscriberSuccessEvent;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.MapUtil;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.showphoto.ShowPhotoWidget;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeOrderActivity extends BaseActivity {

    /**
     * Intent extra keys; TakeOrderFragment fills both when it opens this screen.
     */
    public static final String ARGS_ID = "args_id";
    public static final String ARGS_BEAN = "args_bean";

    /**
     * Order as passed in the intent. It is read by the submit check and takeZeroOrder, never by
     * the detail views.
     */
    private OrderBean orderBean;

    private TextView tvGoodsNo;
    private TitleBar titleBar;
    private ShowPhotoWidget showPhotoWidget;
    private TextView tvGoodsName;
    private TextView tvStart;
    private TextView tvEnd;
    private RelativeLayout rlSite;
    private RelativeLayout rlEndSite;
    private TextView tvGoodsType;
    private TextView tvVolume;
    private TextView tvWeight;
    private TextView tvWrapperType;
    private TextView tvGoodsSite;
    private TextView tvLoadingTime;
    private TextView tvArriveTime;
    private TextView tvGoodsOwner;
    private TextView tvGoodsPhone;
    private TextView tvGoodsDestination;
    private TextView tvGoodsCarType;
    private TextView tvGoodsRemark;
    private PageManager pm;
    private TextView tvCancel;
    private TextView tvSubmit;
    /**
     * Order returned by the detail request. Only onGetDataSuccess assigns it, so it is null until
     * that request succeeds; the map buttons and the long-way screen read it.
     */
    private OrderBean mBean;

    /**
     * getStringExtra returns null when the extra is absent, so this can become null rather than
     * stay empty; the value goes into the detail request and the cancel screen.
     */
    private String id = "";

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra(ARGS_ID);
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_BEAN);
        }
        tvGoodsNo = (TextView) findViewById(R.id.tv_goods_no);
        showPhotoWidget = (ShowPhotoWidget) findViewById(R.id.show_photo);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pm = (PageManager) findViewById(R.id.pm);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        tvVolume = (TextView) findViewById(R.id.tv_volume);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvWrapperType = (TextView) findViewById(R.id.tv_wrapper_type);
        tvGoodsSite = (TextView) findViewById(R.id.tv_goods_site);
        rlSite = (RelativeLayout) findViewById(R.id.rl_site);
        rlEndSite = (RelativeLayout) findViewById(R.id.rl_end_site);
        tvLoadingTime = (TextView) findViewById(R.id.tv_loading_time);
        tvArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        tvGoodsOwner = (TextView) findViewById(R.id.tv_goods_owner);
        tvGoodsPhone = (TextView) findViewById(R.id.tv_goods_phone);
        tvGoodsDestination = (TextView) findViewById(R.id.tv_goods_destination);
        tvGoodsCarType = (TextView) findViewById(R.id.tv_goods_car_type);
        tvGoodsRemark = (TextView) findViewById(R.id.tv_goods_remark);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        // The left button closes the screen through popActivity; the right button is hidden.
        titleBar.setTitleText("接单中")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });
        // throttleFirst lets the first tap through and drops further taps for 500 ms, so a double
        // tap cannot push two screens. bindUntilEvent ends the subscription on DESTROY.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // TextUtils.equals is null-safe: any type other than "2", null included,
                        // takes the long-way path, and only "2" sends the accept request.
                        if(!TextUtils.equals(orderBean.getType(), "2")){
                            orderLongWay();
                        }else{
                            takeZeroOrder();
                        }
                    }
                });
        RxView.clicks(tvCancel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The cancel screen receives the id under "args_order_id", not under
                        // ARGS_ID.
                        Intent intent = new Intent(mContext,CancelOrderActivity.class);
                        intent.putExtra("args_order_id",TakeOrderActivity.this.id);
                        pushActivity(intent);
                    }
                });

        RxView.clicks(rlSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Both map buttons hand mBean to MapUtil, so they work from the fetched
                        // order, not the intent copy.
                        MapUtil.goPackageDestination(mContext,mBean);
                    }
                });
        RxView.clicks(rlEndSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MapUtil.goReceiveDestination(mContext,mBean);
                    }
                });
        // Runs last so every view field is bound before the request can call back into
        // onGetDataSuccess.
        loadData();
    }

    /**
     * Sends the accept request for a type "2" order: the order and station ids come from the
     * intent bean and the driver id from the stored login info. The requesting dialog is hidden in
     * both callbacks; on success the wait-pay screen opens with the intent bean.
     */
    private void takeZeroOrder(){
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("station_id", orderBean.getStation_id());
        map.put("order_type", "17");
        map.put("driver_id", LoginManager.getInstance().getLoginInfo().getId());
        // Logs the request body as JSON at error level so it shows up in filtered logs.
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .zeroLoadDriverAcceptOrder(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> result) {

                        hideRequestingDialog();

                        Intent intent = new Intent(mContext, OrderWaitPayActivity.class);
                        intent.putExtra("args_order", orderBean);
                        intent.putExtra("args_title", "等待支付");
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
     * Opens the short-way screen, passing mBean under "args_order"; the long-way screen below
     * expects "args_bean" instead.
     */
    private void orderTime() {
        Intent intent = new Intent(mContext, OrderShortWayActivity.class);
        intent.putExtra("args_order", mBean);
        pushActivity(intent);
    }

    private void orderLongWay() {
        Intent intent = new Intent(mContext, OrderLongWayActivity.class);
        intent.putExtra("args_bean", mBean);
        pushActivity(intent);
    }

    /**
     * Chooses between the short-way and long-way screens from the logged-in driver's route kind.
     */
    private void takeOrder() {
        if (LoginManager.getInstance().isShortWay()) {
            orderTime();
        } else {
            orderLongWay();
        }
    }

    /**
     * Shows the page loading state, then fetches the order by id. The error state's retry button
     * calls this again.
     */
    private void loadData() {
        pm.showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitManager
                .getSingleton()
                .getApiService()
                .orderDetail(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose(1))
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> result) {
                        onGetDataSuccess(result.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetDataFailure(e.message);
                    }
                });
    }

    /**
     * Leaves the loading state and stores the bean before filling views. Units are appended to raw
     * values, e.g. volume "3" becomes "3立方米" and weight "50" becomes "50千克".
     */
    private void onGetDataSuccess(OrderBean bean) {
        pm.showContent();
        mBean = bean;
        tvGoodsNo.setText(bean.getTrans_no());
        tvStart.setText(bean.getAddr_from());
        tvEnd.setText(bean.getAddr_to());
        // setSelected(true) is what starts marquee scrolling on a TextView whose layout sets
        // marquee ellipsizing; the same is done for the other address views.
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        tvGoodsName.setText(bean.getName());
        tvGoodsType.setText(bean.getGoods_type());
        tvVolume.setText(bean.getVolume() + "立方米");
        tvWeight.setText(bean.getWeight() + "千克");
        tvWrapperType.setText(bean.getPackages_type());
        tvGoodsSite.setText(bean.getPackage_addr());
        tvGoodsSite.setSelected(true);
        tvLoadingTime.setText(bean.getPackage_time());
        tvArriveTime.setText(bean.getArrive_time());
        tvGoodsOwner.setText(bean.getReceive_name());
        tvGoodsPhone.setText(bean.getReceive_phone());
        tvGoodsDestination.setText(bean.getReceive_addr());
        tvGoodsDestination.setSelected(true);
        tvGoodsCarType.setText(bean.getCars_type());
        tvGoodsRemark.setText(bean.getComment());
        showPhotoWidget.setActivity(this)
                .setData(bean.getGoods_phone());
    }

    private void onGetDataFailure(String msg) {
        // Shows the error page; its click listener reloads the detail through loadData.
        pm.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_take_order;
    }

    /**
     * EventBus delivers on the main thread, so finish is called from the UI thread once the order
     * has been subscribed elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderSubscriberSuccessEvent event) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate; onDestroy unregisters before super.onDestroy, so no
        // event reaches a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
