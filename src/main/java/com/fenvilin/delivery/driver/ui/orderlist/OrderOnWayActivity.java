/*
 * Shows a driver's order while it is in transit. It shows the receiver or, for a qualifying order,
 * a freight station's consignee, a countdown to the unloading time, and buttons to chat, dial,
 * navigate and report arrival. initView reads the OrderBean from the intent and wires the click
 * streams. It starts a once-a-minute timer. It then either fills the receiver rows from the order
 * or calls getStationInfo, whose success stores stationInfoBean and re-points the chat, phone and
 * site actions at the station. Reporting arrival posts to the server and then opens the matching
 * finish screen with the order the server returns.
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
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderInSiteActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.manager.IMUserNameUtils;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.DateUtil;
import com.fenvilin.strong.library.utils.MapUtil;
import com.fenvilin.strong.library.utils.OrderUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class OrderOnWayActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put a Serializable OrderBean; initView and every
     * action read orderBean without a null check.
     */
    public static final String ARGS_ORDER = "args_order";
    private PageManager pageManager;
    private ImageView ivMsg;
    private OrderHeader orderHeader;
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

    private OrderBean orderBean;
    /**
     * Stays null until getStationInfo succeeds; only the station actions wired in showStationInfo
     * read it, and they are wired after it is assigned.
     */
    private LoginBean stationInfoBean;

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        pageManager = findViewById(R.id.pm);
        ivMsg = findViewById(R.id.iv_msg);
        orderHeader = findViewById(R.id.order_header);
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
        // The default chat action targets the shipper; showStationInfo later replaces this
        // listener with the station chat.
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message();
            }
        });

        // The left title button and onBackPressed both start MainActivity and then pop this
        // screen, so leaving always goes back to the main screen.
        titleBar.setTitleText("在途中")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如不需要去主界面，则将此段代码删除
                        startActivity(new Intent(mContext, MainActivity.class));
                        popActivity();
                    }
                });

        orderHeader.setOrder(orderBean);
        // throttleFirst drops extra taps within 500 ms, so a quick double tap on arrive sends only
        // one arrival request; each stream is disposed on DESTROY.
        RxView.clicks(tvArrive)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        arrive();
                    }
                });

        RxView.clicks(rlPhone)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        phone();
                    }
                });

        RxView.clicks(rlSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        site();
                    }
                });
        // The countdown starts in both branches below, because it depends only on the order's
        // arrive_time.
        startTimer();
        // For station orders the content stays hidden behind the loading page until the station
        // profile loads; otherwise the receiver data from the order is shown at once.
        if (isShowStationInfo()) {
            KLog.e("isShowStationInfo");
            getStationInfo();
        } else {
            pageManager.showContent();
            // Type "2" and the other types currently fill the same shipper avatar and receiver
            // name, phone and address.
            if (TextUtils.equals("2", orderBean.getType())) {
                GlideImage.getInstance().displayRound(iv, UrlConstants.getBaseFileUrl() + orderBean.getShipper().getAvatar());
                tvPerson.setText("收 货 人 ：" + orderBean.getReceive_name());
                tvPhone.setText("联系方式：" + orderBean.getReceive_phone());
                tvGoodsEndSite.setText(orderBean.getReceive_addr());
            } else {
                GlideImage.getInstance().displayRound(iv, UrlConstants.getBaseFileUrl() + orderBean.getShipper().getAvatar());
                tvPerson.setText("收 货 人 ：" + orderBean.getReceive_name());
                tvPhone.setText("联系方式：" + orderBean.getReceive_phone());
                tvGoodsEndSite.setText(orderBean.getReceive_addr());
            }
        }
    }

    /**
     * True only when all three OrderUtils checks on the order pass. In that case the screen shows
     * the station's consignee instead of the order's receiver.
     */
    private boolean isShowStationInfo() {
        //零担&&接单&&未送站
        return OrderUtils.isZero(orderBean) && OrderUtils.stationHasTakeOrder(orderBean) &&
                !OrderUtils.stationHasSend(orderBean);
    }

    /**
     * Requires stationInfoBean to be set. It overwrites the receiver rows with the station profile
     * and subscribes new site and phone click streams that call the station variants.
     */
    @SuppressLint("CheckResult")
    private void showStationInfo() {
        tvPerson.setText("收 货 人 ：" + stationInfoBean.getStation_profile().getConsignee());
        tvPhone.setText("联系方式：" + stationInfoBean.getStation_profile().getConsignee_phone());
        tvGoodsEndSite.setText(stationInfoBean.getStation_profile().getConsignee_addr());
        RxView.clicks(rlSite)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        siteStation();
                    }
                });

        RxView.clicks(rlPhone)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        phoneStation();
                    }
                });
        ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageStation();
            }
        });
    }

    private void messageStation() {
        Intent intent = new Intent();
        intent.setClass(mContext, ChatsActivity.class);
        // Fills the chat intent from the logged-in user and the station profile, unlike message(),
        // which uses the order's shipper.
        IMUserNameUtils.fillChatsIntent(intent, LoginManager.getInstance().getLoginInfo(), stationInfoBean);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.origin);
    }

    private void phoneStation() {
        // An empty consignee phone shows a toast instead of opening the dialer with a bare "tel:"
        // URI.
        if (TextUtils.isEmpty(stationInfoBean.getStation_profile().getConsignee_phone())) {
            MToast.showText("无法获取货站收货人的电话");
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stationInfoBean.getStation_profile().getConsignee_phone())));
    }

    private void siteStation() {
        // Only the latitude is checked before navigation is handed to MapUtil with the whole
        // station bean.
        if (TextUtils.isEmpty(stationInfoBean.getStation_profile().getLatitude())) {
            MToast.showText("无法获取货站位置");
            return;
        }
        MapUtil.goStationDestination(mContext, stationInfoBean);
    }

    /**
     * Requests the station's profile with type "station" and the order's station_accept_id. The
     * error page's retry calls this method again, which shows the loading state and repeats the
     * whole request.
     */
    private void getStationInfo() {
        pageManager.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "station");
        params.put("id", orderBean.getStation_accept_id());
        RetrofitManager.getSingleton().getApiService()
                .personInfo(params)
                .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                .compose(this.<BaseModel<LoginBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                    @Override
                    public void onSuccess(BaseModel<LoginBean> loginBeanBaseModel) {
                        // The bean must be stored before showStationInfo runs, because that method
                        // and the station click handlers read the field.
                        stationInfoBean = loginBeanBaseModel.getData();
                        showStationInfo();
                        pageManager.showContent();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        pageManager.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getStationInfo();
                            }
                        });
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void startTimer() {
        // interval(0, 1, MINUTES) fires at once and then every minute, so the countdown shows
        // immediately and then refreshes. observeOn keeps getTime on the main thread, where it
        // sets text on the views.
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

    /**
     * Computes arrive_time minus now. A positive difference is shown as time left before
     * unloading; zero or negative is shown as time already passed. Math.abs keeps the duration
     * positive for getRemainDay.
     */
    private void getTime() {
        try {
            long arrive_time = DateUtil.stringToLong(orderBean.getArrive_time());
            long curTime = System.currentTimeMillis();
            long remainT = arrive_time - curTime;
            if (remainT > 0) {
                tvLabel.setText("距卸货还有：");
                tvTime.setText(getRemainDay(Math.abs(remainT)));
            } else {
                tvLabel.setText("距卸货已过去：");
                tvTime.setText(getRemainDay(Math.abs(remainT)));
            }
        } catch (ParseException e) {
            // If arrive_time cannot be parsed, only a log line is written and both text views keep
            // their previous text.
            KLog.e(e.toString());
        }
    }

    /**
     * Turns milliseconds into a day, hour and minute string, dropping the seconds. For example,
     * 90061000 ms gives 90061 s, which is 1 day, 90061 % 86400 = 3661 giving 1 hour, and 90061 %
     * 3600 = 61 giving 1 minute.
     */
    private String getRemainDay(long l) {
        String str = "";
        l = l / 1000;
        long d = l / 3600 / 24;
        // The day part appears only when it is nonzero. For example, 5400000 ms gives 5400 s and
        // yields just 1 hour and 30 minutes.
        str = d > 0 ? d + "天" : str;
        str = str + l % 86400 / 3600 + "小时";
        str = str + l % 3600 / 60 + "分钟";
        return str;
    }

    /**
     * A shipper role_id of "4" marks a contract client. message() and phone() then show a toast
     * and do nothing, but site() still navigates.
     */
    private boolean isContractClient() {
        return TextUtils.equals("4", orderBean.getShipper().getRole_id());
    }

    private void message() {
        if (isContractClient()) {
            MToast.showText("不支持联系合同制客户");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ChatsActivity.class);
        IMUserNameUtils.fillChatsIntent(intent, LoginManager.getInstance().getLoginInfo(), orderBean.getShipper());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.origin);
    }

    private void site() {
        MapUtil.goReceiveDestination(mContext, orderBean);
    }

    private void phone() {
        if (isContractClient()) {//合同制
            MToast.showText("不支持联系合同制客户");
            return;
        }
        // Dials the order's receive_phone, not a phone number taken from the shipper.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.getReceive_phone())));
    }

    /**
     * Shows a blocking dialog and posts the order id to driverArriveAddress. The dialog is hidden
     * on both success and failure, and a failure shows the server's message.
     */
    private void arrive() {
        showRequestingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", orderBean.getId());
        RetrofitManager.getSingleton().getApiService()
                .driverArriveAddress(params)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose())
                .compose(OrderOnWayActivity.this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {

                    @Override
                    public void onSuccess(BaseModel<OrderBean> orderBeanBaseModel) {
                        hideRequestingDialog();
                        // The target screen is chosen by the type of the local orderBean, while
                        // the extra carries the order returned by the server under the same
                        // "args_order" key.
                        if (TextUtils.equals("2", orderBean.getType())) {
                            Intent intent = new Intent(mContext, FinishOrderInSiteActivity.class);
                            intent.putExtra("args_order", orderBeanBaseModel.getData());
                            pushActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, FinishOrderActivity.class);
                            intent.putExtra("args_order", orderBeanBaseModel.getData());
                            pushActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        //如不需要去主界面，则将此段代码删除
        startActivity(new Intent(mContext, MainActivity.class));
        popActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_order_on_way;
    }
}
