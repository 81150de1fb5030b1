/*
 * Shows a loaded order's freight, added price and insurance as read-only fields and lets the
 * driver confirm departure. initView reads the OrderBean from the intent, binds the header and fee
 * fields, and wires the submit button to submit. submit sends only the order id to the deliver
 * endpoint. On success the order returned by the server goes to OrderOnWayActivity under the same
 * extra key; on failure the server message is shown as a toast. The request is bound to the
 * activity's DESTROY event, so its callbacks stop once the screen is destroyed.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnWayActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

/**
 * 该界面为:已经装车,显示运费等信息,出发
 */

public class OrderPackageSendActivity extends BaseActivity {
    /**
     * Extra key for the serialized OrderBean; the same string is reused when forwarding the
     * updated order to OrderOnWayActivity.
     */
    public static final String ARGS_ORDER = "args_order";

    private OrderBean orderBean;

    protected OrderHeader orderHeader;
    protected TitleBar titleBar;
    protected PageManager pm;

    private EditText etPrice;
    private EditText etPriceSecond;
    private EditText etPriceThird;
    protected RelativeLayout rlSubmit;
    protected TextView tvSubmit;


    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // initView depends on this extra: later lines call orderBean getters without a null
            // check, so a missing extra ends in a NullPointerException.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }
        orderHeader = findViewById(R.id.order_header);
        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);

        etPrice = findViewById(R.id.et_price);
        etPriceSecond = findViewById(R.id.et_price_second);
        etPriceThird = findViewById(R.id.et_price_third);
        rlSubmit = findViewById(R.id.rl_submit);
        tvSubmit = findViewById(R.id.tv_submit);

        orderHeader.setNoMarginTop().setOrder(orderBean);

        // The three fee fields are display-only; their values come from the order and submit never
        // reads them back.
        EditTextUtil.setUnable(etPrice);
        EditTextUtil.setUnable(etPriceSecond);
        EditTextUtil.setUnable(etPriceThird);

        etPrice.setText(orderBean.getFreight());
        etPriceSecond.setText(orderBean.getAdd_price());

        // A null or empty insurance value shows as "0.00" rather than a blank field; any other
        // string is shown as it is.
        if (TextUtils.isEmpty(orderBean.getInsurance())) {
            etPriceThird.setText("0.00");
        } else {
            etPriceThird.setText(orderBean.getInsurance());
        }
        titleBar.setTitleText("装车并出发").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });

        tvSubmit.setText("装车完成并出发");
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }




    protected void submit() {
        // onSuccess and onFail both hide the requesting dialog, so every completed request closes
        // it.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService().deliver(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> baseModel) {
                        hideRequestingDialog();
                        // The order returned by the server is passed on, not the local orderBean,
                        // so the next screen sees the state after departure.
                        Intent intent = new Intent(mContext, OrderOnWayActivity.class);
                        intent.putExtra(ARGS_ORDER, baseModel.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_package_send;
    }


}
