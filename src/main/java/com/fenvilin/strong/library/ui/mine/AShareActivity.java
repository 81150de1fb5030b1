/*
 * Shows a QR code for a share link. initView shows the loading page and calls the subclass's
 * getData, which must answer with onGetDataSuccess(url) or onGetDataFailure(msg). Success renders
 * the QR bitmap off the main thread and then swaps in the content. Failure shows an error page,
 * and tapping it runs loading and getData again. The rendered bitmap is kept in mBitmap so
 * onDestroy can recycle it.
 */
package com.fenvilin.strong.library.ui.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.ZXingUtil;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class AShareActivity extends BaseActivity {

    private TitleBar titleBar;
    private ImageView ivCode;
    private PageManager pageManager;
    /**
     * Holds the last QR bitmap delivered on the main thread; only onDestroy releases it.
     */
    private Bitmap mBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        pageManager = findViewById(R.id.pm);
        ivCode = findViewById(R.id.iv_code);

        titleBar.setTitleText("分享").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        pageManager.showLoading();
        getData();
    }

    protected abstract void getData();

    @SuppressLint("CheckResult")
    protected void onGetDataSuccess(final String url) {
        // The single value 1 only triggers the chain. The QR image, 200 pt square converted to
        // pixels, is built on the io scheduler and delivered on the main thread. It is dropped if
        // the Activity reaches DESTROY first.
        Flowable.just(1).map(new Function<Integer, Bitmap>() {
            @Override
            public Bitmap apply(Integer o) {
                return ZXingUtil.createQRImage(url, AdaptScreenUtils.pt2Px(200), AdaptScreenUtils.pt2Px(200));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        mBitmap = bitmap;
                        hideRequestingDialog();
                        ivCode.setImageBitmap(bitmap);
                        pageManager.showContent();
                    }
                });
    }

    /**
     * Each retry goes back through showLoading and getData, so the subclass makes a fresh request
     * per tap.
     */
    protected void onGetDataFailure(String msg) {
        pageManager.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageManager.showLoading();
                getData();
            }
        });
        MToast.showText(msg);

    }

    @Override
    protected void onDestroy() {
        // Recycling runs before super.onDestroy and skips a bitmap that was never produced or is
        // already recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        super.onDestroy();
    }
}
