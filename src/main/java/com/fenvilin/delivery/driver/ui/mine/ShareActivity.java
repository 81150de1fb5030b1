/*
 * Fetches the driver-app download link from the QR-code endpoint and passes it to AShareActivity.
 * The request is bound to the activity's DESTROY event. A non-empty link goes to onGetDataSuccess,
 * while an empty link or a failed request both end in onGetDataFailure with a message.
 */
package com.fenvilin.delivery.driver.ui.mine;

import android.text.TextUtils;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.DownloadBean;
import com.fenvilin.strong.library.ui.mine.AShareActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class ShareActivity extends AShareActivity {

    @Override
    protected void getData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "driver");
        RetrofitManager.getSingleton().getApiService().qrCode(map)
                .compose(BaseSchedulers.<BaseModel<DownloadBean>>flowableCompose(1L))
                .compose(this.<BaseModel<DownloadBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<DownloadBean>>() {
                    @Override
                    public void onSuccess(BaseModel<DownloadBean> baseModel) {
                        // An empty link is reported like a failed request. getData() is
                        // dereferenced, so the response must carry a data object.
                        if (!TextUtils.isEmpty(baseModel.getData().getDownload())) {
                            onGetDataSuccess(baseModel.getData().getDownload());
                        } else {
                            onGetDataFailure("暂无下载地址");
                        }
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        // The failure text is the message carried by the ResponseThrowable. It is
                        // shown through the same path as the empty-link case.
                        onGetDataFailure(e.message);
                    }
                });
    }
}
