/*
 * Shows the driver the pickup stage of one order passed in the starting Intent: the shipper's
 * avatar, name and phone, the loading address, and the time left until loading. initView reads the
 * order, binds the views and wires the click handlers. It then starts a timer that refreshes the
 * time display once a minute until the activity is destroyed. Taps on the arrive button, phone row
 * and site row are throttled. arrive reports arrival to the server and, on success, opens
 * PickGoodsActivity with the same order. Messaging and phoning are refused when the shipper's role
 * id is "4", and both back paths open MainActivity and then pop this screen.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.message.ChatsActivity;
import com.fenvilin.delivery.driver.ui.takeorder.indoor.PickGoodsActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.manager.IMUserNameUtils;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.DateUtil;
import com.fenvilin.strong.library.utils.MapUtil;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 前往装货地：
 * 根据传进来的对应的订单显示装货信息
 */
public class OrderOnTakeGoodsWayActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the Serializable OrderBean that initView reads.
     */
    public static final String ARGS_ORDER="args_order";
    private OrderBean orderBean;
    private OrderHeader orderHeader;
    private TextView tvAddress;
    private ImageView ivMsg;
    private TextView tvLabel;
    private TextView tvTime;
    private ImageView iv;
    private TitleBar titleBar;
    private TextView tvPerson;
    private RelativeLayout rlPhone;
    private TextView tvPhone;
    private TextView tvGoodsEndSite;
    private RelativeLayout rlEndSite;
    private TextView tvArrive;
    private RelativeLayout rlSite;

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent!=null){
            // Every later method reads orderBean, so it has to be set before the views below are
            // filled from it.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader = findViewById(R.id.order_header);
        ivMsg = findViewById(R.id.iv_msg);
        tvAddress = findViewById(R.id.tv_address);
        tvLabel = findViewById(R.id.tv_label);
        tvTime = findViewById(R.id.tv_time);
        iv = findViewById(R.id.iv);
        titleBar = findViewById(R.id.titleBar);
        tvPerson = findViewById(R.id.tv_person);
        rlPhone = findViewById(R.id.rl_phone);
        tvPhone = findViewById(R.id.tv_phone);
        tvGoodsEndSite = findViewById(R.id.tv_goods_end_site);
        rlEndSite = findViewById(R.id.rl_end_site);
        tvArrive = findViewById(R.id.tv_arrive);
        rlSite = findViewById(R.id.rl_site);

        orderHeader.setOrder(orderBean);
        titleBar.setTitleText("前往装货地").setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back opens MainActivity rather than only finishing, which matches
                        // onBackPressed below.
                        startActivity(new Intent(mContext, MainActivity.class));
                        popActivity();
                    }
                });
        // The avatar field is a path that is appended to the base file URL before it is loaded as
        // a rounded image.
        GlideImage.getInstance().displayRound(iv,UrlConstants.getBaseFileUrl()+orderBean.getShipper().getAvatar());
        tvPerson.setText("发 货 人 ："+orderBean.getShipper().getName());
        tvPhone.setText("联系方式："+orderBean.getShipper().getPhone());
        tvAddress.setText("装货地址：");
        tvGoodsEndSite.setText(orderBean.getPackage_addr());
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message();
            }
        });
        tvArrive.setText("到达装货地点");
        // throttleFirst lets the first tap through and drops any further taps within 500 ms, so a
        // quick double tap sends one arrival request. Each of these click subscriptions ends at
        // DESTROY.
        RxView.clicks(tvArrive).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        arrive();
                    }
                });
        RxView.clicks(rlPhone).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        phone();
                    }
                });
        RxView.clicks(rlSite).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        site();
                    }
                });
        // Started last, after tvLabel and tvTime are bound, because the first tick runs getTime at
        // once.
        startTimer();
    }

    private boolean isContractClient(){
        // TextUtils.equals is used so that a null role id gives false instead of throwing.
        return TextUtils.equals("4",orderBean.getShipper().getRole_id());
    }

    private void message(){
        if (isContractClient()){
            MToast.showText("不支持联系合同制客户");
            return;
        }
        Intent intent=new Intent();
        intent.setClass(mContext, ChatsActivity.class);
        IMUserNameUtils.fillChatsIntent(intent,LoginManager.getInstance().getLoginInfo(),orderBean.getShipper());
        startActivity(intent);
        // 设置切换动画，从右边进入
        overridePendingTransition(R.anim.right_in, R.anim.origin);
    }

    @SuppressLint("CheckResult")
    private void startTimer(){
        // The initial delay of 0 fires the first tick immediately, then one tick per minute
        // follows. observeOn moves the ticks to the main thread because getTime updates TextViews,
        // and bindUntilEvent stops the timer at DESTROY.
        Flowable.interval(0, 1, TimeUnit.MINUTES)
               .observeOn(AndroidSchedulers.mainThread())
               .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
               .subscribe(new Consumer<Long>() {
                   @Override
                   public void accept(Long aLong) throws Exception {
                       getTime();
                   }
               });
    }

    private void getTime(){
        try {
            // Loading time minus now, in milliseconds. It is positive while pickup is still ahead,
            // and zero or negative once that time has passed.
            long remainTime = DateUtil.stringToLong(orderBean.getPackage_time()) - System.currentTimeMillis();
            // 小于0证明已经过点了
            if (remainTime>0){
                tvLabel.setText("距装货还有：");
                // Both branches format the absolute value, so only the label tells whether the
                // time is still ahead or already past.
                String remainDay = getRemainDay(Math.abs(remainTime));
                tvTime.setText(remainDay);
            }else {
                tvLabel.setText("距装货已过去：");
                String remainDay = getRemainDay(Math.abs(remainTime));
                tvTime.setText(remainDay);
            }
        } catch (ParseException e) {
            // If the loading time cannot be parsed, the views keep their previous text and the
            // timer keeps ticking.
            KLog.e(e.toString());
        }
    }

    private String getRemainDay(long timeLong){
        // Works in whole seconds and drops the remainder. For example, 93,784,000 ms is 93,784 s:
        // that gives 1 day (86,400 s), then 7,384 s for 2 hours, then 184 s for 3 minutes, so the
        // result is "1天2小时3分钟". The day part is left out when it is zero, but hours and minutes
        // always appear.
        long absTimeLong = timeLong / 1000;
        long day = absTimeLong / 3600 / 24;
        String rDay=day>0?day+"天":"";
        long hour = absTimeLong % (3600 * 24) / 3600;
        String rHour=hour+"小时";
        long minute = absTimeLong % 3600 / 60;
        String rMinute=minute+"分钟";
        return rDay+rHour+rMinute;
    }

    private void site(){
        // Navigation to the loading address is handed to MapUtil together with the whole order.
        MapUtil.goPackageDestination(mContext,orderBean);
    }

    private void phone(){
        if (isContractClient()){
            MToast.showText("不支持联系合同制客户");
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in, and the driver still places
        // the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.getShipper().getPhone()));
        startActivity(intent);
    }

    private void arrive(){
        // The dialog is hidden in both callbacks. On failure the server's message is shown and the
        // driver stays on this screen and can tap again.
        showRequestingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", orderBean.getId());//订单ID
        RetrofitManager.getSingleton().getApiService()
                .driverArrivePickAddress(params)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {

                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext,PickGoodsActivity.class);
                        // PickGoodsActivity receives the same order under the key "args_bean", not
                        // under ARGS_ORDER.
                        intent.putExtra("args_bean",orderBean);
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responeThrowable) {
                        hideRequestingDialog();
                        MToast.showText(responeThrowable.message);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves the same as the title bar's left button.
        startActivity(new Intent(mContext, MainActivity.class));
        popActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_on_way;
    }
}
