/*
 * Adapts an RxJava Observer to three callbacks: each item goes to onSuccess, completion to
 * onFinish, and any error is converted by ExceptionHandle before reaching onFail.
 */
package com.fenvilin.strong.library.api;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so a subclass cannot cancel through this class.
     */
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override
    public void onError(Throwable e) {
        onFail(ExceptionHandle.handleException(e));
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(ExceptionHandle.ResponseThrowable e);

    public abstract void onFinish();

    private void exitLogin() {
    }

}
