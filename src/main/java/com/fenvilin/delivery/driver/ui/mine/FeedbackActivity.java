/*
 * Sends the feedback form collected by AFeedbackActivity to the feedback endpoint, tagged as
 * coming from the driver app. A blocking dialog is shown before the request and hidden on both the
 * success and failure paths, and the result is reported with a toast.
 */
package com.fenvilin.delivery.driver.ui.mine;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.ui.mine.AFeedbackActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class FeedbackActivity extends AFeedbackActivity {
    @Override
    protected void submit(HashMap<String, Object> map) {
        // The caller's map is changed in place, and any type entry it already held is replaced by
        // driver.
        map.put("type", "driver");
        showRequestingDialog();
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so neither
        // callback runs on a destroyed screen.
        RetrofitManager.getSingleton().getApiService().feedback(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        hideRequestingDialog();
                        MToast.showText("反馈成功");
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }
}
