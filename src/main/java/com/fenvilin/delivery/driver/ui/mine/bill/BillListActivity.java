/*
 * Lists the logged-in driver's invoice orders with a checkbox on each row and keeps a running
 * total of the selected ones. requestData fetches the orders for the login id with type "driver"
 * and hands them to the base list. initAdapter wires DriverCbOrderAdapter so that each checkbox
 * toggle is written back into the matching OrderBean before the total is recomputed.
 */
package com.fenvilin.delivery.driver.ui.mine.bill;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.bill.ABillListActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;

public class BillListActivity extends ABillListActivity {
    @Override
    public void initAdapter() {
        adapter = new DriverCbOrderAdapter(R.layout.lib_item_take_order, mList)
                .setonSelectedChangeListener(new DriverCbOrderAdapter.onSelectedChangeListener() {
                    @Override
                    public void onSelectedChange(int position, boolean selected) {
                        ((OrderBean) mList.get(position)).setSelected(selected);
                        // The bean must hold the new state because the adapter re-reads isSelected
                        // on every bind. Refreshing here redraws the rows, and the total text is
                        // then rebuilt from getSelectedTotal.
                        adapter.notifyDataSetChanged();
                        tvTotal.setText(getSelectedTotal() + "");
                    }
                });
    }

    @Override
    public void requestData() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        map.put("type", "driver");

        RetrofitManager.getSingleton().getApiService()
                .invoiceList(map)
                .compose(BaseSchedulers.<BaseModel<List<OrderBean>>>flowableCompose())
                .compose(this.<BaseModel<List<OrderBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> data) {
                        // The request carries no page fields, so the whole result is handed to the
                        // base list as page 1 of 1.
                        totalCount = 1;
                        currentPage = 1;
                        onGetListSuccess2(data.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetListFailure2(e.message);
                    }
                });
    }

    @Override
    protected void next(String payment) {

    }
}
