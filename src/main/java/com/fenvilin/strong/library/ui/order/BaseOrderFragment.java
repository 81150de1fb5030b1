/*
 * Hosts a tabbed order screen. initView binds the title bar, a SlidingTabLayout and a ViewPager
 * from the layout, then fills the pager with the page fragments a subclass returns from
 * getFragments and links the tab strip to the pager using a fixed array of five titles. The
 * fragments and titles are paired by position, so getFragments is expected to return one fragment
 * per title, in the same order.
 */
package com.fenvilin.strong.library.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseFragment;
import com.fenvilin.strong.library.base.FragmentAdapter;
import com.fenvilin.strong.library.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderFragment extends BaseFragment {

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    protected TitleBar titleBar;

    private FragmentAdapter adapter;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Shared by the adapter and the tab strip: the title at index i labels the fragment at index i
     * of mFragmentList.
     */
    private static final String[] titles = {"全部", "已发布", "在途中", "已完成", "异常订单"};

    @Override
    public int getLayoutId() {
        return R.layout.lib_fragment_order;
    }

    @Override
    protected void initView() {
        titleBar = mRootView.findViewById(R.id.titleBar);
        slidingTabLayout = mRootView.findViewById(R.id.slidingTab);
        viewPager = mRootView.findViewById(R.id.viewPager);

        titleBar.setTitleText("订单")
                .setLeftVisible(false)
                .setRightVisible(false)
                .setRightText("修改订单状态")
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        // initViewPager runs first so the pager already has its adapter when the tab strip is
        // attached to it.
        initViewPager();

        slidingTabLayout.setViewPager(viewPager, titles);

    }

    /**
     * 获取 fragments
     */
    protected abstract List<Fragment> getFragments();

    /**
     * 初始化 viewpager
     */
    private void initViewPager() {
        // Clearing first keeps the list from also holding fragments from an earlier call if the
        // view is created again.
        mFragmentList.clear();
        mFragmentList.addAll(getFragments());

        adapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList, titles);
        // The limit equals the page count, so with five pages every page stays alive once created
        // instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void dispatchLogicToChild() {

    }

}
