/*
 * Second step of card binding. The card number arrives in the Intent under ARGS and is kept in
 * cardNo, and the page asks for holder name and ID number plus agreement consent. Clear buttons
 * empty single fields, and the agreement text calls delegate. Submit checks name, ID number and
 * the checkbox in that order, and at the first failure it shows a toast and stops. When all pass,
 * next receives the name and ID number, and the subclass reads cardNo itself. Clicks are throttled
 * to one per 500 ms and end at DESTROY.
 */
package com.fenvilin.strong.library.ui.mine.bankcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/***
 * @content 银行卡预绑定填写信息页面
 */
public abstract class AFillInBankActivity extends BaseActivity {
    /**
     * Extra key the launching code must use for the card number string.
     */
    public static final String ARGS = "args";
    /**
     * Stays null when there is no Intent or the ARGS extra is absent; initView only stores it, for
     * subclasses to use.
     */
    protected String cardNo;
    private RelativeLayout rlIdNo, rlPhoneNumber, rlClear;
    private TextView tvSubmit, tvDelegate;
    private TitleBar titleBar;
    private CheckBox cbDelegate;
    protected EditText et, etIdNumber, etPhoneNumber;
    protected TextView tv;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_fill_in_bank;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            cardNo = intent.getStringExtra(ARGS);
        }
        et = findViewById(R.id.et);
        cbDelegate = findViewById(R.id.cb_delegate);
        tvDelegate = findViewById(R.id.tv_delegate);
        rlClear = findViewById(R.id.rl_clear);
        rlIdNo = findViewById(R.id.rl_id_number);
        rlPhoneNumber = findViewById(R.id.rl_phone_number);
        titleBar = findViewById(R.id.titleBar);
        tvSubmit = findViewById(R.id.tv_submit);
        tv = findViewById(R.id.tv);
        etIdNumber = findViewById(R.id.et_id_number);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        titleBar.setTitleText("填写银行卡信息").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        // throttleFirst lets the first tap through and drops others within 500 ms, and
        // bindUntilEvent ends the stream on DESTROY. The same pair guards every button below.
        RxView.clicks(tvDelegate)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        delegate();
                    }
                });
        RxView.clicks(rlClear)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        et.setText("");
                    }
                });
        RxView.clicks(rlIdNo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        etIdNumber.setText("");
                    }
                });
        RxView.clicks(rlPhoneNumber)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        etPhoneNumber.setText("");
                    }
                });
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Values are read as typed without trimming, so text of only spaces passes
                        // the empty check, and the ID number gets no format check.
                        String name = et.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            MToast.showText("请输入持卡人姓名");
                            return;
                        }
                        String idNumber = etIdNumber.getText().toString();
                        if (TextUtils.isEmpty(idNumber)) {
                            MToast.showText("请输入证件号码");
                            return;
                        }
                        // Consent is checked last, after both fields.
                        if (!cbDelegate.isChecked()) {
                            MToast.showText("请勾选用户支付协议");
                            return;
                        }
                        next(name, idNumber);
                    }
                });
    }

    /**
     * 去下一步
     *
     * @param name
     * @param idNumber
     */
    protected abstract void next(String name, String idNumber);

    /**
     * 查看协议
     */
    protected abstract void delegate();
}
