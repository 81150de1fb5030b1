/*
 * Submits a withdrawal of the driver's balance. The base screen collects the holder name, account,
 * payout method index and amount, then calls withdraw. withdraw builds the request map, shows a
 * blocking dialog and posts the request to the server. On success it shows a toast, broadcasts
 * FinishWalletEvent on the default EventBus and closes itself; on failure it shows the server's
 * error message.
 */
package com.fenvilin.delivery.driver.ui.mine.wallet;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.ValidBankBean;
import com.fenvilin.strong.library.event.FinishWalletEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.wallet.AAccountActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AccountActivity extends AAccountActivity {

    @Override
    protected void withdraw(String name, String account, int index, String price) {
        showRequestingDialog();
        HashMap map = new HashMap();
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        map.put("main_type", "driver");
        map.put("price", price);
        String payType = "";
        // Index 0 sends the Alipay fields with type "alipay", and index 1 sends the bank fields
        // with type "bank". For example, index 1 with name "X" and account "123" adds bank_name=X,
        // bank=123 and type=bank.
        switch (index) {
            case 0:
                payType = "alipay";
                map.put("alipay_name", name);
                map.put("alipay", account);
                break;
            case 1:
                payType = "bank";
                map.put("bank_name", name);
                map.put("bank", account);
                break;
        }
        map.put("type", payType);
        // The full request map is logged as JSON at error level before it is sent.
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService().cashDraw(map)
                .compose(BaseSchedulers.<BaseModel<ValidBankBean>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<ValidBankBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ValidBankBean> model) {
                        hideRequestingDialog();
                        MToast.showText("提现成功");
                        // The event is posted before the screen closes, so any registered
                        // subscriber can react to the finished withdrawal.
                        EventBus.getDefault().post(new FinishWalletEvent());
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        hideRequestingDialog();
                        MToast.showText(throwable.message);
                    }
                });
    }
}
