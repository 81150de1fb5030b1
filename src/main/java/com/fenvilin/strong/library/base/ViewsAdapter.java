/*
 * Pager adapter over a fixed list of prebuilt views that pages endlessly. The count is
 * Integer.MAX_VALUE unless there is exactly one view, and each position wraps onto position %
 * size. destroyItem does nothing, so views stay attached and are moved instead of rebuilt.
 */
package com.fenvilin.strong.library.base;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewsAdapter extends PagerAdapter {
    private Activity mActivity;
    private List<View> mListViews;

    private ViewsAdapter() {
    }

    public ViewsAdapter(Activity activity, List<View> listViews) {
        this.mActivity = activity;
        this.mListViews = listViews;

    }

    @Override
    public int getCount() {
        if (mListViews.size() == 1) {
            return mListViews.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pViewPager = ((ViewPager) container);
        if (pViewPager.getChildCount() == mListViews.size()) {
            pViewPager.removeView(mListViews.get(position % mListViews.size()));
        }
        // Example: with 3 views, position 7 shows view 1, which is removed first once the pager
        // already holds all 3 views and is then re-added at index 0.
        pViewPager.addView(mListViews.get(position % mListViews.size()), 0);
        return mListViews.get(position % mListViews.size());
    }


}
