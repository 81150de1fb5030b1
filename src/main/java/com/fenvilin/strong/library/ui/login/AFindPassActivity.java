/*
 * Base screen for resetting a password with an SMS code; subclasses supply getCode and resetPass
 * and report back through the onGetCode and onFindPass callbacks. The code button checks the phone
 * number and calls getCode, and a successful reply starts a 60 s countdown that keeps the button
 * disabled. The submit button runs checkRegister, which checks each field in order and shows the
 * first problem in both a label and a toast. Only when every check passes does it hand a parameter
 * map to resetPass. Click streams and the countdown are bound to the activity's destroy event.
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

public abstract class AFindPassActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private EditText etPassFirst;
    private EditText etPassSecond;
    private TextView tvLabel;
    private TextView tvRegister;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_find_pass;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        etPassFirst = (EditText) findViewById(R.id.et_pass_first);
        etPassSecond = (EditText) findViewById(R.id.et_pass_second);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        // INVISIBLE rather than GONE keeps the label's space, so the form doesn't shift when an
        // error appears.
        tvLabel.setVisibility(View.INVISIBLE);
        titleBar.setTitleText("找回密码").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });
        // throttleFirst passes the first tap and drops further taps for 500 ms, so a double tap
        // sends a single code request.
        RxView.clicks(tvCode)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The phone is trimmed here, so leading or trailing spaces don't fail the
                        // code request's checks.
                        String phone = etPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            MToast.showText("请输入手机号码");
                            return;
                        } else if (!PhoneUtils.isValidPhone(phone)) {
                            MToast.showText("请输入正确的手机号");
                            return;
                        }
                        hideLabel();
                        getCode(phone);
                    }
                });

        RxView.clicks(tvRegister).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkRegister();
                    }
                });

        // post defers the keyboard request until after this setup, once the field is attached to
        // the window and can take focus.
        etPhone.post(new Runnable() {
            @Override
            public void run() {
                showKeyBoard(etPhone);
            }
        });
    }

    private void checkRegister() {

        // Unlike the code button, this value is not trimmed, so spaces count toward the
        // 11-character check and reach isValidPhone.
        String phone = etPhone.getText().toString();
        // Checked before isValidPhone so a short number gets the more specific message; for
        // example "13812" has length 5 and stops here.
        if (phone.length() < 11) {
            showLabelText("请输入11位手机号码");
            MToast.showText("请输入11位手机号码");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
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
        String FirstPassword = etPassFirst.getText().toString();
        if (TextUtils.isEmpty(FirstPassword)) {
            showLabelText("请输入密码");
            MToast.showText("请输入密码");
            return;
        }
        // Together with the next check, accepted lengths are 6 to 10 inclusive: 5 characters fails
        // here and 11 fails below.
        if (FirstPassword.length() < 6) {
            showLabelText("密码至少6位");
            MToast.showText("密码至少6位");
            return;
        }
        if (FirstPassword.length() > 10) {
            showLabelText("密码最多10位");
            MToast.showText("密码最多10位");
            return;
        }
        String SecondPassword = etPassSecond.getText().toString();
        // TextUtils.equals compares content, so two identical passwords typed separately pass.
        if (!TextUtils.equals(FirstPassword, SecondPassword)) {
            showLabelText("两次密码不一致");
            MToast.showText("两次密码不一致");
            return;
        }
        hideLabel();
        // These map keys are the names resetPass receives; both password fields are included even
        // though they are equal by this point.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("authCode", code);
        map.put("password", FirstPassword);
        map.put("password_confirmation", SecondPassword);
        resetPass(map);
    }

    /**
     * Protected so subclasses can show their own messages; the visibility check only avoids a
     * redundant setVisibility call.
     */
    protected void showLabelText(String label) {
        tvLabel.setText(label);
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
     * Hides the requesting dialog, then starts the countdown that keeps the code button disabled
     * for about 60 s.
     */
    protected void onGetCodeSuccess() {
        hideRequestingDialog();
        MToast.showText("验证码发送成功");

        // get code success to start count down
        startCountDown();

    }

    protected void onGetCodeFailure(String error) {
        hideRequestingDialog();
        MToast.showText(error);
        showLabelText(error);
    }

    /**
     * Failures show in both the toast and the label, the same way checkRegister reports its own
     * errors.
     */
    protected void onFindPassFailure(String error) {
        hideRequestingDialog();
        MToast.showText(error);
        showLabelText(error);
    }

    /**
     * On success the screen closes itself through popActivity.
     */
    protected void onFindPassSuccess() {
        hideRequestingDialog();
        MToast.showText("密码设置成功");
        popActivity();
    }

    private static final int COUNT_DOWN_SECONDS = 60;   //定义验证码一分钟之内只能执行一次

    protected void startCountDown() {
        // interval emits 0, 1, 2… starting at once, then once per second. take(61) and
        // COUNT_DOWN_SECONDS - n show 60, 59, …, 0 over about 60 s before onComplete restores the
        // button.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_SECONDS + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return COUNT_DOWN_SECONDS - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Runs when the subscription starts, before the first tick, so the button
                        // is disabled and greyed at once; a disabled view delivers no clicks, so
                        // no second code request can start during the countdown.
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
                        // Flowable.interval signals a backpressure error if it ticks with no
                        // outstanding request, so a large request is made up front; it covers the
                        // 61 items that take lets through.
                        s.request(Integer.MAX_VALUE);
                    }

                    /**
                     * Provides the Subscriber with a new item to observe.
                     * @param t 每隔1s，t自动减1
                     */
                    @Override
                    public void onNext(Long t) {
                        if (tvCode != null) {
                            // Shows "60s" first and "0s" last.
                            tvCode.setText(t + "s");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    // Fires after take has passed all 61 values, restoring the button's text,
                    // enabled state and blue colour.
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

    /**
     * Called with the trimmed, checked phone; onGetCodeSuccess and onGetCodeFailure are the
     * matching callbacks that hide the requesting dialog.
     */
    protected abstract void getCode(String phone);

    /**
     * Receives the map built by checkRegister with the keys phone, authCode, password and
     * password_confirmation.
     */
    protected abstract void resetPass(HashMap<String, Object> map);

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the base class's teardown runs.
        hideKeyboard();
        super.onDestroy();
    }
}
