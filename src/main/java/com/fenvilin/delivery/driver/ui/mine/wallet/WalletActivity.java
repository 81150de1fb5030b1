/*
 * Wallet screen for the driver role. getData fetches the withdrawable cash summary for the
 * logged-in user and passes it, or the error text, to the base class. goDetail opens
 * PayHistoryActivity. withdraw opens WithdrawActivity and passes mData, the base class's current
 * data, as its "args" extra.
 */
package com.fenvilin.delivery.driver.ui.mine.wallet;

import android.content.Intent;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.cash.CashBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.wallet.AWalletActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class WalletActivity extends AWalletActivity {

    @Override
    protected void getData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        map.put("main_type", "driver");

        // The summary is requested by user id with main_type "driver", the same role key used by
        // the withdrawal and history requests.
        RetrofitManager.getSingleton().getApiService().cashCanDraw(map)
                .compose(BaseSchedulers.<BaseModel<CashBean>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<CashBean>>() {
                    @Override
                    public void onSuccess(BaseModel<CashBean> model) {
                        onGetDataSuccess(model.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        onGetDataFailure(throwable.message);
                    }
                });
    }


    @Override
    public void goDetail() {
        pushActivity(new Intent(mContext, PayHistoryActivity.class));
    }

    @Override
    public void withdraw() {
        Intent intent = new Intent(mContext, WithdrawActivity.class);
        // The withdraw screen receives the wallet data through the "args" extra, the same key
        // MessageActivity uses for its detail screen.
        intent.putExtra("args", mData);
        pushActivity(intent);
    }
}
