/*
 * Loads the user agreement into the inherited ADelegateActivity screen. getTitleText supplies the
 * heading, and getData asks the "agree" endpoint for agreement "1" as the driver. The result is
 * reported back through the base class's success and failure hooks.
 */
package com.fenvilin.delivery.driver.ui.delegate;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.DelegateBean;
import com.fenvilin.strong.library.ui.delegate.ADelegateActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class UserDelegateActivity extends ADelegateActivity {
    @Override
    protected String getTitleText() {
        return "用户协议";
    }
    @Override
    protected void getData() {
        HashMap<String,Object> body = new HashMap<>();
        // Changing this selector changes which agreement text appears under the fixed title, so
        // the two must stay matched.
        body.put("aggre_type","1");
        body.put("type","driver");
        RetrofitManager.getSingleton()
                .getApiService()
                .agree(body)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<DelegateBean>>() {
                    @Override
                    public void onSuccess(BaseModel<DelegateBean> response) {
                        // The base class receives just the description string and renders it; the
                        // response wrapper stays here.
                        onGetDataSuccess(response.getData().getDesc());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        // Only the readable message from ExceptionHandle's throwable reaches the
                        // screen.
                        onGetDataFailure(error.message);
                    }
                });

    }
}
