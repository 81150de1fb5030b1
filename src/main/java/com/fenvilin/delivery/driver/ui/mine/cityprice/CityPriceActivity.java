/*
 * Shows the driver's intercity price offers, fetched by the login phone. The title bar's right
 * button opens CityPriceAddActivity blank, and tapping an offer opens it with that offer for
 * editing. Offers whose audit status is "1" (labelled as under review by CityPriceAdapter) are not
 * opened; a toast asks the user to wait instead. The list is fetched again on every resume after
 * the first, so changes made on the add or edit screen show up on return.
 */
package com.fenvilin.delivery.driver.ui.mine.cityprice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.bean.cityprice.CityPriceBean;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.List;

/**
 * 城际报价列表页面
 */

public class CityPriceActivity extends BaseListActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag. Every later resume, such as returning from the
        // add or edit screen, reloads with loadData(true).
        if (firstTimeIn) {
            firstTimeIn = false;
        } else {
            loadData(true);
        }
    }

    @Override
    public void initAdapter() {
        adapter = new CityPriceAdapter(R.layout.driver_item_city_price, mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityPriceBean bean = (CityPriceBean) mList.get(position);
                // TextUtils.equals treats a null status as different from "1", so such an offer
                // still opens for editing.
                if (!TextUtils.equals("1", bean.getAudit_status())) {
                    Intent intent = new Intent(mContext, CityPriceAddActivity.class);
                    // Passing the bean under ARGS_EDIT switches the target screen into edit mode
                    // and pre-fills its fields.
                    intent.putExtra(CityPriceAddActivity.ARGS_EDIT, bean);
                    pushActivity(intent);
                }else {
                    MToast.showText("请等待审核完成");
                }

            }
        });
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar.setTitleText("我的报价")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                })
                .setRightVisible(true)
                .setRightText("添加")
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CityPriceAddActivity.class);
                        pushActivity(intent);
                    }
                });
    }

    @Override
    public void requestData() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());

        RetrofitManager.getSingleton().getApiService()
                .getOffer(map)
                .compose(BaseSchedulers.<BaseModel<List<CityPriceBean>>>flowableCompose())
                .compose(this.<BaseModel<List<CityPriceBean>>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<CityPriceBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<CityPriceBean>> data) {
                        // Success and failure both go through the private helpers below, which set
                        // the paging counters before delegating to the base list handlers.
                        onGetListSuccess(data.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onGetListFailure(e.message);
                    }
                });
    }

    private void onGetListSuccess(List<CityPriceBean> data){
        // The offer request has no paging, so the result is recorded as page 1 with a total count
        // of 1.
        currentPage = 1;
        totalCount = 1;
        super.onGetListSuccess2(data);
    }

    private void onGetListFailure(String message){
        super.onGetListFailure2(message);
    }
}
