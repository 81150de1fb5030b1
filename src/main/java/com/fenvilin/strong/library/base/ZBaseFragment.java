/*
 * Wires layout inflation to subclass hooks and adds a shared loading dialog, a push transition and
 * a permission helper. onCreateView inflates getLayoutId into mRootView before it calls initView
 * and then dispatchLogicToChild, so both can reach views through mRootView. The loading dialog is
 * built on first use and then reused, and onDestroy dismisses it. requestPermission keeps one
 * pending listener, which onRequestPermissionsResult takes and clears.
 */
package com.fenvilin.strong.library.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

/**
 * Root fragment: inflates getLayoutId into mRootView, then calls initView and
 * dispatchLogicToChild. Gives a loading dialog, the slide transition and runtime permissions.
 */
public abstract class ZBaseFragment extends RxFragment {

    /**
     * Requests made by this fragment come back through its own onRequestPermissionsResult, so this
     * code does not clash with the activity's.
     */
    private static final int REQUEST_PERMISSION = 0x100;

    protected View mRootView;
    /**
     * Set in onAttach, so it is null before attach; the dialog helpers and requestPermission
     * depend on it.
     */
    protected Context mContext;
    private Dialog loadingDialog;
    private OnPermissionListener mPermissionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to its parent;
        // container only supplies the layout params.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        dispatchLogicToChild();
        return mRootView;
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void dispatchLogicToChild();

    protected void showRequestingDialog() {
        showLoadingDialog("请求中...");
    }

    protected void hideRequestingDialog() {
        hideLoadingDialog();
    }

    protected void showLoadingView() {
        showLoadingDialog("加载中...");
    }

    protected void hideLoadingView() {
        hideLoadingDialog();
    }

    /**
     * One dialog per fragment, built with the first text and not cancelable by back or an outside
     * touch. Later calls only change its R.id.tv text. For example, showLoadingView after
     * showRequestingDialog turns 请求中... into 加载中... on the same open dialog.
     */
    private void showLoadingDialog(String text) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.getLoadingDialog(mContext, text);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        TextView tv = loadingDialog.findViewById(R.id.tv);
        tv.setText(text);
        // Checking isShowing keeps a second call from showing a dialog that is already open.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        // Does nothing when no dialog was built yet or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void pushActivity(Intent intent) {
        // A null intent is ignored, so callers may pass one that failed to build.
        if (intent == null) {
            return;
        }
        startActivity(intent);
        // Replaces the transition of the start just made: the new screen slides in with right_in
        // while this one uses origin.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.origin);
        }
    }

    /**
     * Calls onOk at once when every permission is already granted; otherwise asks for the missing
     * ones and calls onOk once all of them are granted.
     */
    public void requestPermission(String[] permissions, OnPermissionListener listener) {
        // Uses the activity's check, so only permissions not yet granted are asked for. An empty
        // array gives an empty list and onOk runs at once. Unlike ZBaseActivity, nothing else runs
        // after onOk here.
        List<String> missing = ZBaseActivity.missing(mContext, permissions);
        if (missing.isEmpty()) {
            listener.onOk();
            return;
        }
        // Only one pending listener is kept. A second request before the answer replaces the first
        // listener, whose onOk then never runs.
        mPermissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mPermissionListener;
        // Cleared before onOk so that a listener which asks again can set a new pending one. A
        // denied or cancelled request, which gives empty grantResults, fails allGranted and just
        // drops the listener.
        mPermissionListener = null;
        if (ZBaseActivity.allGranted(grantResults)) {
            listener.onOk();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from staying open after the fragment is gone.
        hideLoadingDialog();
        super.onDestroy();
    }

    public interface OnPermissionListener {
        void onOk();
    }
}
