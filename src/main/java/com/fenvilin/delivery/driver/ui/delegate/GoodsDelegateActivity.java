/*
 * Loads the goods consignment agreement into the inherited ADelegateActivity screen. getTitleText
 * gives the heading, and getData sends an "agree" request. The response's description goes to
 * onGetDataSuccess, and a failure's message goes to onGetDataFailure, so the base class does all
 * the display work.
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

public class GoodsDelegateActivity extends ADelegateActivity {
    @Override
    protected String getTitleText() {
        return "货物托运协议";
    }

    @Override
    protected void getData() {
        HashMap<String,Object> body = new HashMap<>();
        // The value "7" selects this agreement; the sibling screens use the same request and
        // differ only in this value and their title.
        body.put("aggre_type","7");
        body.put("type","driver");
        RetrofitManager.getSingleton()
                .getApiService()
                .agree(body)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<DelegateBean>>() {
                    @Override
                    public void onSuccess(BaseModel<DelegateBean> response) {
                        // Only the desc field of the returned DelegateBean is passed on; the rest
                        // of the response is ignored.
                        onGetDataSuccess(response.getData().getDesc());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        onGetDataFailure(error.message);
                    }
                });

    }
}
