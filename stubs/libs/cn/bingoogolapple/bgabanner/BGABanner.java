// Stand-in for BGABanner, written for this project: a ViewPager with one ImageView page per model,
// filled through the Adapter, item clicks to the Delegate, and a bottom bar with the current
// page's tip and one dot a page.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorBar;
    private final TextView mTip;
    private final TextView mDots;
    private final List<ImageView> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble;
    private boolean mShowIndicatorOnOnlyOnePage;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlayAble && mViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });

        mIndicatorBar = new LinearLayout(context);
        mIndicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        mIndicatorBar.setBackgroundColor(0x44000000);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mIndicatorBar.setPadding(pad, pad / 2, pad, pad / 2);
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        mTip.setSingleLine(true);
        mIndicatorBar.addView(mTip, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mDots = new TextView(context);
        mDots.setTextColor(Color.WHITE);
        mIndicatorBar.addView(mDots, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorBar, barParams);
    }

    /** One page per model; tips.get(i) is shown under page i (tips may be null). */
    public void setData(List<? extends Object> models, List<String> tips) {
        mModels = models == null ? new ArrayList<>() : models;
        mTips = tips;
        mViews.clear();
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            final ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, view, mModels.get(position), position);
                    }
                }
            });
            mViews.add(view);
        }
        fillViews();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is exactly the number of models. The library, when auto play is on,
                // reports a very large count so that paging loops on and on; here looping comes
                // only from the modulo in mAutoPlay, which jumps from the last page back to page
                // 0.
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showIndicator(mViewPager.getCurrentItem());
        restartAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        fillViews();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** This banner shows no placeholder, so there is nothing to take away. */
    public void removePlaceholder() {
    }

    /** true: the pages turn by themselves every three seconds. */
    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item, false);
        showIndicator(mViewPager.getCurrentItem());
    }

    public void setIsNeedShowIndicatorOnOnlyOnePage(boolean isNeedShowIndicatorOnOnlyOnePage) {
        mShowIndicatorOnOnlyOnePage = isNeedShowIndicatorOnOnlyOnePage;
        showIndicator(mViewPager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private void fillViews() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mViews.size(); i++) {
            mAdapter.fillBannerItem(this, mViews.get(i), mModels.get(i), i);
        }
    }

    private void showIndicator(int position) {
        int count = mViews.size();
        mIndicatorBar.setVisibility(count > 1 || (count == 1 && mShowIndicatorOnOnlyOnePage) ? VISIBLE : GONE);
        mTip.setText(mTips != null && position < mTips.size() ? mTips.get(position) : "");
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The indicator is one line of "●"/"○" characters, the filled one at the current page,
            // for example "○●○" on page 1 of 3. The library draws one point image per page
            // instead.
            dots.append(i == position ? "●" : "○");
        }
        mDots.setText(dots);
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlay);
        if (mAutoPlayAble && mViews.size() > 1) {
            postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }
}
