/*
 * Screen for choosing a booking time and entering a price for an order. initView binds the
 * layout's views, filters the price field through a decimal-number watcher, and wires throttled
 * clicks on the time row to the date picker and on the submit button to the abstract submit that a
 * subclass implements. The chosen time is written into tvSubscribeTime, where it sits next to
 * etPrice for the subclass to use. onDestroy releases the picker and any success dialog still
 * showing.
 */
package com.fenvilin.strong.library.ui.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher;
import com.fenvilin.strong.library.utils.DateUtil;
import com.fenvilin.strong.library.widgets.CustomDatePicker;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Package        com.fenvilin.strong.library.ui.order
 * 预约报价 页面
 */
public abstract class BaseSubscribePriceActivity extends BaseActivity {

    /**
     * The views are protected so subclasses can fill, show or hide them; this class itself only
     * uses titleBar, etPrice, rlTime, tvSubmit and tvSubscribeTime.
     */
    protected OrderHeader orderHeader;

    protected TitleBar titleBar;
    protected PageManager pm;
    protected ImageView ivTimeNext;
    protected TextView tvSubscribeTime;
    protected EditText etPrice;
    protected RelativeLayout rlTime;
    protected RelativeLayout rlSubmit;
    protected TextView tvSubmit;
    protected RelativeLayout rlNotPass;
    protected LinearLayout rlAgree;
    protected TextView tvPlatformReason;
    protected RelativeLayout rlPlatform;
    protected TextView tvAgree;
    protected TextView tvCancel;
    protected EditText etPlatformPrice;

    /**
     * Created and shown by subclasses; this class only dismisses it in onDestroy if it is still
     * showing, so the dialog window does not outlive the activity.
     */
    protected Dialog orderSuccessDialog;//订单派发成功

    /**
     * Created lazily on the first tap of the time row and reused afterwards, so its settings are
     * applied only once.
     */
    private CustomDatePicker datePicker;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_car_share_subscribe_price;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(Bundle savedInstanceState) {
        orderHeader = findViewById(R.id.order_header);

        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);
        ivTimeNext = findViewById(R.id.iv_time_next);
        tvSubscribeTime = findViewById(R.id.tv_subscribe_time);
        etPrice = findViewById(R.id.et_price);
        rlTime = findViewById(R.id.rl_time);
        rlSubmit = findViewById(R.id.rl_submit);
        tvSubmit = findViewById(R.id.tv_submit);
        rlNotPass = findViewById(R.id.rl_not_pass);
        rlAgree = findViewById(R.id.rl_agree);
        tvPlatformReason = findViewById(R.id.tv_platform_reason);
        rlPlatform = findViewById(R.id.rl_platform);
        tvAgree = findViewById(R.id.tv_agree);
        tvCancel = findViewById(R.id.tv_cancel);
        etPlatformPrice = findViewById(R.id.et_platform_price);

        etPrice.addTextChangedListener(new NumberDecimalTextWatcher(etPrice));

        titleBar.setTitleText("预约报价")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popActivity();
                    }
                });

        // throttleFirst drops further clicks within 500 ms of an accepted one, so a double tap
        // opens the picker once; bindUntilEvent disposes the subscription on DESTROY.
        RxView.clicks(rlTime)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        chooseTime();
                    }
                });

        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });

    }

    /**
     * 选择时间
     */
    private void chooseTime() {
        // The result handler writes the picked string straight into tvSubscribeTime, which later
        // calls read back as the picker's starting value.
        if (datePicker == null) {
            datePicker = new CustomDatePicker(mContext, new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) {
                    KLog.e("time->" + time);
                    KLog.e("time->" + time.split(" ")[0]);
                    tvSubscribeTime.setText(time);
                }
            }, "2000-01-01 00:00", "2099-12-31 23:59");
            datePicker.showSpecificTime(true);
            datePicker.setIsLoop(true);
        }

        KLog.e("time->" + tvSubscribeTime.getText().toString());
        // With nothing chosen yet, the picker opens at the current time formatted with
        // DateUtil.TYPE; otherwise it reopens at the text chosen before.
        if (TextUtils.isEmpty(tvSubscribeTime.getText().toString())) {
            String defaultTime = new SimpleDateFormat(DateUtil.TYPE, Locale.CHINA).format(new Date());
            datePicker.show(defaultTime);
        } else {
            //默认时间
            datePicker.show(tvSubscribeTime.getText().toString());
        }
    }

    /**
     * Called on a throttled tap of tvSubmit; this class checks neither etPrice nor tvSubscribeTime
     * before calling it.
     */
    protected abstract void submit();

    @Override
    protected void onDestroy() {
        // datePicker stays null if the time row was never tapped, hence the check.
        if (datePicker != null) {
            datePicker.onDestroy();
        }
        if (orderSuccessDialog != null && orderSuccessDialog.isShowing()) {
            orderSuccessDialog.dismiss();
        }
        // Cleanup runs before super.onDestroy, while the activity is still alive.
        super.onDestroy();
    }
}
