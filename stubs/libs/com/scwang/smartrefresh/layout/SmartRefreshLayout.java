// Stand-in for SmartRefreshLayout (1.1.x API), written for this project: a vertical layout that
// wraps its one content child between a header and a footer. Pulling down at the top (or
// autoRefresh) calls the refresh listener; scrolling a RecyclerView content to its end, pulling up
// at the bottom (or autoLoadMore) calls the load-more listener, once until a finishLoadMore call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library's SmartRefreshLayout, which extends ViewGroup and slides the content with the
 * finger and animates the header and footer in and out, this stub is a plain vertical
 * LinearLayout: a pull only shows or hides the header or footer and nothing moves.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final RefreshHeader mHeader;
    private final RefreshFooter mFooter;
    private View mContent;
    private RecyclerView mRecyclerView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableFooterFollowWhenLoadFinished = false;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    /** The pull in progress: 1 down (refresh), -1 up (load more), 0 none. */
    private int mPull;
    /** The pull has gone far enough to start on release. */
    private boolean mPullReady;
    private float mDownY;
    private final int mTouchSlop;
    private final int mPullDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        // attrs only reach LinearLayout, so srl attributes set in a layout file have no effect
        // here, while the library reads them, for example to enable refresh or load more.
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this)
                : new ClassicsHeader(context);
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this)
                : new ClassicsFooter(context);
        mHeader.getView().setVisibility(GONE);
        mFooter.getView().setVisibility(GONE);
        super.addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // child 0 is the header, child 1 the content from the layout file
        if (getChildCount() > 1) {
            // Child 1 is always taken as the content. The library also accepts a RefreshHeader or
            // RefreshFooter declared as a child in the layout file, but this stub would treat such
            // a view as the content.
            mContent = getChildAt(1);
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            mRecyclerView = findRecyclerView(mContent);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // at the end after scrolling down, or after a layout of a list that fills
                        // the screen and shows its end
                        if (mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)
                                && (dy > 0 || recyclerView.canScrollVertically(-1))) {
                            autoLoadMore();
                        }
                    }
                });
            }
        }
        super.addView(mFooter.getView(), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Setting the listener leaves mEnableLoadMore as it is, so load more stays off until
        // setEnableLoadMore(true). The library turns load more on when a listener is set, unless
        // it was set by hand.
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        updateFooter();
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        mEnableFooterFollowWhenLoadFinished = enabled;
        updateFooter();
        return this;
    }

    /**
     * Starts a refresh as a pull would: shows the header and calls the refresh listener. Returns
     * false when refreshing is disabled or a refresh or load is already running.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        updateHeader();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Starts loading more as reaching the end would: shows the footer and calls the load-more
     * listener. Returns false when loading more is disabled, there is no more data, or a refresh or
     * load is already running.
     */
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mLoading || mRefreshing) {
            return false;
        }
        mLoading = true;
        updateFooter();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored and the header is hidden at once. The library first shows a
        // finished or failed state and then animates the header away.
        mRefreshing = false;
        updateHeader();
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        mLoading = false;
        updateFooter();
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        updateFooter();
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateFooter();
        return this;
    }

    private void updateHeader() {
        if (mHeader == null) {
            return; // still being made by the creator
        }
        boolean pulling = mPull > 0;
        mHeader.onStateChanged(pulling, pulling && mPullReady, mRefreshing);
        mHeader.getView().setVisibility(pulling || mRefreshing ? VISIBLE : GONE);
    }

    private void updateFooter() {
        if (mFooter == null) {
            return; // still being made by the creator
        }
        boolean pulling = mPull < 0;
        mFooter.onStateChanged(pulling, pulling && mPullReady, mLoading, mNoMoreData);
        boolean shown = mEnableLoadMore
                && (pulling || mLoading || (mNoMoreData && mEnableFooterFollowWhenLoadFinished));
        mFooter.getView().setVisibility(shown ? VISIBLE : GONE);
    }

    private View scrollTarget() {
        return mRecyclerView != null ? mRecyclerView : mContent;
    }

    private boolean canPullDown() {
        return mEnableRefresh && !mRefreshing && !mLoading && scrollTarget() != null
                && !scrollTarget().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = scrollTarget();
        return mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading && target != null
                && !target.canScrollVertically(1)
                && (mEnableLoadMoreWhenContentNotFull || target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mPull = 1;
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    mPull = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPull == 0) {
                    mPull = dy > mTouchSlop && canPullDown() ? 1 : dy < -mTouchSlop && canPullUp() ? -1 : 0;
                }
                mPullReady = mPull * dy >= mPullDistance;
                updateHeader();
                updateFooter();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                boolean ready = mPullReady && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mPull = 0;
                mPullReady = false;
                updateHeader();
                updateFooter();
                if (ready && pull > 0) {
                    autoRefresh();
                } else if (ready && pull < 0) {
                    autoLoadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
