/*
 * Sends an order id and a status value, typed by hand, to the auditOffer endpoint. The submit
 * handler checks that neither field is empty, showing a toast and sending nothing if one is.
 * update then shows a blocking dialog, posts the two values as "id" and "type", and reports the
 * result with a toast. The request is disposed when the activity is destroyed.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class UpdateOrderActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText etFirst;
    private EditText etSecond;
    private TextView tv;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        etFirst = findViewById(R.id.et_first);
        etSecond = findViewById(R.id.et_second);
        tv = findViewById(R.id.tv);

        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is checked before the status. If both are empty, only the id prompt
                // appears. The text is sent as typed, without trimming or a numeric check.
                String id = etFirst.getText().toString();
                if (TextUtils.isEmpty(id)) {
                    MToast.showText("请输入订单id");
                    return;
                }
                String value = etSecond.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    MToast.showText("请输入状态");
                    return;
                }
                update(id, value);
            }
        });
    }

    /**
     * Both callbacks hide the requesting dialog before showing a toast, so the dialog never stays
     * open after a response or an error.
     */
    private void update(String id, String value) {
        showRequestingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", value);

        // flowableCompose is given 200 here, while OrderOnWayActivity uses the variant with no
        // argument.
        RetrofitManager.getSingleton().getApiService()
                .auditOffer(params)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose(200))
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> o) {
                        hideRequestingDialog();
                        MToast.showText("修改成功");
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_update_order;
    }
}
