// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: the classic footer, a
// spinning progress image and a line of text, built in code.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    /** The text shown once there is no more data; shared by every footer. */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final ImageView mProgress;
    private final TextView mTitle;

    /**
     * There is only a code constructor. The library's ClassicsFooter also takes an AttributeSet,
     * so it can be declared in a layout file; this one cannot.
     */
    public ClassicsFooter(Context context) {
        super(context);
        mProgress = new ImageView(context);
        mTitle = new TextView(context);
        ClassicsHeader.lay(this, mProgress, mTitle);
        onStateChanged(false, false, false, false);
    }

    public ClassicsFooter setProgressResource(@DrawableRes int resId) {
        mProgress.setImageResource(resId);
        return this;
    }

    public ClassicsFooter setAccentColor(@ColorInt int color) {
        mTitle.setTextColor(color);
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(boolean pulling, boolean ready, boolean loading, boolean noMoreData) {
        if (noMoreData) {
            mTitle.setText(REFRESH_FOOTER_NOTHING);
        } else if (loading) {
            mTitle.setText("正在加载...");
        } else if (ready) {
            mTitle.setText("释放立即加载");
        } else {
            mTitle.setText("上拉加载更多");
        }
        ClassicsHeader.spin(mProgress, loading && !noMoreData);
    }
}
