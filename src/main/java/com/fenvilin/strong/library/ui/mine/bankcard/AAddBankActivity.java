/*
 * Collects a bank card binding form: card number, holder name, ID number and reserved phone
 * number, plus a checkbox for the payment agreement. Each clear button empties one field, and the
 * agreement text calls delegate. The submit button checks the fields in a fixed order, and at the
 * first failure it shows a toast and stops. Only when every check passes does it hand the four raw
 * strings to the subclass through next. All click streams ignore repeats within 500 ms and end at
 * DESTROY.
 */
package com.fenvilin.strong.library.ui.mine.bankcard;

import android.annotation.SuppressLint;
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
import com.fenvilin.strong.library.utils.BankInfo;
import com.fenvilin.strong.library.utils.PhoneUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class AAddBankActivity extends BaseActivity {
    private RelativeLayout rlClearFirst, rlIdNo, rlPhoneNumber, rlClear;
    private TextView tvSubmit, tvDelegate;
    private TitleBar titleBar;
    private CheckBox cbDelegate;
    /**
     * Name, ID number and phone fields are protected so subclasses can read or prefill them;
     * editText, which holds the card number, stays private.
     */
    protected EditText et, etIdNumber, etPhoneNumber;
    protected TextView tv;
    private EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_add_bank;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        editText=findViewById(R.id.et_first);
        titleBar = findViewById(R.id.titleBar);
        rlClearFirst = findViewById(R.id.rl_clear_first);
        tvSubmit = findViewById(R.id.tv_submit);
        et = findViewById(R.id.et);
        cbDelegate = findViewById(R.id.cb_delegate);
        tvDelegate = findViewById(R.id.tv_delegate);
        rlClear = findViewById(R.id.rl_clear);
        rlIdNo = findViewById(R.id.rl_id_number);
        rlPhoneNumber = findViewById(R.id.rl_clear_phone);
        titleBar = findViewById(R.id.titleBar);
        tvSubmit = findViewById(R.id.tv_submit);
        tv = findViewById(R.id.tv);
        etIdNumber = findViewById(R.id.et_id_number);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        titleBar.setTitleText("绑定银行卡").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        // throttleFirst passes the first click and drops any others in the next 500 ms, and
        // bindUntilEvent disposes the subscription when the Activity is destroyed. The same pair
        // guards every button below.
        RxView.clicks(rlClearFirst)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        editText.setText("");
                    }
                });
        // Only asks the subclass to show the agreement; it does not tick the checkbox.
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
                        // Text is taken as typed with no trimming, so a field holding only spaces
                        // counts as filled.
                        String number = editText.getText().toString();
                        if (TextUtils.isEmpty(number)) {
                            MToast.showText("请输入银行卡号");
                            return;
                        }
                        // The card number must pass BankInfo.checkBankCard as well as be
                        // non-empty. The ID number below is checked only for being non-empty.
                        if (!BankInfo.checkBankCard(number)) {
                            MToast.showText("请输入正确的银行卡号");
                            return;
                        }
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
                        String phoneNumber = etPhoneNumber.getText().toString();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            MToast.showText("请输入银行预留手机号");
                            return;
                        }
                        // The phone has two checks with separate messages: one for empty, one for
                        // a non-empty value that PhoneUtils.isValidPhone rejects.
                        if (!PhoneUtils.isValidPhone(phoneNumber)){
                            MToast.showText("请输入正确格式的手机号");
                            return;
                        }
                        // The agreement check comes last, so field errors appear before the
                        // checkbox reminder.
                        if (!cbDelegate.isChecked()) {
                            MToast.showText("请勾选用户支付协议");
                            return;
                        }
                        next(number, name, idNumber, phoneNumber);
                    }
                });
    }

    /**
     * Called only after all checks pass, with card number, name, ID number and phone in that
     * order.
     */
    protected abstract void next(String bankNo,String name,String idNumber,String phoneNumber);

    /**
     * Called on a throttled tap of the agreement text.
     */
    protected abstract void delegate();
}
