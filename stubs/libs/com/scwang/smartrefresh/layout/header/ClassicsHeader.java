// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: the classic header, a
// spinning progress image and a line of text, built in code.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final ImageView mProgress;
    private final TextView mTitle;
    private boolean mEnableLastTime = true;
    /**
     * The last refresh time lives only in this view and is lost with it. The library's
     * ClassicsHeader also saves it in SharedPreferences, so it is still shown after a restart.
     */
    private Date mLastTime;
    private boolean mRefreshing;

    public ClassicsHeader(Context context) {
        super(context);
        mProgress = new ImageView(context);
        mTitle = new TextView(context);
        lay(this, mProgress, mTitle);
        onStateChanged(false, false, false);
    }

    public ClassicsHeader setTextSizeTitle(float size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    public ClassicsHeader setAccentColor(@ColorInt int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public ClassicsHeader setProgressResource(@DrawableRes int resId) {
        mProgress.setImageResource(resId);
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(boolean pulling, boolean ready, boolean refreshing) {
        if (mRefreshing && !refreshing) {
            mLastTime = new Date();
        }
        mRefreshing = refreshing;
        String text;
        if (refreshing) {
            text = "正在刷新...";
        } else if (ready) {
            text = "释放立即刷新";
        } else {
            text = "下拉可以刷新";
        }
        if (!refreshing && mEnableLastTime && mLastTime != null) {
            text += "\n上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(mLastTime);
        }
        mTitle.setText(text);
        spin(mProgress, refreshing);
    }

    /** Shows the progress image and keeps it turning (or runs it, when it animates itself). */
    public static void spin(ImageView progress, boolean on) {
        Drawable d = progress.getDrawable();
        progress.setVisibility(on && d != null ? VISIBLE : GONE);
        if (d instanceof Animatable) {
            if (on) {
                ((Animatable) d).start();
            } else {
                ((Animatable) d).stop();
            }
        } else if (on && d != null) {
            if (progress.getAnimation() == null) {
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(800);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                progress.startAnimation(rotate);
            }
        } else {
            progress.clearAnimation();
        }
    }

    /** Lays out a header or footer: the progress image, hidden, then the title, centred in one row. */
    public static void lay(LinearLayout row, ImageView progress, TextView title) {
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int pad = dp(row, 12);
        row.setPadding(pad, pad, pad, pad);
        progress.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(row, 20), dp(row, 20));
        lp.rightMargin = dp(row, 8);
        row.addView(progress, lp);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xff666666);
        row.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static int dp(View view, int value) {
        return (int) (value * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
