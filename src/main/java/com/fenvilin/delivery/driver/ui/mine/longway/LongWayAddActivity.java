/*
 * Lets the driver pick a start zone and an end zone through two ChooseZone widgets and confirm the
 * pair. Choosing stores a zone text in a field and shows it in the widget, and deleting empties
 * the field. A throttled tap on the confirm text runs checkConfirm, which requires both fields
 * before confirm shows a dialog, waits one second inside a Flowable and reports the outcome by
 * toast. The two zone fields are the only state these steps share.
 */
package com.fenvilin.delivery.driver.ui.mine.longway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.ChooseZone;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LongWayAddActivity extends BaseActivity {
    private TitleBar titleBar;
    private ChooseZone chooseZoneFirst;
    private ChooseZone chooseZoneSecond;
    private TextView tvConfirm;

    /**
     * Null until a zone is chosen and "" after deletion; TextUtils.isEmpty treats both as missing.
     */
    private String choosedStartZone;
    private String choosedEndZone;


    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_long_way_add;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        chooseZoneFirst = (ChooseZone) findViewById(R.id.choose_zone_first);
        chooseZoneSecond = (ChooseZone) findViewById(R.id.choose_zone_second);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // Each zone widget gets a choose listener and a delete listener; choose fills the matching
        // field and the widget text, while delete only empties the field.
        chooseZoneFirst.setTitleText("选择出发地")
                .setOnChooseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseStartZone();
                    }
                })
                .setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearStartZone();
                    }
                });
        chooseZoneSecond.setTitleText("选择目的地")
                .setOnChooseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseEndZone();
                    }
                })
                .setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearEndZone();
                    }
                });

        titleBar.setTitleText("添加报价")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // throttleFirst passes the first tap and drops further taps for 500 ms, so taps at 0 ms
        // and 300 ms run checkConfirm once; the binding ends the click stream on DESTROY.
        RxView.clicks(tvConfirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkConfirm();
                    }
                });
    }

    private boolean hasStartZone() {
        return !TextUtils.isEmpty(choosedStartZone);
    }

    private boolean hasEndZone() {
        return !TextUtils.isEmpty(choosedEndZone);
    }

    private void checkConfirm() {
        // The start zone is checked first, so with both missing only the start-zone prompt appears
        // and confirm does not run.
        if (!hasStartZone()) {
            MToast.showText("请选择出发地");
            return;
        }
        if (!hasEndZone()) {
            MToast.showText("请选择目的地");
            return;
        }
        confirm();
    }

    private void confirm() {
        // The dialog stays up until onAddSuccess or onAddFailure hides it.
        showRequestingDialog();
        Flowable.just(this)
                .map(new Function<LongWayAddActivity, Object>() {
                    @Override
                    public Object apply(LongWayAddActivity longWayAddActivity) throws Exception {
                        // map sleeps one second and returns 1; only the arrival of an item
                        // matters, since onNext ignores its value.
                        Thread.sleep(1000);
                        return 1;
                    }
                })
                .compose(BaseSchedulers.<Object>flowableCompose())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // One item is emitted, so the unbounded request lets it straight through.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object o) {
                        onAddSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        onAddFailure(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onAddSuccess() {
        hideRequestingDialog();
        MToast.showText("添加成功");
    }

    private void onAddFailure(String message) {
        hideRequestingDialog();
        // The throwable's message is shown as is, and it may be null.
        MToast.showText(message);
    }

    private void chooseStartZone() {
        // Choosing always sets the same zone text and shows it in the first widget; this field is
        // what hasStartZone tests later.
        choosedStartZone = "北京朝阳";
        chooseZoneFirst.setChoosedText(choosedStartZone);
    }

    private void clearStartZone() {
        // Only the field is emptied, which is enough for checkConfirm to ask for the start zone
        // again.
        choosedStartZone = "";
    }

    private void chooseEndZone() {
        // Like the start zone, this sets a fixed text and shows it in the second widget for
        // hasEndZone to test.
        choosedEndZone = "河南郑州";
        chooseZoneSecond.setChoosedText(choosedEndZone);
    }

    private void clearEndZone() {
        // Emptying the field makes checkConfirm ask for the destination again.
        choosedEndZone = "";
    }
}
