/*
 * Abstract lazy-loading list fragment that shows a RecyclerView inside a SmartRefreshLayout, with
 * a PageManager for the loading, empty and error states. The subclass's requestData reads
 * requestPage, fetches that page and reports back through onGetListSuccess2 or onGetListFailure2.
 * The private flags isRefresh and isLoadingMore record which gesture started the request. They
 * pick one of three paths: a refresh replaces the list, load-more appends to it, and a plain load
 * replaces it and switches the page manager. currentPage and totalPage are never written here, so
 * any subclass code that sets them decides what noMoreData reports.
 */
package com.fenvilin.strong.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLazyListFragment extends ZBaseLazyFragment {
    protected BaseQuickAdapter adapter;
    protected PageManager pageManager;
    RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;

    protected long currentPage = 0; //当前加载的页面
    protected long totalPage = 0; //最多的页面
    protected long requestPage = 0; //请求的页面
    /**
     * A raw list shared with the adapter: setNewData always receives this same instance, so
     * clearing or adding to it changes what the adapter holds.
     */
    protected List mList = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.lib_fragment_base_list;
    }

    @Override
    protected void initView() {
        // The views are looked up before initView2 and initAdapter so that subclasses can use
        // them. adapter must be assigned by initAdapter before it is attached at the end of this
        // method.
        smartRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.smartRefresh);
        pageManager = (PageManager) mRootView.findViewById(R.id.pm);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        initView2();
        initAdapter();

        if (canLoadMore()) {
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // A refresh always asks for page 0 and does not switch the page manager to
                    // loading.
                    requestPage = 0;
                    isRefresh = true;
                    loadData(false);
                }
            });
            smartRefreshLayout.setEnableAutoLoadMore(true);
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // Load-more asks for the page after the last one loaded, so currentPage 2
                    // gives requestPage 3.
                    requestPage = currentPage + 1;
                    isLoadingMore = true;
                    loadData(false);
                }
            });
        } else {
            // With both gestures disabled, only the lazy load and the retry buttons ever call
            // requestData.
            smartRefreshLayout.setEnableLoadMore(false);
            smartRefreshLayout.setEnableRefresh(false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        KLog.e("lazyLoad");
        loadData(true);
    }

    /**
     * true shows the loading state and resets to page 0; false leaves the page manager alone,
     * since refresh and load-more show their own indicators.
     */
    protected void loadData(boolean isLazyLoad) {
        if (isLazyLoad) {
            pageManager.showLoading();
            requestPage = 0;
        }
        requestData();
    }

    /**
     * Used by the error page's retry, so it requests again without switching the page manager to
     * loading.
     */
    private void loadData() {
        loadData(false);
    }


    /**
     * Each flag is set by its gesture listener and cleared by the first callback that follows; a
     * lazy load sets neither.
     */
    private boolean isRefresh = false; //是否正在刷新
    private boolean isLoadingMore = false; //是否正在加载更多

    public void onGetListSuccess2(List list) {
        KLog.e("onGetListSuccess2->" + this.getClass().getSimpleName());
        if (isRefresh) {
            isRefresh = false;
            smartRefreshLayout.finishRefresh(true);
            smartRefreshLayout.setNoMoreData(noMoreData());
            this.mList.clear();
            this.mList.addAll(list);
            adapter.setNewData(this.mList);
            // An empty result after a refresh shows the empty page, whose click reloads from page
            // 0 with the loading state.
            if (this.mList.size() <= 0) {
                pageManager.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage = 0;
                        loadData(true);
                    }
                });
            }
            if (noMoreData()) {
                smartRefreshLayout.setNoMoreData(noMoreData());
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            // Load-more appends; for example currentPage 3 and totalPage 3 make noMoreData true,
            // so the footer shows no more data.
            this.mList.addAll(list);
            adapter.setNewData(this.mList);
            if (noMoreData()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore(true);
            }
        } else {
            //普通加载
            KLog.e("showContent");
            // A plain load with results replaces the list and shows the content; an empty result
            // shows the empty page with a retry.
            if (list.size() > 0) {
                this.mList.clear();
                this.mList.addAll(list);
                adapter.setNewData(this.mList);
                pageManager.showContent();
            } else {
                pageManager.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage = 0;
                        loadData(true);
                    }
                });
            }
            if (noMoreData()) {
                smartRefreshLayout.setNoMoreData(noMoreData());
            }

        }
    }

    public void onGetListFailure2(String msg) {
        KLog.e("onGetListSuccess2->" + this.getClass().getSimpleName());
        // A failed refresh or load-more only ends its indicator and keeps the current list; a
        // failed refresh also shows a toast.
        if (isRefresh) {
            isRefresh = false;
            MToast.showText(msg);
            smartRefreshLayout.finishRefresh(false);
        } else if (isLoadingMore) {
            isLoadingMore = false;
            smartRefreshLayout.finishLoadMore(false);

        } else {
            // 普通加载
            MToast.showText(msg);
            // A failed plain load shows the error page, whose click resets requestPage and calls
            // requestData again.
            pageManager.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPage = 0;
                    loadData();
                }
            });
        }
    }


    public abstract void requestData();

    public abstract void initView2();

    public abstract void initAdapter();

    protected abstract boolean canLoadMore();

    /**
     * With both counters at their starting value of 0 this returns true, so no more data is
     * reported until totalPage is raised above currentPage.
     */
    private boolean noMoreData() { //无更多的页面了
        return this.currentPage >= this.totalPage;
    }

    // 通过反射清空子Fragment管理器
    @Override
    public void onDetach() {
        // If the field is not found under this name, or cannot be set, the reflection error is
        // rethrown as a RuntimeException and detach fails.
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
