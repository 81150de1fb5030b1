/*
 * Lists the orders returned by the contract list request and opens ContractActivity for the tapped
 * one. requestData sends the logged-in user's id with the type "driver", and the whole result is
 * shown as one page, since load-more is turned off in initAdapter and the page counters are set to
 * 1 on success. The adapter and mList belong to AContractListActivity, which receives the list or
 * the error message.
 */
package com.fenvilin.delivery.driver.ui.mine.contract;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.orderlist.DriverOrderAdapter;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.contract.AContractListActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractListActivity extends AContractListActivity {

    @Override
    public void initAdapter() {
        smartRefreshLayout.setEnableLoadMore(false);
        adapter = new DriverOrderAdapter(R.layout.lib_item_order, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is cast to OrderBean, the element type that requestData receives; the
                // order id is passed to the contract screen under the key "args_id".
                OrderBean bean = (OrderBean) mList.get(position);
                Intent intent = new Intent(mContext, ContractActivity.class);
                intent.putExtra("args_id", bean.getId());
                pushActivity(intent);
            }
        });
    }

    @Override
    public void requestData() {
        Map<String, Object> params = new HashMap<>();
        // getLoginInfo must return a login record here, since getId is called on it directly.
        params.put("id", LoginManager.getInstance().getLoginInfo().getId());
        params.put("type", "driver");
        RetrofitManager.getSingleton().getApiService()
                .contractList(params)
                .compose(BaseSchedulers.<BaseModel<List<OrderBean>>>flowableCompose())
                .compose(this.<BaseModel<List<OrderBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> t) {
                        // Both counters are set to 1 before the list is passed on, matching the
                        // single request and the disabled load-more.
                        totalCount = 1;
                        currentPage = 1;
                        onGetListSuccess2(t.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        onGetListFailure2(error.message);
                    }
                });
    }

}
