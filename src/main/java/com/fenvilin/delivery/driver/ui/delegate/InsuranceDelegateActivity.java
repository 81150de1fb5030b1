/*
 * Loads the insurance agreement text into the inherited ADelegateActivity screen. getTitleText
 * names the page, and getData requests the text from the "agree" endpoint. It then passes the
 * outcome back to the base class through onGetDataSuccess or onGetDataFailure.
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

public class InsuranceDelegateActivity extends ADelegateActivity {
    @Override
    protected String getTitleText() {
        return "保险协议";
    }
    @Override
    protected void getData() {
        HashMap<String,Object> body = new HashMap<>();
        // "3" is the agreement selector for this screen, and "driver" marks the request as coming
        // from the driver side.
        body.put("aggre_type","3");
        body.put("type","driver");
        RetrofitManager.getSingleton()
                .getApiService()
                .agree(body)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<DelegateBean>>() {
                    @Override
                    public void onSuccess(BaseModel<DelegateBean> response) {
                        onGetDataSuccess(response.getData().getDesc());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        onGetDataFailure(error.message);
                    }
                });

    }
}
