/*
 * Forwards a withdrawal to AccountActivity and keeps this screen open until a FinishWalletEvent
 * comes over the default EventBus. The screen is registered with the bus from onCreate to
 * onDestroy, so it only hears the event while it exists.
 */
package com.fenvilin.delivery.driver.ui.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenvilin.strong.library.event.FinishWalletEvent;
import com.fenvilin.strong.library.ui.mine.wallet.AAccountActivity;
import com.fenvilin.strong.library.ui.mine.wallet.AWithdrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Driver withdrawal: the amount and the way (0 Alipay, 1 bank card) go on to AccountActivity, and
 * this screen closes once the withdrawal has gone through.
 */
public class WithdrawActivity extends AWithdrawActivity {

    @Override
    public void withdraw(String amount, int type) {
        Intent intent = new Intent(mContext, AccountActivity.class);
        // The amount goes on as the same string it arrived as, and AccountActivity reads it back
        // under ARGS_MONEY and the way under ARGS_TYPE.
        intent.putExtra(AAccountActivity.ARGS_MONEY, amount);
        intent.putExtra(AAccountActivity.ARGS_TYPE, type);
        pushActivity(intent);
    }

    /**
     * MAIN thread mode runs finish on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishWalletEvent event) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from holding this screen or
        // delivering to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
