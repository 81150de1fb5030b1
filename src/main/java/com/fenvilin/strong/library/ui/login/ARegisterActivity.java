/*
 * Abstract registration screen that validates the phone before asking the subclass to send a
 * verification code. It also checks the phone, code and both password fields before handing a
 * parameter map to the subclass's register. The subclass reports back through
 * onGetCodeSuccess/onGetCodeFailure and onRegisterSuccess/onRegisterFailure. Each of these
 * dismisses the requesting dialog, and each failure shows its message in the hint label and a
 * toast. A successful code request starts a 60-second countdown that disables the code button, and
 * a successful registration closes the screen.
 */
package com.fenvilin.strong.library.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.PhoneUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class ARegisterActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private EditText etPassFirst;
    private EditText etPassSecond;
    private EditText etInviter;
    private TextView tvLabel;
    private TextView tvRegister;

    /**
     * Set from the phone field at the start of every register attempt, before validation, so
     * subclasses can read the number that was submitted.
     */
    protected String mPhone;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_register;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvCode = findViewById(R.id.tv_code);
        etPassFirst = findViewById(R.id.et_pass_first);
        etPassSecond = findViewById(R.id.et_pass_second);
        etInviter = findViewById(R.id.et_inviter);
        tvLabel = findViewById(R.id.tv_label);
        tvRegister = findViewById(R.id.tv_register);

        tvLabel.setVisibility(View.INVISIBLE);
        // The title bar's left button closes this screen through popActivity.
        titleBar.setTitleText("注册").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });
        // Throttled to one tap per 500 ms like the register button; observeOn moves the handler to
        // the main thread before it touches views and shows the dialog.
        RxView.clicks(tvCode)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        String phone = etPhone.getText().toString().trim();
                        // Here an empty or invalid phone only gets a toast, not the label, unlike
                        // in checkRegister.
                        if (TextUtils.isEmpty(phone)) {
                            MToast.showText("请输入手机号码");
                            return;
                        }
                        if (!PhoneUtils.isValidPhone(phone)) {
                            MToast.showText("请输入正确的手机号");
                            return;
                        }
                        hideLabel();
                        // The dialog is shown before getCode so that onGetCodeSuccess or
                        // onGetCodeFailure, which both hide it, have one to dismiss.
                        showRequestingDialog();
                        getCode(phone);
                    }
                });

        RxView.clicks(tvRegister)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkRegister();
                    }
                });

    }

    /**
     * The checks run in order and stop at the first failure, each shown in the label and a toast:
     * phone shorter than 11 characters, phone rejected by PhoneUtils, empty code, empty first
     * password, empty second password. Fields are read without trimming, so a code of spaces
     * counts as filled.
     */
    private void checkRegister() {
        mPhone = etPhone.getText().toString();
        if (mPhone.length() < 11) {
            showLabelText("请输入11位手机号码");
            MToast.showText("请输入11位手机号码");
            return;
        }
        if (!PhoneUtils.isValidPhone(mPhone)) {
            showLabelText("请输入正确的手机号");
            MToast.showText("请输入正确的手机号");
            return;
        }

        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showLabelText("请输入验证码");
            MToast.showText("请输入验证码");
            return;
        }

        String passFirst = etPassFirst.getText().toString();
        if (TextUtils.isEmpty(passFirst)) {
            showLabelText("请输入密码");
            MToast.showText("请输入密码");
            return;
        }

        String passSecond = etPassSecond.getText().toString();
        if (TextUtils.isEmpty(passSecond)) {
            showLabelText("请输入确认密码");
            MToast.showText("请输入确认密码");
            return;
        }


        // The inviter is optional and is not validated.
        String refereePhone = etInviter.getText().toString();

        hideLabel();
        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", mPhone);
        param.put("authCode", code);
        param.put("password", passFirst);
        param.put("password_confirmation", passSecond);
        // The inviter key is always present: an empty field sends an empty string, so register
        // receives the same five keys every time.
        if (!TextUtils.isEmpty(refereePhone)) {
            param.put("inviter", refereePhone);
        } else {
            param.put("inviter", "");
        }

        register(param);
    }

    /**
     * Sends the code for an already validated phone; its result comes back through
     * onGetCodeSuccess or onGetCodeFailure.
     */
    protected abstract void getCode(String phone);

    protected void showLabelText(String message) {
        tvLabel.setText(message);
        if (tvLabel.getVisibility() != View.VISIBLE) {
            tvLabel.setVisibility(View.VISIBLE);
        }
    }

    private void hideLabel() {
        if (tvLabel.getVisibility() != View.INVISIBLE) {
            tvLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a successful code request starts the countdown, so after a failed one the button stays
     * usable.
     */
    protected void onGetCodeSuccess() {
        hideRequestingDialog();
        MToast.showText("验证码发送成功");
        startCountDown();
    }

    protected void onGetCodeFailure(String message) {
        hideRequestingDialog();
        MToast.showText(message);
        showLabelText(message);
    }

    protected void onRegisterSuccess() {
        hideRequestingDialog();
        MToast.showText("注册成功");
        popActivity();
    }

    protected void onRegisterFailure(String message) {
        hideRequestingDialog();
        MToast.showText(message);
        showLabelText(message);
    }

    /**
     * interval(0, 1 s) emits 0, 1, 2 … starting at once; take(61) keeps ticks 0..60 and map turns
     * them into 60..0. The button therefore reads 60s, 59s … 0s over about 60 seconds, then
     * onComplete restores its text, enabled state and blue color. doOnSubscribe disables and greys
     * the button as soon as the timer is subscribed, and ticks move to the main thread before the
     * text is set.
     */
    protected void startCountDown() {
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) throws Exception {
                        return 60 - tick;
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        if (tvCode != null) {
                            tvCode.setEnabled(false);
                            tvCode.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        KLog.e("onSubscribe");
                        // Requests far more than the 61 ticks the timer can produce, so no tick
                        // waits for further demand.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (tvCode != null) {
                            tvCode.setText(aLong+"s");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        KLog.e("onComplete");
                        if (tvCode != null) {
                            tvCode.setText("获取验证码");
                            tvCode.setEnabled(true);
                            tvCode.setTextColor(Color.parseColor("#54b2ef"));
                        }
                    }
                });
    }

    protected abstract void register(HashMap<String, Object> param);

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }
}
