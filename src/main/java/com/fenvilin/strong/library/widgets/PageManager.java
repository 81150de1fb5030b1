/*
 * Switches a RelativeLayout between its own content children and overlay pages for the loading,
 * empty, error, network-error and not-logged-in states. Each child added without one of the status
 * tags is recorded as content. Every public show method funnels into switchState, which stores the
 * state string, shows the matching page if one exists, hides the others, and hides or shows the
 * content views, sparing those whose ids are listed as exceptions. Default pages are inflated from
 * library layouts on first show and reused afterwards, while views passed to the setCustom methods
 * replace them and take priority.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.fenvilin.strong.library.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageManager extends RelativeLayout {

    /**
     * Starts as the content state, so getState and isContent report content before any show method
     * has been called.
     */
    private String state = "type_content";

    /**
     * These must stay final fields with literal initializers, because switchState uses them as
     * case labels and a switch on String accepts only compile-time constants.
     */
    final String CONTENT = "type_content";
    final String LOADING = "type_loading";
    final String EMPTY = "type_empty";
    final String ERROR = "type_error";
    final String NET_ERROR = "type_net_error";
    final String NOT_LOGIN = "type_not_login";

    /**
     * The inflater is fetched once in the constructor and used only to inflate the default pages
     * lazily.
     */
    Context mContext;
    LayoutInflater inflater;

    /**
     * addView compares a child's tag against these to keep status pages out of contentViews, so
     * each page gets its tag before it is added.
     */
    private static final String TAG_EMPTY = "PageManager.TAG_EMPTY";
    private static final String TAG_ERROR = "PageManager.TAG_ERROR";
    private static final String TAG_NET_ERROR = "PageManager.TAG_NET_ERROR";
    private static final String TAG_NOT_LOGIN = "PageManager.TAG_NOT_LOGIN";
    private static final String TAG_LOADING = "PageManager.TAG_LOADING";

    /**
     * Default pages stay null until first shown, and are set back to null when a matching custom
     * view replaces them.
     */
    View empty_view;
    View error_view;
    View net_error_view;
    View loading_view;

    /**
     * When one of these is non-null, the show and hide methods use it instead of the default page;
     * the not-login page exists only in custom form.
     */
    View custom_empty_view;
    View custom_error_view;
    View custom_net_error_view;
    View custom_loading_view;
    View custom_not_login_view;

    /**
     * Shared scratch value: each place that adds a page assigns a fresh instance just before its
     * addView call, so the field holds nothing meaningful between calls.
     */
    RelativeLayout.LayoutParams layoutParams;

    private ImageView iv_loading;
    private AnimationDrawable animationDrawable;

    private TextView tv_retry_empty;
    private TextView tv_retry_error;
    private TextView tv_retry_net_error;

    public PageManager(Context context) {
        this(context, null);
    }

    public PageManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the context and inflater are set however the view is
     * created.
     */
    public PageManager(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //    view集合，装在内容的view
    List<View> contentViews = new ArrayList<>();

    /**
     * ViewGroup's other addView overloads route into this one, and children declared in XML are
     * added through it during inflation, so it is the single place content is recorded. A child
     * counts as content when its tag is null or is any object other than the five status tags.
     */
    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getTag() == null ||
                (!child.getTag().equals(TAG_LOADING) &&
                        !child.getTag().equals(TAG_EMPTY) &&
                        !child.getTag().equals(TAG_ERROR) &&
                        !child.getTag().equals(TAG_NET_ERROR) &&
                        !child.getTag().equals(TAG_NOT_LOGIN))) {
            contentViews.add(child);//加入内容Views中
        }
    }

    /**
     * 显示内容
     */
    public void showContent() {
        // The empty list matches no id, so every content view becomes visible.
        switchState(CONTENT, null, Collections.EMPTY_LIST);
    }

    /**
     * 显示内容
     */
    public void showContent(List<Integer> exceptContents) {
        // exceptContents holds view ids whose visibility is left untouched; it must not be null,
        // since switchState calls contains on it.
        switchState(CONTENT, null, exceptContents);
    }

    /**
     * 显示网络错误
     */
    public void showNetError(View.OnClickListener onClickListener) {
        // A null listener is allowed; the page is still shown and its clicks do nothing.
        switchState(NET_ERROR, onClickListener, Collections.EMPTY_LIST);
    }

    /**
     * 显示网络错误
     */
    public void showNetError() {
        showNetError(null);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        switchState(LOADING, null, Collections.EMPTY_LIST);
    }

    /**
     * The loading page never receives a click listener, so no listener parameter is taken.
     */
    public void showLoading(List<Integer> exceptContents) {
        switchState(LOADING, null, exceptContents);
    }

    /**
     * 显示错误
     */
    public void showError(View.OnClickListener onClickListener) {
        switchState(ERROR, onClickListener, Collections.EMPTY_LIST);
    }

    public void showError(View.OnClickListener onClickListener, List<Integer> exceptContents) {
        switchState(ERROR, onClickListener, exceptContents);
    }

    /**
     * Switches to the network-error state, exactly like showNetError with the same listener.
     */
    public void showNetEmpty(View.OnClickListener onClickListener) {
        switchState(NET_ERROR, onClickListener, Collections.EMPTY_LIST);
    }

    public void showEmpty(View.OnClickListener onClickListener) {
        switchState(EMPTY, onClickListener, Collections.EMPTY_LIST);
    }

    /**
     * With no custom not-login view set, this only changes the state and hides the content views.
     */
    public void showNotLogin(View.OnClickListener onClickListener) {
        switchState(NOT_LOGIN, onClickListener, Collections.EMPTY_LIST);
    }

    public void showEmpty() {
        showEmpty(null);
    }


    public void showEmpty(View.OnClickListener onClickListener, List<Integer> exceptContents) {
        switchState(EMPTY, onClickListener, exceptContents);
    }

    /**
     * Returns one of the six type strings; it is the content string until a show method runs.
     */
    public String getState() {
        return state;
    }

    public boolean isContent() {
        return state.equals(CONTENT);
    }

    public boolean isLoading() {
        return state.equals(LOADING);
    }

    public boolean isNetError() {
        return state.equals(NET_ERROR);
    }

    public boolean isEmpty() {
        return state.equals(EMPTY);
    }

    public boolean isError() {
        return state.equals(ERROR);
    }

    /**
     * 切换显示状态，exceptContents 中的内容view不受影响
     */
    private void switchState(String state, View.OnClickListener onClickListener, List<Integer> exceptContents) {
        // The new state is stored before any view changes, so getState already reflects it.
        this.state = state;
        // Each case shows at most one page and hides the other five; the call order within a case
        // does not change the result because each call touches different views. For example, going
        // from ERROR to LOADING hides the error page, shows the loading page and hides all content
        // views except the listed ids.
        switch (state) {
            case CONTENT:
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                hideNetErrorView();
                hideNotLoginView();
                // Only the content state passes true; every other state hides the content.
                setContentVisibility(true, exceptContents);
                break;
            case LOADING:
                hideEmptyView();
                hideErrorView();
                showLoadingView();
                hideNetErrorView();
                hideNotLoginView();
                setContentVisibility(false, exceptContents);
                break;
            case EMPTY:
                hideLoadingView();
                hideErrorView();
                showEmptyView(onClickListener);
                hideNetErrorView();
                hideNotLoginView();
                setContentVisibility(false, exceptContents);
                break;
            case ERROR:
                hideLoadingView();
                hideEmptyView();
                showErrorView(onClickListener);
                hideNetErrorView();
                hideNotLoginView();
                setContentVisibility(false, exceptContents);
                break;
            case NET_ERROR:
                showNetErrorView(onClickListener);
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                hideNotLoginView();
                setContentVisibility(false, exceptContents);
                break;
            case NOT_LOGIN:
                hideNetErrorView();
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                showNotLoginView(onClickListener);
                setContentVisibility(false, exceptContents);
                break;
        }
    }

    /**
     * Only the custom view is touched here, since no default not-login page is ever inflated.
     */
    private void hideNotLoginView() {
        if (custom_not_login_view != null) {
            custom_not_login_view.setVisibility(View.GONE);
        }
    }

    private void showNotLoginView(View.OnClickListener onClickListener) {
        if (custom_not_login_view != null) {
            custom_not_login_view.setVisibility(View.VISIBLE);
            // Unlike the other pages, the caller's listener is attached directly rather than
            // through a null-checking wrapper.
            custom_not_login_view.setOnClickListener(onClickListener);
        }
    }

    /**
     * 显示网络错误view
     */
    private void showNetErrorView(View.OnClickListener onClickListener) {
        // A custom page takes priority over the default one.
        if (custom_net_error_view != null) {
            custom_net_error_view.setVisibility(View.VISIBLE);
            // The wrapper checks for null at click time, so a null listener leaves a page whose
            // clicks are ignored.
            custom_net_error_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        } else {
            if (net_error_view == null) {
                // Inflating with a null root drops any layout params from the layout's root
                // element, which is why MATCH_PARENT params centred in the parent are supplied
                // when adding.
                net_error_view = inflater.inflate(R.layout.lib_page_net_error, null);
                // The tag is set before addView so the overridden addView leaves this page out of
                // contentViews.
                net_error_view.setTag(TAG_NET_ERROR);

                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                addView(net_error_view, layoutParams);
            } else {
                net_error_view.setVisibility(View.VISIBLE);
            }
            // Set on every call, so the latest listener handles the clicks.
            net_error_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }


    /**
     * 显示
     */
    private void showLoadingView() {
        // The custom loading view is only shown, with no listener attached.
        if (custom_loading_view != null) {
            custom_loading_view.setVisibility(View.VISIBLE);
        } else {
            if (loading_view == null) {
                loading_view = inflater.inflate(R.layout.lib_page_loading, null);
                loading_view.setTag(TAG_LOADING);
                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                addView(loading_view, layoutParams);
                // Visibility is set explicitly, overriding whatever the layout's root element
                // declares.
                loading_view.setVisibility(View.VISIBLE);
            } else {
                loading_view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 显示
     */
    private void showEmptyView(View.OnClickListener onClickListener) {

        if (custom_empty_view != null) {
            custom_empty_view.setVisibility(View.VISIBLE);
            custom_empty_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        } else {
            if (empty_view == null) {
                empty_view = inflater.inflate(R.layout.lib_page_empty, null);
                empty_view.setTag(TAG_EMPTY);

                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                addView(empty_view, layoutParams);
                empty_view.setVisibility(View.VISIBLE);
            } else {
                empty_view.setVisibility(View.VISIBLE);
            }
            // Set on every call, so the latest listener handles the clicks.
            empty_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * 显示
     */
    private void showErrorView(View.OnClickListener onClickListener) {
        if (custom_error_view != null) {
            // Logs each time the custom error page is shown.
            KLog.e("showErroView custom");
            custom_error_view.setVisibility(View.VISIBLE);
            custom_error_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        } else {
            if (error_view == null) {
                error_view = inflater.inflate(R.layout.lib_page_error, null);
                error_view.setTag(TAG_ERROR);

                layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                addView(error_view, layoutParams);
                error_view.setVisibility(View.VISIBLE);
            } else {
                // Logs when the already-inflated default error page is reused.
                KLog.e("showErrorView not null");
                error_view.setVisibility(View.VISIBLE);
            }
            // Set on every call, so the latest listener handles the clicks.
            error_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Example: with content views whose ids are 42 and 7 and exceptContents holding 42, show false
     * hides only the view with id 7 and leaves 42 as it was.
     */
    private void setContentVisibility(boolean show, List<Integer> exceptContents) {
        for (View contentView : contentViews) {
            // getId returns an int that is boxed to Integer for contains; a view without an id
            // reports View.NO_ID and is spared only if the list holds that value.
            if (!exceptContents.contains(contentView.getId())) {
                contentView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 隐藏
     */
    private void hideLoadingView() {
        // Each hide method targets the custom view if one is set, and otherwise the default page
        // only if it has been inflated.
        if (custom_loading_view != null) {
            custom_loading_view.setVisibility(View.GONE);
        } else {
            if (loading_view != null) {
                loading_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏
     */
    private void hideEmptyView() {
        if (custom_empty_view != null) {
            custom_empty_view.setVisibility(View.GONE);
        } else {
            if (empty_view != null) {
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置自定义view
     */
    public void setCustomEmptyView(View customEmptyView) {
        // The default page is removed from the layout and dropped, so only the custom view can
        // appear for the empty state from now on.
        if (empty_view != null) {
            removeView(empty_view);//移除初始的empty view
            empty_view = null;

        }
        custom_empty_view = customEmptyView;
        // A null argument fails here with a NullPointerException, so callers must pass a view; the
        // tag must precede addView so the view is not counted as content.
        custom_empty_view.setTag(TAG_EMPTY);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(custom_empty_view, layoutParams);
        // The custom view starts hidden and only becomes visible on the next empty-state switch,
        // even if the layout is already in the empty state.
        custom_empty_view.setVisibility(GONE);
    }

    /**
     * 设置自定义未登录view
     */
    public void setCustomNotLoginView(View customNotLoginView) {
        // No default not-login page exists, so there is nothing to remove first.
        custom_not_login_view = customNotLoginView;
        // The empty tag is enough for addView to keep this view out of contentViews.
        custom_not_login_view.setTag(TAG_EMPTY);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(custom_not_login_view, layoutParams);
        // Hidden until showNotLogin is next called.
        custom_not_login_view.setVisibility(GONE);
    }

    /**
     * 隐藏
     */
    private void hideErrorView() {
        if (custom_error_view != null) {
            custom_error_view.setVisibility(View.GONE);
        } else {
            if (error_view != null) {
                error_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏网络错误view
     */
    private void hideNetErrorView() {
        if (custom_net_error_view != null) {
            custom_net_error_view.setVisibility(View.GONE);
        } else {
            if (net_error_view != null) {
                net_error_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置自定义view
     */
    public void setCustomErrorView(View customErrorView) {
        // Removing the inflated default error page prevents it from lingering behind the custom
        // one.
        if (error_view != null) {
            removeView(error_view);//移除初始的error view
            error_view = null;
        }
        custom_error_view = customErrorView;
        custom_error_view.setTag(TAG_ERROR);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(custom_error_view, layoutParams);
        // Stays hidden until the next error-state switch, regardless of the current state.
        custom_error_view.setVisibility(GONE);
    }

    /**
     * 设置自定义view
     */
    public void setCustomNetErrorView(View customNetErrorView) {
        // The default network-error page, if already inflated, is removed and dropped in favour of
        // the custom view.
        if (net_error_view != null) {
            removeView(net_error_view);//移除初始的view
            net_error_view = null;

        }
        custom_net_error_view = customNetErrorView;
        custom_net_error_view.setTag(TAG_NET_ERROR);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(custom_net_error_view, layoutParams);
        // Stays hidden until showNetError or showNetEmpty is next called.
        custom_net_error_view.setVisibility(GONE);
    }

    /**
     * 设置自定义view
     */
    public void setCustomLoadingView(View customLoadingView) {
        // The default loading page, if already inflated, is removed and dropped so that only the
        // custom view is used.
        if (loading_view != null) {
            removeView(loading_view);//移除初始的view
            loading_view = null;

        }
        custom_loading_view = customLoadingView;
        custom_loading_view.setTag(TAG_LOADING);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(custom_loading_view, layoutParams);
        // Stays hidden until showLoading is next called, even if the layout is already in the
        // loading state.
        custom_loading_view.setVisibility(GONE);
    }
}
