/*
 * Fragment counterpart of the list base. initView wires the refresh layout, page-state view and
 * RecyclerView, runs the subclass hooks, attaches the adapter, and starts the first load with the
 * loading state. Refresh and load-more set requestPage and a flag before calling the subclass's
 * requestData, and the results return through onGetListSuccess2 or onGetListFailure2. noMoreData
 * compares currentPage with totalPage, and subclasses must keep both current. onDetach clears a
 * private field of the support Fragment by reflection.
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

/**
 * 列表
 */
public abstract class BaseListFragment extends ZBaseFragment {
    protected BaseQuickAdapter adapter;
    protected long currentPage = 0;
    /**
     * Read only by noMoreData, so subclasses must fill it from each response along with
     * currentPage.
     */
    protected long totalPage = 0;
    protected long requestPage = 0;
    protected PageManager pageManager;
    protected List mList = new ArrayList<>();
    RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;
    private boolean isRefresh = false;
    private boolean isLoadingMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.lib_fragment_base_list;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefresh);
        pageManager = mRootView.findViewById(R.id.pm);
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        smartRefreshLayout.setEnableLoadMore(true);//加载更多是否可用
        // Unlike the activity version, load-more may start even when the first page does not fill
        // the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//内容不满一页时是否可以上拉加载更多
        smartRefreshLayout.setEnableRefresh(true);//启用刷新功能
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts at page 0 without the full-screen loading state.
                requestPage = 0;
                isRefresh = true;
                loadData(false);
            }
        });

        smartRefreshLayout.setEnableAutoLoadMore(true);//是否自动加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one reported, for example 5 when currentPage is
                // 4.
                requestPage = currentPage +1;
                isLoadingMore = true;
                loadData(false);
            }
        });

        // The adapter is attached only after initAdapter, so that hook must assign it.
        initView2();
        initAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first load runs once from initView and shows the loading state.
        loadData(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public abstract void initView2();

    public abstract void initAdapter();

    public abstract void requestData();

    protected void loadData(boolean isLoadingDialog) {
        if (isLoadingDialog) {
            pageManager.showLoading();
        }
        requestData();
    }

    private void loadData() {
        loadData(false);
    }
    public void onGetListSuccess2(List list) {
        KLog.e("onGetListSuccess2->" + getClass().getSimpleName());
        if (isRefresh) {
            isRefresh = false;
            smartRefreshLayout.finishRefresh(true);
            smartRefreshLayout.setNoMoreData(noMoreData());
            mList.clear();
            mList.addAll(list);
            adapter.setNewData(mList);
            if (mList.size()<=0){
                pageManager.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPage = 0 ;
                        loadData(true);
                    }
                });
            }
            // On this path the no-more state is only ever turned on; an earlier true is not
            // cleared here.
            if (noMoreData()) {
                smartRefreshLayout.setNoMoreData(noMoreData());
            }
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
            if (list.size() > 0) {
                mList.clear();
                mList.addAll(list);
                adapter.setNewData(mList);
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
            // As on refresh, a previous no-more state is left as it is when pages remain.
            if (noMoreData()) {
                smartRefreshLayout.setNoMoreData(noMoreData());
            }
        }
    }

    public void onGetListFailure2(String msg) {
        onGetListFailure2(msg,true);
    }

    /**
     * isToast false hides the message on the refresh and full-load paths; load-more never toasts.
     */
    public void onGetListFailure2(String msg,boolean isToast) {
        KLog.e("onGetListSuccess2->" + getClass().getSimpleName());
        if (isRefresh) {
            isRefresh = false;
            if (isToast) {
                MToast.showText(msg);
            }
            smartRefreshLayout.finishRefresh(false);
        } else if (isLoadingMore) {
            isLoadingMore = false;
            smartRefreshLayout.finishLoadMore(false);
        } else {
            if (isToast) {
                MToast.showText(msg);
            }
            pageManager.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPage = 0 ;
                    loadData(true);
                }
            });
        }
    }
    private boolean noMoreData() {
        return currentPage >= totalPage;
    }

    /**
     * Sets the support Fragment's private mChildFragmentManager to null after detach; if that
     * field cannot be found or set, the reflection exception is rethrown unchecked.
     */
    @Override
    public void onDetach() {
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

    /**
     * Abstract hook that each concrete subclass must implement.
     */
    protected abstract boolean canLoadMore();
}
