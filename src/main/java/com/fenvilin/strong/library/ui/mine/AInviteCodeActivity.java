/*
 * Shows the user's invite code, or lets them bind one by entering the phone number of the person
 * who invited them. initView shows the loading state and calls the subclass's getData. The
 * subclass reports back through onGetInviteCodeSuccess or onGetDataFailure. A code that already
 * exists locks the input field and hides the confirm button.
 */
package com.fenvilin.strong.library.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.utils.PhoneUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class AInviteCodeActivity extends BaseActivity {

    private TitleBar titleBar;
    private PageManager pm;
    private EditText et;
    private TextView tvConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_invite_code;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);
        et = findViewById(R.id.et);
        tvConfirm = findViewById(R.id.tv_confirm);
        titleBar.setTitleText("邀请码")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // Before bindCode is called, the phone number must be non-empty and must pass
        // PhoneUtils.isValidPhone. Each failure shows its own toast.
        RxView.clicks(tvConfirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        String phone = et.getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            MToast.showText("请输入邀请人手机号");
                            return;
                        }
                        if (!PhoneUtils.isValidPhone(phone)) {
                            MToast.showText("请输入正确的手机号");
                            return;
                        }
                        bindCode(phone);
                    }
                });
        // The page stays in the loading state until the subclass calls one of the two result
        // methods below.
        pm.showLoading();
        getData();
    }

    /**
     * A null or empty code means none is bound yet, so confirm stays visible for entry. Any other
     * value, such as "A123", is written into a disabled field and confirm is hidden.
     */
    protected void onGetInviteCodeSuccess(String code) {
        if (TextUtils.isEmpty(code)) {
            tvConfirm.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setVisibility(View.GONE);
            EditTextUtil.setUnable(et);
            et.setText(code);
        }
        pm.showContent();
    }

    /**
     * The error page's retry shows loading and calls getData again. The message is also shown as a
     * toast.
     */
    protected void onGetDataFailure(String msg) {
        pm.showError(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pm.showLoading();
                getData();
            }
        });
        MToast.showText(msg);
    }


    /**
     * Receives a non-empty phone number that passed PhoneUtils.isValidPhone.
     */
    protected abstract void bindCode(String phone);

    /**
     * Must finish by calling onGetInviteCodeSuccess or onGetDataFailure, or the page never leaves
     * the loading state.
     */
    protected abstract void getData();

}
