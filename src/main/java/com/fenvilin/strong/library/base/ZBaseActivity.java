package com.fenvilin.strong.library.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Root screen: sets the layout from getLayoutId, then calls initView; tints the status bar and
 * asks for runtime permissions.
 */
public abstract class ZBaseActivity extends RxAppCompatActivity {

    private static final int REQUEST_PERMISSION = 0x100;

    protected Context mContext;
    private OnPermissionListener mPermissionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (needHandleStatus()) {
            setStatusBar();
        }
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * The status bar color itself (a color value, not a resource id).
     */
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Black shade laid over the status bar color, 0 (none) to 255 (black).
     */
    protected int getStatusBarAlpha() {
        return 0;
    }

    /**
     * The layout is drawn under a transparent status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * A white status bar with dark icons.
     */
    protected boolean isWhiteStatusBar() {
        return false;
    }

    /**
     * Whether onCreate applies the status bar settings above.
     */
    public boolean needHandleStatus() {
        return false;
    }

    /**
     * Called each time requestPermission ends with every permission granted, after onOk.
     */
    public void afterGetPermissions() {
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flags = window.getDecorView().getSystemUiVisibility();
        if (isFullScreen()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (isWhiteStatusBar()) {
            window.setStatusBarColor(Color.WHITE);
        } else {
            window.setStatusBarColor(shade(getStatusBarColor(), getStatusBarAlpha()));
        }
        if (isWhiteStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static int shade(int color, int alpha) {
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
    }

    /**
     * Calls onOk at once when every permission is already granted; otherwise asks for the missing
     * ones and calls onOk once all of them are granted.
     */
    public void requestPermission(String[] permissions, OnPermissionListener listener) {
        List<String> missing = missing(this, permissions);
        if (missing.isEmpty()) {
            listener.onOk();
            afterGetPermissions();
            return;
        }
        mPermissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        if (allGranted(grantResults)) {
            listener.onOk();
            afterGetPermissions();
        }
    }

    /** The permissions of these that are not granted yet. */
    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Whether a permission request was answered, and with every permission granted. */
    static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public interface OnPermissionListener {
        void onOk();
    }
}
