/*
 * Supplies the network half of the registration screen. getCode asks for a code using the register
 * key. register adds the device's push registration id to the form before submitting it. Results
 * go to the base-class hooks, but onRegisterSuccess is overridden so that success only hides the
 * dialog and shows a toast, with no navigation from here.
 */
package com.fenvilin.delivery.driver.ui.login;

import cn.jpush.android.api.JPushInterface;

import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.App;
import com.fenvilin.strong.library.ui.login.ARegisterActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class RegisterActivity extends ARegisterActivity {

    @Override
    protected void getCode(String phone) {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The register key asks for a sign-up code, unlike the key used by FindPassActivity.
        map.put("key", "driver.register.code");
        RetrofitManager.getSingleton().getApiService().code(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<Object>>() {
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
    protected void register(HashMap<String, Object> map) {
        // The registration id is read from the push SDK twice, once for this log and once for the
        // map.
        KLog.e("PushReceiver.sRegistrationId->"+JPushInterface.getRegistrationID(App.getAppContext()));
        map.put("regId", JPushInterface.getRegistrationID(App.getAppContext()));
        map.put("jpush_appkey", "YOUR_JPUSH_APPKEY");
        // The dialog appears only once the map is complete, right before the request.
        showRequestingDialog();
        RetrofitManager.getSingleton().getApiService().register(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                @Override
                public void onSuccess(BaseModel<Object> o) {
                    onRegisterSuccess();
                }

                @Override
                public void onFail(ExceptionHandle.ResponseThrowable e) {
                    onRegisterFailure(e.message);
                }
            });
    }

    @Override
    protected void onRegisterSuccess() {
        // The dialog is hidden here because this override replaces the base behaviour; the screen
        // stays open.
        hideRequestingDialog();
        MToast.showText("注册成功");
    }
}
