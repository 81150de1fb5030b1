package com.fenvilin.strong.library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that calls lazyLoad once, the first time it is visible to the user with its view
 * built (a ViewPager page).
 */
public abstract class ZBaseLazyFragment extends ZBaseFragment {

    /**
     * True until lazyLoad has run.
     */
    protected boolean isFirstIn = true;
    /**
     * True until a subclass clears it on its first onResume.
     */
    protected boolean firstResume = true;
    private boolean isViewCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isFirstIn && isViewCreated && getUserVisibleHint()) {
            isFirstIn = false;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    @Override
    protected void dispatchLogicToChild() {
    }
}
