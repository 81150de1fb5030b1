/*
 * Base activity for a paged list screen with pull-to-refresh and load-more. initView finds the
 * title bar, page-state view, refresh layout and RecyclerView, runs the subclass hooks, and then
 * attaches the adapter. Every load sets requestPage and goes through loadData to the subclass's
 * requestData. Results come back through onGetListSuccess2 or onGetListFailure2, which use the
 * isRefresh and isLoadingMore flags to decide whether mList is replaced or appended and how the
 * refresh layout is closed. currentPage and totalCount are never assigned here, so subclasses must
 * set them before reporting success.
 */
package com.fenvilin.strong.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */
public abstract class BaseListActivity extends BaseActivity {
    protected TitleBar titleBar;
    protected PageManager pageManager;
    private RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Single backing list for the adapter; the success paths change it in place and hand the same
     * instance to setNewData.
     */
    protected List mList = new ArrayList();
    protected BaseQuickAdapter adapter;

    /**
     * Set by the refresh or load-more listener and cleared when that request's result arrives; a
     * result with neither flag set is handled as a full load.
     */
    private boolean isRefresh = false;
    private boolean isLoadingMore = false;

    protected long totalCount = 0;
    protected long currentPage = 0;
    /**
     * Page that requestData should fetch: 0 for refresh, resume and retry, or currentPage + 1 for
     * load-more.
     */
    protected long requestPage = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        pageManager = findViewById(R.id.pm);
        smartRefreshLayout = findViewById(R.id.smartRefresh);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        smartRefreshLayout.setEnableLoadMore(true);//加载更多是否可用
        // A first page too short to fill the screen therefore never triggers load-more by itself.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//内容不满一页时禁止上拉加载
        smartRefreshLayout.setEnableRefresh(true);//启用刷新功能
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Passes false because the refresh header already shows progress, so the
                // full-screen loading state is not needed.
                isRefresh = true;
                requestPage = 0;
                loadData(false);
            }
        });
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);//全部加载完成后Footer跟随内容
        smartRefreshLayout.setEnableAutoLoadMore(true);//是否自动加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadingMore = true;
                // Example: with currentPage 2, the next request asks for page 3.
                requestPage = currentPage + 1;
                loadData(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests are paused while a finger drags the list and resumed once it
                // comes to rest; the settling state falls through to default and leaves Glide as
                // it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(recyclerView.getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(recyclerView.getContext()).pauseRequests();
                        break;
                    default:
                        break;
                }
            }
        });
        // initAdapter runs before setAdapter, so that hook must assign adapter.
        initView2(savedInstanceState);
        initAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 0 with the loading page every time the activity resumes.
        // Neither flag is set, so the plain branch of onGetListSuccess2 replaces the list.
        requestPage = 0;
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_base_list;
    }

    /**
     * Single entry point to requestData; the flag only chooses whether the page manager first
     * shows its loading state.
     */
    protected void loadData(boolean isLoadingDialog) {
        if (isLoadingDialog) {
            pageManager.showLoading();
        }
        requestData();
    }

    public abstract void initView2(Bundle savedInstanceState);

    public abstract void initAdapter();

    public abstract void requestData();

    public void onGetListSuccess2(List list) {
        if (isRefresh) {
            isRefresh = false;
            smartRefreshLayout.finishRefresh(true);
            smartRefreshLayout.setNoMoreData(noMoreData());
            mList.clear();
            mList.addAll(list);
            adapter.setNewData(mList);
            // An empty refresh swaps in the empty view, whose click reloads page 0 with the
            // loading state.
            if (mList.size() <= 0) {
                pageManager.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage = 0;
                        loadData(true);
                    }
                });
            }
            smartRefreshLayout.setNoMoreData(noMoreData());
        } else if (isLoadingMore) {
            isLoadingMore = false;
            mList.addAll(list);
            adapter.setNewData(mList);
            if (noMoreData()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore(true);
            }
        } else {
            // Full-load path, used for the first load, resume and retry: a non-empty page replaces
            // the list and shows content, and an empty one shows the empty view.
            if (list.size() > 0) {
                mList.clear();
                mList.addAll(list);
                adapter.setNewData(mList);
                pageManager.showContent();
            } else {
                KLog.e("showEmpty");
                pageManager.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage = 0;
                        loadData(true);
                    }
                });
            }
            smartRefreshLayout.setNoMoreData(noMoreData());
        }
    }

    /**
     * True once the page reported back reaches the total; with both left at 0 it is true, so
     * load-more stays in the no-more state.
     */
    private boolean noMoreData() {
        return currentPage >= totalCount;
    }

    /**
     * Refresh and load-more failures only close their indicator and keep the shown list, and
     * load-more shows no toast; a full-load failure toasts and shows the error view with a page-0
     * retry.
     */
    public void onGetListFailure2(String msg) {
        if (isRefresh) {
            isRefresh = false;
            MToast.showText(msg);
            smartRefreshLayout.finishRefresh(false);
        } else if (isLoadingMore) {
            isLoadingMore = false;
            smartRefreshLayout.finishLoadMore(false);
        } else {
            MToast.showText(msg);
            pageManager.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPage = 0;
                    loadData(true);
                }
            });
        }
    }

}
