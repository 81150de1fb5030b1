/*
 * Form for publishing a car-share offer: a start and end place from the ChooseStartEnd widget,
 * plus volume, weight, price and an optional remark. submit checks the fields in a fixed order and
 * stops at the first empty one with a toast. It then posts everything with the login phone through
 * the pool call, and on success opens CarShareListActivity for the same route. The top-right area
 * opens that list directly without posting anything.
 */
package com.fenvilin.delivery.driver.ui.carshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.ZBaseFragment;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.ChooseStartEnd;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 发布拼车信息
 */

public class CarShareFragment extends ZBaseFragment {

    private ChooseStartEnd chooseStartEnd;
    private RelativeLayout rlRight;
    private EditText etVolume;// 可承载体积
    private EditText etWeight;
    private EditText etPrice;
    private EditText etRemark;
    private TextView tvSubmit;

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        chooseStartEnd = mRootView.findViewById(R.id.choose_start_end);
        rlRight = mRootView.findViewById(R.id.rl_right);
        etVolume = mRootView.findViewById(R.id.et_volume);
        etWeight = mRootView.findViewById(R.id.et_weight);
        etPrice = mRootView.findViewById(R.id.et_price);
        etRemark = mRootView.findViewById(R.id.et_remark);
        tvSubmit = mRootView.findViewById(R.id.tv_submit);
        // Each numeric box gets its own watcher bound to that box, attached before the user can
        // type.
        etPrice.addTextChangedListener(new NumberDecimalTextWatcher(etPrice));
        etVolume.addTextChangedListener(new NumberDecimalTextWatcher(etVolume));
        etWeight.addTextChangedListener(new NumberDecimalTextWatcher(etWeight));

        chooseStartEnd.setShowDistrict(true).showUI();
        // Throttling to 500 ms keeps a quick double tap from posting the same offer twice.
        RxView.clicks(tvSubmit).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit();
            }
        });
        RxView.clicks(rlRight).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                goList();
            }
        });
    }

    private void submit() {
        String addr_from = chooseStartEnd.getFromSite();


        // Checks run as start, end, volume, weight, then price; only the first missing one is
        // reported, e.g. if both volume and price are empty, only the volume message shows.
        if (TextUtils.isEmpty(addr_from)) {
            MToast.showText("请选择出发地");
            return;
        }
        String addr_to = chooseStartEnd.getToSite();
        if (TextUtils.isEmpty(addr_to)) {
            MToast.showText("请选择目的地");
            return;
        }

        String volume = etVolume.getText().toString();
        if (TextUtils.isEmpty(volume)) {
            MToast.showText("请输入可承载体积");
            return;
        }

        String weight = etWeight.getText().toString();
        if (TextUtils.isEmpty(weight)) {
            MToast.showText("请输入可承载重量");
            return;
        }

        String price = etPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            MToast.showText("请输入预估算运费");
            return;
        }

        // The remark is optional and is sent even when empty, as an empty string.
        String content = etRemark.getText().toString();

        // Both callbacks below hide this loading view, so every finished request clears it.
        showLoadingView();
        HashMap<String, Object> map = new HashMap<>();
        // Requires a logged-in user: the login info is dereferenced without a check.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("addr_from", addr_from);
        map.put("addr_to", addr_to);
        map.put("volume", volume);
        map.put("weight", weight);
        map.put("price", price);
        map.put("content", content);
        // bindUntilEvent ends the request when the fragment is destroyed, so neither callback runs
        // after that.
        RetrofitManager.getSingleton().getApiService().pool(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        hideLoadingView();
                        MToast.showText("发布成功");
                        // The route is read again from the widget here, so the list opens on
                        // whatever the widget shows when the reply arrives.
                        Intent intent = new Intent(mContext, CarShareListActivity.class);
                        intent.putExtra(CarShareListActivity.ARGS_FROM, chooseStartEnd.getFromSite());
                        intent.putExtra(CarShareListActivity.ARGS_TO, chooseStartEnd.getToSite());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        hideLoadingView();
                        // Shows the message carried by the failure, then leaves the form as it was
                        // so the user can retry.
                        MToast.showText(responseThrowable.message);
                    }
                });
    }

    /**
     * Passes the current picks even if one is empty; the list screen fills its picker only when
     * both are set.
     */
    private void goList(){
        Intent intent = new Intent(mContext, CarShareListActivity.class);
        intent.putExtra(CarShareListActivity.ARGS_FROM, chooseStartEnd.getFromSite());
        intent.putExtra(CarShareListActivity.ARGS_TO, chooseStartEnd.getToSite());
        pushActivity(intent);
    }

    @Override
    protected void dispatchLogicToChild() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_fragment_car_share;
    }
}
