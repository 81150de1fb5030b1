/*
 * Abstract login screen that binds the layout's views and turns taps on the login, agreement,
 * forgot-password and register texts into calls. Before anything is sent it checks the phone
 * number, the password and the agreement box, then hands a parameter map to the subclass's login.
 * The subclass does the request and any navigation, and reports back through onLoginSuccess or
 * onLoginFailure. A failure reuses the same label-plus-toast path that the local checks use.
 */
package com.fenvilin.strong.library.ui.login;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.PhoneUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 用户登陆页面抽象类
 */
public abstract class ALoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPass;
    private TextView tvForgetPass;
    private TextView tvLabel;
    private TextView tvRegister;
    private CheckBox cbDelegate;
    private TextView tvDelegate;
    private TextView tvLogin;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_login;
    }

    /**
     * CheckResult is suppressed because the Disposables returned by subscribe are not kept;
     * bindUntilEvent(DESTROY) ends each stream instead.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        etPhone = findViewById(R.id.et_phone);
        etPass = findViewById(R.id.et_pass);
        tvLabel = findViewById(R.id.tv_label);
        tvForgetPass = findViewById(R.id.tv_forget_pass);
        tvRegister = findViewById(R.id.tv_register);
        cbDelegate = findViewById(R.id.cb_delegate);
        tvDelegate = findViewById(R.id.tv_delegate);
        tvLogin = findViewById(R.id.tv_login);

        // The label starts INVISIBLE rather than GONE, so it keeps its space and showing an error
        // does not shift the form.
        tvLabel.setVisibility(View.INVISIBLE);
        // throttleFirst passes the first tap and drops any others within 500 ms, so two taps 300
        // ms apart run checkLogin once. The same guard is used on the three streams below.
        RxView.clicks(tvLogin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkLogin();
                    }
                });
        RxView.clicks(tvDelegate)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        delegate();
                    }
                });

        RxView.clicks(tvForgetPass)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        findPass();
                    }
                });

        RxView.clicks(tvRegister)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        register();
                    }
                });
    }

    /**
     * The checks run in order and stop at the first failure, each shown in both the label and a
     * toast: trimmed phone shorter than 11 characters, phone rejected by PhoneUtils, empty trimmed
     * password, agreement box unchecked. Only when all of them pass is the label hidden and a map
     * with keys phone and password passed to login.
     */
    private void checkLogin() {
        String phone = etPhone.getText().toString().trim();
        // A phone of 11 or more characters passes this check and is left to isValidPhone.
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

        String password = etPass.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showLabelText("请输入密码");
            MToast.showText("请输入密码");
            return;
        }
        if (!cbDelegate.isChecked()) {
            showLabelText("请勾选用户协议");
            MToast.showText("请勾选用户协议");
            return;
        }

        hideLabelText();
        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("password", password);
        login(param);
    }

    private void hideLabelText() {
        if (tvLabel.getVisibility() != View.INVISIBLE) {
            tvLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Protected so subclasses can show their own messages in the same label.
     */
    protected void showLabelText(String message) {
        tvLabel.setText(message);
        if (tvLabel.getVisibility() != View.VISIBLE) {
            tvLabel.setVisibility(View.VISIBLE);
        }
    }

    protected void onLoginSuccess(LoginBean loginBean) {

    }

    /**
     * Puts the message in the label and a toast, and dismisses the requesting dialog.
     */
    protected  void onLoginFailure(String message) {
        showLabelText(message);
        hideRequestingDialog();
        MToast.showText(message);
    }

    /**
     * Receives the validated phone and password map; onLoginSuccess and onLoginFailure are the
     * callbacks for its result.
     */
    protected abstract void login(HashMap<String, Object> param);

    protected abstract void delegate();

    protected abstract void findPass();

    protected abstract void register();

    @Override
    protected boolean isWhiteStatusBar() {
        return true;
    }

    /**
     * Every resource lookup from this activity goes through AdaptScreenUtils.adaptHeight instead
     * of the plain framework resources.
     */
    @Override
    public Resources getResources() {
        return AdaptScreenUtils.adaptHeight(super.getResources(), 1294);
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }
}
