/*
 * Downloads the contract image as a bitmap, saves it as a PNG in the camera folder of external
 * storage and asks the media scanner to index it, with a progress dialog during the work and a
 * toast for success or failure. getData asks the API for the contract of the current order id and
 * passes the contract data or the error message to the base class. delegate opens the goods
 * delegation screen. contractBean, orderId and mContext come from AContractActivity, so download
 * depends on contractBean having been filled in first.
 */
package com.fenvilin.delivery.driver.ui.mine.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.delegate.GoodsDelegateActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.ContractBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.ui.mine.contract.AContractActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ContractActivity extends AContractActivity {
    @Override
    protected void download() {
        showRequestingDialog("下载中");
        // The relative image path from the contract is appended to the base file URL to form the
        // address fetched below.
        final String path = UrlConstants.getBaseFileUrl() + contractBean.getImage();
        // A one-item Flowable carries the blocking download and file write inside map, so an
        // exception there, from the network, decoding or disk, reaches onError instead of
        // escaping.
        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        InputStream is = new URL(path).openStream();
                        // decodeStream reads the response into a bitmap before the stream is
                        // closed, and it returns null rather than throwing on bytes it cannot
                        // decode.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        // Data that is no image fails here, before any file is made.
                        if (bitmap == null) {
                            throw new IOException("not an image: " + path);
                        }
                        String saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                        // The current millisecond count keeps names apart across downloads, giving
                        // names such as 12345_.png; the folder is not created here, so if it is
                        // missing FileOutputStream throws and the user sees the failure toast.
                        String filename = System.currentTimeMillis() + "_.png";
                        File file = new File(saveDir, filename);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            // Quality 100 has no effect for PNG, which is lossless; the finally
                            // closes the stream even when compress or flush throws.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                        // 通知系统图库扫描新文件
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                        // The returned value only signals that the save finished; onNext ignores
                        // it.
                        return 1;
                    }
                })
                .compose(BaseSchedulers.<Integer>flowableCompose(1))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // The stream holds one item, so asking for Integer.MAX_VALUE just lets it
                        // through without further requests.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Success and error each hide the dialog shown at the start; onComplete
                        // adds nothing because onNext already handled the only item.
                        hideRequestingDialog();
                        MToast.showText("已保存到系统相册");
                    }

                    @Override
                    public void onError(Throwable t) {
                        KLog.e(t.toString());
                        hideRequestingDialog();
                        MToast.showText("下载失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void getData() {
        // The order id picks the contract to show. The request is bound to DESTROY, so no callback
        // arrives after the screen is gone.
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        RetrofitManager.getSingleton().getApiService()
                .contractShow(params)
                .compose(BaseSchedulers.<BaseModel<ContractBean>>flowableCompose())
                .compose(this.<BaseModel<ContractBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<ContractBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ContractBean> t) {
                        onGetImageSuccess(t.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable error) {
                        onGetImageFailure(error.message);
                    }
                });
    }


    @Override
    protected void delegate() {
        // Opens the delegation screen with no extras.
        pushActivity(new Intent(mContext, GoodsDelegateActivity.class));
    }
}
