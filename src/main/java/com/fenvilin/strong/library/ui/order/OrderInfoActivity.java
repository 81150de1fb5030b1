/*
 * Shows the details of one order passed in through the starting Intent. initView reads the
 * OrderBean and an optional title from the extras, binds the detail views, and wires the
 * pickup-site and receive-site rows to map navigation through MapUtil. loadData then fills every
 * field straight from that bean and switches the page manager to its content state, with no
 * network request. The orderBean field is shared by the display code and both navigation handlers,
 * so it has to be set before those run.
 */
package com.fenvilin.strong.library.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.MapUtil;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.showphoto.ShowPhotoWidget;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OrderInfoActivity extends BaseActivity {

    /**
     * The extra under this key is read as a Serializable OrderBean, so callers must put the order
     * bean itself here, not an id string.
     */
    public static final String ARGS_ID = "args_id";
    /**
     * Optional; when it is missing or empty, the title bar falls back to a default title.
     */
    public static final String ARGS_TITLE = "args_title";
    private String id = "";
    private String title;

    private OrderBean orderBean;

    private TitleBar titleBar;
    private PageManager pm;
    private ImageView iv;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvPrice;
    private TextView tvGoodsNo;
    private TextView tvGoodsName;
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

    private RelativeLayout rlSite;
    private RelativeLayout rlReceiveSite;

    private ShowPhotoWidget showPhotoWidget;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_order_detail;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the extra to be an OrderBean; any other Serializable stored under
            // ARGS_ID throws ClassCastException here.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ID);
            title = intent.getStringExtra(ARGS_TITLE);
        }

        tvGoodsNo = (TextView) findViewById(R.id.tv_goods_no);
        showPhotoWidget = findViewById(R.id.show_photo);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pm = (PageManager) findViewById(R.id.pm);
        iv = (ImageView) findViewById(R.id.iv);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        tvVolume = (TextView) findViewById(R.id.tv_volume);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvWrapperType = (TextView) findViewById(R.id.tv_wrapper_type);
        tvGoodsSite = (TextView) findViewById(R.id.tv_goods_site);
        rlSite = (RelativeLayout) findViewById(R.id.rl_site);
        rlReceiveSite = (RelativeLayout) findViewById(R.id.rl_receive_site);
        tvLoadingTime = (TextView) findViewById(R.id.tv_loading_time);
        tvArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        tvGoodsOwner = (TextView) findViewById(R.id.tv_goods_owner);
        tvGoodsPhone = (TextView) findViewById(R.id.tv_goods_phone);
        tvGoodsDestination = (TextView) findViewById(R.id.tv_goods_destination);
        tvGoodsCarType = (TextView) findViewById(R.id.tv_goods_car_type);
        tvGoodsRemark = (TextView) findViewById(R.id.tv_goods_remark);

        // TextUtils.isEmpty treats null and "" alike, so both a missing extra and an empty string
        // give the default title.
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "订单详情" : title)
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popActivity();
                    }
                });

        // Each row's clicks are throttled to one per 500 ms and disposed on DESTROY, so a quick
        // double tap starts navigation only once.
        RxView.clicks(rlSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        naviPackageAddress();
                    }
                });

        RxView.clicks(rlReceiveSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        naviReceiveAddress();
                    }
                });

        // Called last, after every view is bound, because onGetDataSuccess writes into all of
        // them.
        loadData();

    }

    /**
     * Passes the whole order to MapUtil rather than a single address, so navigation depends on
     * whatever fields MapUtil reads from the bean.
     */
    private void naviPackageAddress() {
        MapUtil.goPackageDestination(mContext, orderBean);
    }

    private void naviReceiveAddress() {
        MapUtil.goReceiveDestination(mContext, orderBean);
    }

    /**
     * The data comes only from the Intent, so loading completes synchronously by going straight to
     * the success path.
     */
    private void loadData() {
        onGetDataSuccess();
    }

    private void onGetDataSuccess() {
        //订单号
        tvGoodsNo.setText(orderBean.getTrans_no());

        //地址
        tvStart.setText(orderBean.getAddr_from());
        tvEnd.setText(orderBean.getAddr_to());
        // Selecting the address views lets them scroll as a marquee when the layout sets marquee
        // ellipsizing; a marquee TextView that is not selected stays still.
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        //货物
        tvGoodsName.setText(orderBean.getName());
        tvGoodsType.setText(orderBean.getGoods_type());
        tvVolume.setText(orderBean.getVolume());
        tvWeight.setText(orderBean.getWeight());
        tvWrapperType.setText(orderBean.getPackages_type());
        tvGoodsSite.setText(orderBean.getPackage_addr());
        tvGoodsSite.setSelected(true);
        //时间
        tvLoadingTime.setText(orderBean.getPackage_time());
        tvArriveTime.setText(orderBean.getArrive_time());
        //要求
        tvGoodsOwner.setText(orderBean.getReceive_name());
        tvGoodsPhone.setText(orderBean.getReceive_phone());
        tvGoodsDestination.setText(orderBean.getReceive_addr());
        tvGoodsDestination.setSelected(true);
        tvGoodsCarType.setText(orderBean.getCars_type());
        tvGoodsRemark.setText(orderBean.getComment());

        // setActivity returns the widget, which allows the chained setData call with the order's
        // goods_phone value.
        showPhotoWidget.setActivity(this)
                .setData(orderBean.getGoods_phone());

        // The content state is shown only after all fields are filled, so the page never appears
        // half populated.
        pm.showContent();
    }
}
