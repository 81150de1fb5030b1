/*
 * Adapts a Reactive Streams Subscriber for API calls: a BaseModel reply whose code is not 200
 * becomes onFail with its message and code, and any other item goes to onSuccess.
 */
package com.fenvilin.strong.library.api;

import com.socks.library.KLog;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        //必须写，否则onNext不会执行
        s.request(Integer.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        // Items that are not BaseModel skip the code check and go straight to onSuccess.
        if (t instanceof BaseModel) {
            BaseModel model = (BaseModel) t;
            KLog.e("返回的数据" + model.toString());
            // For example, code 401 becomes a ResponseThrowable with 401 and the server message,
            // and onSuccess is not called.
            if (model.getCode() != 200) {
                ExceptionHandle.ResponseThrowable responseThrowable = new ExceptionHandle.ResponseThrowable(model.getMessage(), model.getCode());
                KLog.e("onFail" + responseThrowable.message);
                onFail(responseThrowable);
                return;
            }
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        KLog.e("onError->" + e.toString());
        // Converted by ExceptionHandle, so subclasses only deal with ResponseThrowable.
        ExceptionHandle.ResponseThrowable responseThrowable = ExceptionHandle.handleException(e);
        KLog.e("onFail" + responseThrowable.message);
        onFail(responseThrowable);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ExceptionHandle.ResponseThrowable responseThrowable);

}
