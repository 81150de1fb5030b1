/*
 * Creates or edits a driver's intercity price offer. initView reads an optional CityPriceBean from
 * the intent. When one is present the screen is in edit mode: it pre-fills both city pickers and
 * the three price fields and changes its title. The throttled submit button runs submit, which
 * validates the inputs, builds a request map and sends it either to editOffer with the bean's id
 * or to driverOffer. Both requests show a progress dialog, hide it on any outcome, and close the
 * screen on success, after which the list screen reloads on resume.
 */
package com.fenvilin.delivery.driver.ui.mine.cityprice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.bean.cityprice.CityPriceBean;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.ChooseCity;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 添加城际报价页面
 */

public class CityPriceAddActivity extends BaseActivity {
    private TitleBar titleBar;
    private ChooseCity chooseCityFirst;
    private ChooseCity chooseCitySecond;
    /**
     * The price fields map as etPrice to heavy, etPrice2 to bubble and etPrice3 to heavy_bubble,
     * both when pre-filling and when submitting.
     */
    private EditText etPrice2;
    private EditText etPrice3;
    private EditText etPrice;
    private TextView tvSubmit;

    /**
     * Intent extra key for the Serializable offer to edit; callers put a CityPriceBean under it.
     */
    public static final String ARGS_EDIT = "args_edit";
    /**
     * Non-null only in edit mode; submit uses it to choose the edit request and to supply the id.
     */
    private CityPriceBean cityPriceBean;

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_type_add;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no extra, getSerializableExtra returns null and the screen stays in add mode.
        if (intent != null) {
            cityPriceBean = (CityPriceBean) intent.getSerializableExtra(ARGS_EDIT);
        }

        titleBar = findViewById(R.id.titleBar);
        chooseCityFirst = findViewById(R.id.choose_city_first);
        chooseCitySecond = findViewById(R.id.choose_city_second);
        etPrice2 = findViewById(R.id.et_price2);
        etPrice3 = findViewById(R.id.et_price3);
        etPrice = findViewById(R.id.et_price);
        tvSubmit = findViewById(R.id.tv_submit);

        etPrice2.addTextChangedListener(new NumberDecimalTextWatcher(etPrice2));
        etPrice3.addTextChangedListener(new NumberDecimalTextWatcher(etPrice3));
        etPrice.addTextChangedListener(new NumberDecimalTextWatcher(etPrice));

        chooseCityFirst.setHintText("请选择出发地").setTitleText("出发地");
        chooseCitySecond.setHintText("请选择目的地").setTitleText("目的地");

        titleBar.setTitleText("添加报价")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // throttleFirst passes only the first click in each 500 ms window, so a double tap sends
        // one request. The subscription ends on DESTROY.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });

        // Pre-filling happens after the text watchers are attached, so the watchers also see the
        // restored price text.
        if (cityPriceBean != null) {
            chooseCityFirst.setStartSite(cityPriceBean.getAddr_from()).showUI();
            chooseCitySecond.setStartSite(cityPriceBean.getAddr_to()).showUI();
            etPrice.setText(cityPriceBean.getHeavy() + "");
            etPrice2.setText(cityPriceBean.getBubble() + "");
            etPrice3.setText(cityPriceBean.getHeavy_bubble() + "");
            titleBar.setTitleText("编辑报价");
        }
    }

    /**
     * Checks, in order, the departure, the destination, and the heavy, bubble and heavy_bubble
     * prices; the first empty one shows a toast and stops without any request. The progress dialog
     * is shown only after all checks pass, so a validation failure never leaves it open.
     */
    private void submit() {
        // Both pickers are read with getFromSite; the second picker's value is the destination.
        final String addrFrom = chooseCityFirst.getFromSite();
        if (TextUtils.isEmpty(addrFrom)) {
            MToast.showText("请选择出发地");
            return;
        }

        final String addrTo = chooseCitySecond.getFromSite();
        if (TextUtils.isEmpty(addrTo)) {
            MToast.showText("请选择目的地");
            return;
        }

        String priceHeavy = etPrice.getText().toString();
        String priceBubble = etPrice2.getText().toString();
        String priceHeavyBubble = etPrice3.getText().toString();

        if (TextUtils.isEmpty(priceHeavy)) {
            MToast.showText("请输入重货价格");
            return;
        }
        if (TextUtils.isEmpty(priceBubble)) {
            MToast.showText("请输入泡货价格");
            return;
        }
        if (TextUtils.isEmpty(priceHeavyBubble)) {
            MToast.showText("请输入重泡货价格");
            return;
        }

        showRequestingDialog();
        final HashMap<String, Object> map = new HashMap<>();
        // The request identifies the driver by login phone, and the prices go as the raw entered
        // strings.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("addr_from", addrFrom);
        map.put("addr_to", addrTo);
        map.put("heavy", priceHeavy);
        // The bubble price is sent under both weight and bubble.
        map.put("weight", priceBubble);
        map.put("bubble", priceBubble);
        map.put("heavy_bubble", priceHeavyBubble);

        // Adding the id is what turns the request into an edit of the existing offer.
        if (cityPriceBean != null) {
            map.put("id", cityPriceBean.getId());
            editPrice(map);
        } else {
            addPrice(map);
        }
    }

    private void editPrice(HashMap<String, Object> map) {
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .editOffer(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> data) {
                        // The dialog is hidden on both success and failure. Only success closes
                        // the screen, so after a failure the entered values remain for another
                        // try.
                        hideRequestingDialog();
                        MToast.showText("修改成功");
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    /**
     * Same flow as editPrice, except for the driverOffer endpoint, the absence of an id and the
     * success text.
     */
    private void addPrice(HashMap<String, Object> map) {
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .driverOffer(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> data) {
                        hideRequestingDialog();
                        MToast.showText("添加成功");
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Each picker's onDestroy runs before super.onDestroy, and the null checks cover a destroy
        // that happens before initView assigned the pickers.
        if (chooseCityFirst != null) {
            chooseCityFirst.onDestroy();
        }
        if (chooseCitySecond != null) {
            chooseCitySecond.onDestroy();
        }
        super.onDestroy();
    }
}
