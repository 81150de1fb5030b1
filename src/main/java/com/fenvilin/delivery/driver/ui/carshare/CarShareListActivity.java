/*
 * Lists car-share orders for one route, page by page, on top of BaseListActivity. initView2 reads
 * the route and optional filters from the Intent and fills the picker only when both places are
 * given. requestData builds the query from the picker's current places, the requested page and any
 * non-empty filters, cancels the previous request, then calls poolList. A reply sets currentPage
 * and totalCount before its rows go to onGetListSuccess2. Tapping a row opens
 * CarShareDetailActivity with that OrderBean.
 */
package com.fenvilin.delivery.driver.ui.carshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.orderlist.DriverOrderAdapter;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.base.BaseListBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.ChooseStartEnd;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.reactivestreams.Subscription;

public class CarShareListActivity extends BaseListActivity {

    /**
     * Intent keys read in initView2; CarShareFragment writes ARGS_FROM and ARGS_TO. They are
     * public static but not final, so reassigning one would change the key on both sides.
     */
    public static String ARGS_FROM = "args_from";
    public static String ARGS_TO = "args_to";
    public static String ARGS_VOLUME = "args_volume";// 体积
    public static String ARGS_WEIGHT = "args_weight";// 重量
    public static String ARGS_CONTENT = "args_content";// 内容
    public static String ARGS_PRICE = "args_price";// 价格
    private RelativeLayout rlClose;
    private RelativeLayout rlRefresh;

    /**
     * Route values from the Intent are used only to fill the picker; requestData reads the picker,
     * so a route changed on screen takes effect.
     */
    private String addr_from;
    private String addr_to;
    private String volume;
    private String weight;
    private String content;
    private String price;

    private ChooseStartEnd chooseStartEnd;
    /**
     * Subscription of the latest poolList request, kept so the next request can cancel it.
     */
    private Subscription subscription;

    @Override
    public void initView2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            addr_from = intent.getStringExtra(ARGS_FROM);
            addr_to = intent.getStringExtra(ARGS_TO);
            volume = intent.getStringExtra(ARGS_VOLUME);
            weight = intent.getStringExtra(ARGS_WEIGHT);
            price = intent.getStringExtra(ARGS_PRICE);
            content = intent.getStringExtra(ARGS_CONTENT);
        }
        rlClose = findViewById(R.id.rl_close);
        rlRefresh = findViewById(R.id.rl_refresh);
        chooseStartEnd = findViewById(R.id.choose_start_end);
        KLog.e("addr_from->" + addr_from);
        KLog.e("addr_to->" + addr_to);
        // Both places are needed; with either missing the picker stays empty and requestData sends
        // nothing.
        if (!TextUtils.isEmpty(addr_to) && !TextUtils.isEmpty(addr_from)) {
            chooseStartEnd.setShowDistrict(true).setStartSite(addr_from).setEndSite(addr_to).showUI();
        }
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });
        rlRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });

    }

    @Override
    public void initAdapter() {
        // The adapter shares mList with the base class, so rows added by onGetListSuccess2 are
        // what this adapter shows.
        adapter = new DriverOrderAdapter(R.layout.lib_item_order, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows in mList come only from BaseListBean of OrderBean replies, so this cast
                // holds for them.
                OrderBean orderBean = (OrderBean) mList.get(position);
                Intent intent = new Intent(mContext, CarShareDetailActivity.class);
                intent.putExtra(CarShareDetailActivity.ARGS_ORDER, orderBean);
                pushActivity(intent);
            }
        });
    }

    @Override
    public void requestData() {
        // Without a login, only a toast is shown and no request is sent.
        if (!LoginManager.getInstance().isLogin()) {
            MToast.showText("请先登录");
            return;
        }
        // Without a full route the page just shows its content area and nothing is fetched.
        if (TextUtils.isEmpty(chooseStartEnd.getFromSite()) || TextUtils.isEmpty(chooseStartEnd.getToSite())) {
            pageManager.showContent();
            return;
        }
        // Cancelling first keeps an older reply from landing after a newer one, e.g. after a quick
        // refresh.
        if (subscription != null) {
            subscription.cancel();
        }
        String addr_from = chooseStartEnd.getFromSite();
        String addr_to = chooseStartEnd.getToSite();

        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("page", requestPage);
        map.put("addr_from", addr_from);
        map.put("addr_to", addr_to);
        // Optional filters are sent only when non-empty, so the server gets no key rather than an
        // empty value.
        if (!TextUtils.isEmpty(price)) {
            map.put("price", price);
        }
        if (!TextUtils.isEmpty(weight)) {
            map.put("weight", weight);
        }
        if (!TextUtils.isEmpty(volume)) {
            map.put("volume", volume);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService().poolList(map)
                .compose(BaseSchedulers.<BaseModel<BaseListBean<OrderBean>>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<BaseListBean<OrderBean>>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // The base class handles the subscription first; keeping it here lets the
                        // next request cancel this one.
                        super.onSubscribe(s);
                        subscription = s;
                    }

                    @Override
                    public void onSuccess(BaseModel<BaseListBean<OrderBean>> baseModel) {
                        onGetDataSuccess(baseModel.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        onGetDataFailure(responseThrowable.message);
                    }
                });

    }

    private void onGetDataSuccess(BaseListBean<OrderBean> bean) {
        // totalCount gets the last page number, so it counts pages, not orders: three pages of
        // results give 3.
        currentPage = bean.getCurrent_page();
        totalCount = bean.getLast_page();
        onGetListSuccess2(bean.getData());
    }

    private void onGetDataFailure(String message) {
        onGetListFailure2(message);
    }

    @Override
    public int getLayoutId() {
        // This layout must hold rl_close, rl_refresh and choose_start_end, which initView2 looks
        // up and uses at once.
        return R.layout.driver_activity_car_share_list;
    }


}
