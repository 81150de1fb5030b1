/*
 * Code entry step of card binding: it sets the title with a back action and forwards each accepted
 * tap on the submit button to the subclass's next. The submit click stream drops repeats within
 * 500 ms and ends when the Activity is destroyed.
 */
package com.fenvilin.strong.library.ui.mine.bankcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/***
 *@content 验证码界面
 */
public abstract class AValidCodeActivity extends BaseActivity {
    private TitleBar titleBar;
    private PageManager pm;
    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_valid_code_bank;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);
        EditText editText=findViewById(R.id.et_phone_number);
        RelativeLayout rlPhoneNumber=findViewById(R.id.rl_phone_number);
        TextView time=findViewById(R.id.tv_time);
        TextView tvSubmit = findViewById(R.id.tv_submit);
        titleBar.setTitleText("填写验证码").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        // Nothing is read or checked before next, so any check of the entered code belongs to the
        // subclass.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object> bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        next();
                    }
                });
    }

    /**
     * Takes no arguments, so the subclass reads the form views itself.
     */
    protected abstract void next();
}
