/*
 * Abstract activity on top of ZBaseActivity that supplies shared UI helpers. These are a reusable
 * loading dialog that cannot be cancelled, slide transitions for opening and closing screens,
 * hiding the soft keyboard and showing it after a delay, and fixed status-bar settings.
 * getResources passes every resource lookup through AdaptScreenUtils with a width of 750, so
 * dimensions scale to the screen width. onDestroy cancels any pending keyboard timer before the
 * activity goes away.
 */
package com.fenvilin.strong.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends ZBaseActivity {
    protected Dialog requestingDialog; //进度条
    protected boolean needRefreshWhenResume = false;
    protected Dialog noDimDialog;
    protected boolean firstTimeIn = true; //第一次进入
    private InputMethodManager mInputManager;//软键盘管理类
    private TextView tvLoadingDialog;
    private Timer mTimer;

    protected void hideNoDialog() {
        if (noDimDialog != null && noDimDialog.isShowing()) {
            noDimDialog.dismiss();
        }
    }

    /**
     * When the dialog is already showing, only its text changes. Otherwise the dialog is built
     * once through DialogUtils, with back presses and outside touches disabled, its R.id.tv view
     * is cached, and the same dialog is reused by later calls.
     */
    protected void showRequestingDialog(String text) {
        if (requestingDialog != null && requestingDialog.isShowing()) {
            tvLoadingDialog.setText(text);
        } else {
            if (requestingDialog == null) {
                requestingDialog = DialogUtils.getLoadingDialog(this, text);
                requestingDialog.setCanceledOnTouchOutside(false);
                requestingDialog.setCancelable(false);
                tvLoadingDialog = requestingDialog.findViewById(R.id.tv);
            }
            tvLoadingDialog.setText(text);
            requestingDialog.show();
        }
    }

    protected void showRequestingDialog() {
        showRequestingDialog("请求中...");
    }

    /**
     * Dismisses the dialog but keeps the reference, so the next showRequestingDialog reuses it.
     */
    protected void hideRequestingDialog() {
        if (requestingDialog != null && requestingDialog.isShowing()) {
            requestingDialog.dismiss();
        }
    }


    @Override
    protected int getStatusBarColor() {
        return UIUtils.getColor(R.color.colorPrimary);
    }

    @Override
    protected int getStatusBarAlpha() {
        return 0;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isWhiteStatusBar() {
        return false;
    }

    /**
     * Activity横向 push动画
     */

    protected void pushActivity(Intent intent) {
        // A null intent returns at once, with no transition.
        if (intent == null) {
            return;
        }
        startActivity(intent);
        // The transition must follow startActivity: the new screen slides in from the right while
        // this one stays in place.
        overridePendingTransition(R.anim.right_in, R.anim.origin);
    }

    protected void popActivity() {
        finish();
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        // Back presses go through popActivity, so they also use the slide-out animation.
        popActivity();
    }


    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            // Hides the keyboard only when a focused view with a window token exists; otherwise
            // nothing happens.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }


    /**
     * Shows the keyboard for view after 500 ms. Each call cancels the last Timer and makes a new
     * one, which onDestroy cancels.
     */
    protected void showKeyBoard(final View view) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        // The TimerTask runs on the Timer's own background thread, not on the UI thread, 500 ms
        // after scheduling.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //调用系统输入法
                mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.showSoftInput(view, 0);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending task from calling showSoftInput after the activity
        // is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mInputManager = null;
        super.onDestroy();
    }

    /**
     * Dismisses any showing dialog passed in; a null dialog or one that is not showing is ignored.
     */
    protected void destroyDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Empty by default, so subclasses override this hook to react once permissions are granted.
     */
    @Override
    public void afterGetPermissions() {

    }

    @Override
    public Resources getResources() {
        // Each call returns resources adapted to a design width of 750, so dimension values scale
        // with the screen width.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 750);
    }

    @Override
    public boolean needHandleStatus() {
        return true;
    }
}
