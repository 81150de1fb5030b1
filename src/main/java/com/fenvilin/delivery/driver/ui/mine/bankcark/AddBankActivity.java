/*
 * Submits a new bank card for the driver to the bankAuth endpoint and closes the screen once that
 * succeeds. next() takes the four form values from AAddBankActivity and adds the phone from the
 * cached login info. It shows a dialog that both callbacks hide. delegate() opens the
 * payment-delegation screen.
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
import com.fenvilin.strong.library.ui.mine.bankcard.AAddBankActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class AddBankActivity extends AAddBankActivity {
    @Override
    protected void next(String bankNumber, String name, String idCard, String bankPhone) {
        showRequestingDialog();
        HashMap map = new HashMap<>();
        // The account phone and the card's own phone are sent as separate values, under the keys
        // phone and bank_phone.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("idCard", idCard);
        map.put("bank_number", bankNumber);
        map.put("name", name);
        map.put("bank_phone", bankPhone);
        RetrofitManager.getSingleton().getApiService().bankAuth(map)
                .compose(BaseSchedulers.<BaseModel<ValidBankBean>>flowableCompose())
                .compose(this.<BaseModel<ValidBankBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<ValidBankBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ValidBankBean> baseModel) {
                        hideRequestingDialog();
                        // popActivity() runs last, after the dialog is hidden and the toast is
                        // shown. BankCardActivity, which pushed this screen, reloads its list on
                        // the resume that follows.
                        MToast.showText("添加成功");
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        // On failure the screen is not popped, and the server's message is shown
                        // as a toast.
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
