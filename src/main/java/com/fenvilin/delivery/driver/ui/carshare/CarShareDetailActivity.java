/*
 * Shows one car-share order handed in through the starting Intent and lets the driver act on it.
 * initView reads the OrderBean first, then binds the views, fills them from that bean and wires
 * the three tap targets, so every later handler works on the same orderBean field. The two address
 * rows open the map for the pickup or the delivery point. Taking the order picks the short-way or
 * long-way screen from the login state, not from the order. Every tap stream is throttled to 500
 * ms and ends when the activity is destroyed.
 */
package com.fenvilin.delivery.driver.ui.carshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.ui.takeorder.OrderLongWayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderShortWayActivity;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.MapUtil;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 拼车详情
 */
public class CarShareDetailActivity extends BaseActivity {

    /**
     * Extra key under which callers such as CarShareListActivity put the OrderBean.
     */
    public static final String ARGS_ORDER = "args_order";
    /**
     * Must be set before the views are filled, because initView calls getShipper() on it straight
     * away.
     */
    private OrderBean orderBean;
    private TitleBar titleBar;
    private PageManager pm;
    private OrderHeader orderHeader;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvVolume;
    private TextView tvWeight;
    private TextView tvWrapperType;
    private TextView tvGoodsSite;// 提货地址
    private RelativeLayout rlSite;
    private TextView tvGoodsEndSite;// 送货地址
    private RelativeLayout rlEndSite;
    private TextView tvGoodsRemark;//备注
    private TextView tvReceiverName;// 收货人
    private TextView tvReceiverPhone;//收货人手机号
    private TextView tvSubmit;// 提交订单
    private TextView tvGoodsType;
    private TextView tvLoadingTime;// 装货时间
    private TextView tvArriveTime;// 送达时间

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be an OrderBean; any other Serializable makes this cast throw
            // ClassCastException.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);
        orderHeader = findViewById(R.id.order_header);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvVolume = findViewById(R.id.tv_volume);
        tvWeight = findViewById(R.id.tv_weight);
        tvWrapperType = findViewById(R.id.tv_wrapper_type);
        tvGoodsSite = findViewById(R.id.tv_goods_site);
        rlSite = findViewById(R.id.rl_site);
        tvGoodsEndSite = findViewById(R.id.tv_goods_end_site);
        rlEndSite = findViewById(R.id.rl_end_site);
        tvGoodsRemark = findViewById(R.id.tv_goods_remark);
        tvReceiverName = findViewById(R.id.tv_receiver_name);
        tvReceiverPhone = findViewById(R.id.tv_receiver_phone);
        tvSubmit = findViewById(R.id.tv_submit);
        tvGoodsType = findViewById(R.id.tv_goods_type);
        tvLoadingTime = findViewById(R.id.tv_loading_time);
        tvArriveTime = findViewById(R.id.tv_arrive_time);

        titleBar.setTitleText("拼车详情").setRightVisible(false).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });

        // The shipper object must be present as well, since its name and phone are read without a
        // check.
        tvName.setText(orderBean.getShipper().getName());
        tvPhone.setText(orderBean.getShipper().getPhone());
        // Appends a unit to the raw value; a volume of 3 is shown as 3 followed by the cubic-metre
        // unit.
        tvVolume.setText(orderBean.getVolume() + "立方米");
        tvWeight.setText(orderBean.getWeight() + "千克");
        // Concatenating with an empty string turns the value into text; a null value is shown as
        // the word null.
        tvGoodsType.setText(orderBean.getGoods_type() + "");
        tvWrapperType.setText(orderBean.getPackages_type() + "");
        tvGoodsSite.setText(orderBean.getPackage_addr() + "");
        tvLoadingTime.setText(orderBean.getPackage_time() + "");

        tvGoodsEndSite.setText(orderBean.getReceive_addr() + "");
        tvArriveTime.setText(orderBean.getArrive_time() + "");
        tvGoodsRemark.setText(orderBean.getComment() + "");
        tvReceiverName.setText(orderBean.getReceive_name() + "");
        tvReceiverPhone.setText(orderBean.getReceive_phone() + "");

        // The header reads the same order; setNoMarginTop returns the header, so setOrder chains
        // on it.
        orderHeader.setNoMarginTop().setOrder(orderBean);

        // throttleFirst keeps the first tap and drops any others within 500 ms, e.g. taps at 0,
        // 200 and 600 ms run the handler at 0 and 600 only.
        RxView.clicks(rlSite).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                seeGoodsSite();
            }
        });
        RxView.clicks(rlEndSite).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                seeGoodsEndSite();
            }
        });
        RxView.clicks(tvSubmit).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                order();
            }
        });
    }

    private void seeGoodsSite() {
        MapUtil.goPackageDestination(mContext,orderBean);
    }

    private void seeGoodsEndSite() {
        MapUtil.goReceiveDestination(mContext,orderBean);
    }

    private void order(){
        // The branch follows the logged-in driver's mode, so the same order opens different
        // screens for different drivers.
        if (LoginManager.getInstance().isShortWay()) {
            // 市内同城订单
            orderTime();
        } else {
            // 干线零担订单
            orderLongWay();
        }
    }

    private void orderTime() {
        Intent intent = new Intent(mContext, OrderShortWayActivity.class);
        // The two target screens get the order under different keys, args_order here and args_bean
        // for the long-way screen; each key must match what its screen reads.
        intent.putExtra("args_order", orderBean);
        pushActivity(intent);
    }

    private void orderLongWay() {
        Intent intent = new Intent(mContext, OrderLongWayActivity.class);
        intent.putExtra("args_bean", orderBean);
        pushActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in initView, or the matching setText call
        // fails on a null view.
        return R.layout.driver_activity_car_share_detail;
    }
}
