/*
 * Submits bank-card verification for the driver using a card number the screen already holds.
 * next() takes a name and an ID number and adds the phone from the cached login info and the
 * cardNo field. It posts them to bankAuth behind a dialog that both callbacks hide. delegate()
 * opens the payment-delegation screen.
 */
package com.fenvilin.delivery.driver.ui.mine.bankcark;

import android.content.Intent;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.delegate.UserPayDelegateActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.ValidBankBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.bankcard.AFillInBankActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class FillInBankActivity extends AFillInBankActivity {
    @Override
    protected void next(String name, String idCard) {
        showRequestingDialog();
        HashMap map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("idCard", idCard);
        // cardNo is not a parameter and is not declared in this class, so it comes from
        // AFillInBankActivity and must be set before next() runs.
        map.put("bank_number", cardNo);
        map.put("name", name);
        RetrofitManager.getSingleton().getApiService().bankAuth(map)
                .compose(BaseSchedulers.<BaseModel<ValidBankBean>>flowableCompose())
                .compose(this.<BaseModel<ValidBankBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<ValidBankBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ValidBankBean> baseModel) {
                        // Unlike AddBankActivity, a success here shows a toast but does not pop
                        // this screen.
                        hideRequestingDialog();
                        MToast.showText("添加成功");
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    protected void delegate() {
        pushActivity(new Intent(mContext, UserPayDelegateActivity.class));
    }
}
