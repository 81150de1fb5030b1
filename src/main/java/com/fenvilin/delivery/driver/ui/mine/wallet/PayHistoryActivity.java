/*
 * Loads the driver's withdrawal history and feeds it into the base list screen. requestData looks
 * up records by the logged-in user's phone and the driver role, then passes the list, or the error
 * text, to the base class. The request has no page parameter, so the whole history comes back in
 * one response. The paging fields are therefore pinned to a single page before the list is
 * displayed.
 */
package com.fenvilin.delivery.driver.ui.mine.wallet;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.CashHistoryBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.wallet.APayHistoryActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;

public class PayHistoryActivity extends APayHistoryActivity {

    @Override
    public void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("main_type", "driver");
        RetrofitManager.getSingleton().getApiService().cashRecord(map)
                .compose(BaseSchedulers.<BaseModel<List<CashHistoryBean>>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<CashHistoryBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<CashHistoryBean>> model) {
                        onGetDataSuccess(model.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        onGetDataFailure(throwable.message);
                    }
                });
    }

    private void onGetDataSuccess(List<CashHistoryBean> list) {
        // Both paging fields are set to 1 before the list is handed over, matching a result that
        // arrives in a single response.
        currentPage = 1;
        totalCount = 1;
        super.onGetListSuccess2(list);
    }

    private void onGetDataFailure(String message) {
        super.onGetListFailure2(message);
    }
}
