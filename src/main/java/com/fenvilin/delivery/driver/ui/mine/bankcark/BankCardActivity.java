/*
 * Lists the driver's bank cards and opens AddBankActivity to add one. requestData() posts the
 * driver id to the bank-list endpoint. It passes the returned list or the error message to the
 * base class's onGetListSuccess2 or onGetListFailure2. onResume reloads the list on every return
 * after the first, so a card added in AddBankActivity appears once that screen pops.
 */
package com.fenvilin.delivery.driver.ui.mine.bankcark;

import android.content.Intent;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.BankBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.bankcard.ABankCardActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;

public class BankCardActivity extends ABankCardActivity {

    @Override
    protected void addBankCard() {
        pushActivity(new Intent(mContext, AddBankActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstTimeIn is inherited. On the first resume it is only cleared, so no load starts from
        // onResume that time.
        if (firstTimeIn) {
            firstTimeIn = false;
        } else {
            loadData(true);
        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().bankList(map)
                .compose(BaseSchedulers.<BaseModel<List<BankBean>>>flowableCompose())
                .compose(this.<BaseModel<List<BankBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<BankBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<BankBean>> baseModel) {
                        // The list is passed on as received, with no null or empty check here.
                        onGetListSuccess2(baseModel.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetListFailure2(e.message);
                    }
                });
    }
}
