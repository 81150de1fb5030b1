/*
 * Supplies the network half of the password-recovery screen. The inherited screen calls getCode
 * with a phone number to ask for a verification code, and later calls resetPass with the form map
 * it built. Each outcome is handed back to the matching base-class success or failure hook. Both
 * requests are bound to the activity's lifetime, so they stop delivering results once it is
 * destroyed.
 */
package com.fenvilin.delivery.driver.ui.login;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.ui.login.AFindPassActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class FindPassActivity extends AFindPassActivity {

    @Override
    protected void getCode(String phone) {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The key tells the server what the code is for; RegisterActivity sends a different key
        // for the same endpoint.
        map.put("key", "driver.forget.password");
        RetrofitManager.getSingleton().getApiService().code(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                // Any response that reaches onSuccess counts as sent; its body is not read.
                @Override
                public void onSuccess(BaseModel<Object> o) {
                    onGetCodeSuccess();
                }

                @Override
                public void onFail(ExceptionHandle.ResponseThrowable e) {
                    onGetCodeFailure(e.message);
                }
            });
    }

    @Override
    protected void resetPass(HashMap<String, Object> map) {
        showRequestingDialog();
        // The base screen's map is sent unchanged, unlike login and register, which add push
        // identifiers first.
        RetrofitManager.getSingleton().getApiService().resetPassword(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                @Override
                public void onSuccess(BaseModel<Object> o) {
                    onFindPassSuccess();
                }

                @Override
                public void onFail(ExceptionHandle.ResponseThrowable e) {
                    onFindPassFailure(e.message);
                }
            });
    }
}
