/*
 * Collects a free-text reason for cancelling an order. A throttled submit click checks that the
 * text is not empty and then gives it to the subclass through confirm.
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
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * description： 取消订单原因
 */

public abstract class ACancelReasonActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText et;
    private TextView tvSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_order_cancel_reason;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        tvSubmit = findViewById(R.id.tv_submit);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("取消订单")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap calls
        // checkSubmit once.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        checkSubmit();
                    }
                });
    }

    private void checkSubmit() {
        String reason = et.getText().toString();
        // isEmpty rejects only zero-length text, so a reason made only of spaces still reaches
        // confirm.
        if (TextUtils.isEmpty(reason)) {
            MToast.showText("请输入取消订单原因");
            return;
        }
        confirm(reason);
    }

    /**
     * Receives the reason exactly as typed, with no trimming. It is never called with an empty
     * string.
     */
    protected abstract void confirm(String reason);
}
