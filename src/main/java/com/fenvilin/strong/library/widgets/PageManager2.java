/*
 * Frames a page's own child views with four overlay states (loading, empty, error and network
 * error) and switches between them and the page content. Every child added through addView that
 * lacks one of the four state tags is remembered in contentViews. The public show methods all
 * funnel into switchState. It records the state string, shows the wanted overlay, hides the rest
 * and toggles the content views. Default overlays are inflated lazily on first show and added as
 * full-size centred children, while a view passed to a setCustom method takes over from the
 * default for its state.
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

public class PageManager2 extends RelativeLayout {
    /**
     * State names stored in state and compared by the is methods; being final with constant
     * initialisers they are constant expressions, which lets switchState use them as case labels
     * in its string switch.
     */
    final String CONTENT = "type_content";
    final String LOADING = "type_loading";
    final String EMPTY = "type_empty";
    final String ERROR = "type_error";
    final String NET_ERROR = "type_net_error";
    /**
     * Current state name; set to CONTENT by the constructor and afterwards only by switchState, so
     * it is never null and the is methods can call equals on it.
     */
    private String state;
    /**
     * Default overlay views, null until first inflated by the matching show method and set back to
     * null when a custom view takes over their state.
     */
    View loading_view;
    View empty_view;
    View net_error_view;
    View error_view;
    private ImageView iv_loading;
    private TextView tv_retry_empty, tv_retry_error, tv_retry_net_error;
    private AnimationDrawable animationDrawable;
    /**
     * Children treated as page content: each child added without a state tag, in the order added,
     * including children inflated from XML.
     */
    List<View> contentViews = new ArrayList<>();
    Context mContext;
    LayoutInflater inflater;
    /**
     * Scratch reference; every use assigns a fresh instance, so no two overlays share one params
     * object.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Tags marking the state views so that addView keeps them out of contentViews
     */
    private static final String TAG_LOADING = "ProgressActivity.TAG_LOADING";
    private static final String TAG_EMPTY = "ProgressActivity.TAG_EMPTY";
    private static final String TAG_ERROR = "ProgressActivity.TAG_ERROR";
    private static final String TAG_NET_ERROR = "ProgressActivity.TAG_NET_ERROR";
    /**
     * Views supplied through the setCustom methods; once non-null, each takes priority over the
     * default view in the matching show and hide methods.
     */
    View custom_loading_view, custom_empty_view, custom_error_view, custom_net_error_view;

    public PageManager2(Context context) {
        this(context, null);
    }

    public PageManager2(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    /**
     * All constructors end here; the inflater is fetched once and later used for the lazily
     * inflated default overlays.
     */
    public PageManager2(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        // Starts in CONTENT because no overlay exists yet and the children are shown as laid out.
        state = CONTENT;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * ViewGroup's other addView overloads route into this one, so XML children and code-added
     * children alike are sorted here. The child is always attached first; only then does its tag
     * decide whether it joins contentViews. That is why each overlay is tagged before it is added.
     * A tag other than the four state tags still counts as content.
     */
    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getTag() != null) {
            if (child.getTag().equals(TAG_LOADING) || child.getTag().equals(TAG_EMPTY) ||
                    child.getTag().equals(TAG_ERROR) || child.getTag().equals(TAG_NET_ERROR)) return;
        }
        contentViews.add(child);
    }

    /**
     * Display {@link #CONTENT} state
     */
    public void showContent() {
        // An empty exclude list means every content view is made visible.
        switchState(CONTENT, null, Collections.<Integer>emptyList());
    }

    /**
     * Views whose id is in excludeIds keep whatever visibility they had, so a view hidden earlier
     * stays hidden.
     */
    public void showContent(List<Integer> excludeIds) {
        switchState(CONTENT, null, excludeIds);
    }

    /**
     * Display {@link #NET_ERROR} state
     */
    public void showNetError(View.OnClickListener listener) {
        switchState(NET_ERROR, listener, Collections.<Integer>emptyList());
    }

    /**
     * Clicks on the overlay do nothing here, since the listener passed on is null.
     */
    public void showNetError() {
        showNetError(null);
    }

    /**
     * Display {@link #LOADING} state
     */
    public void showLoading() {
        switchState(LOADING, null, Collections.<Integer>emptyList());
    }

    /**
     * For example, a list holding a header's id leaves that header's visibility untouched under
     * the loading overlay while every other content view becomes GONE.
     */
    public void showLoading(List<Integer> excludeIds) {
        switchState(LOADING, null, excludeIds);
    }

    /**
     * Display {@link #ERROR} state
     */
    public void showError(View.OnClickListener listener) {
        switchState(ERROR, listener, Collections.<Integer>emptyList());
    }

    public void showError(View.OnClickListener listener, List<Integer> excludeIds) {
        switchState(ERROR, listener, excludeIds);
    }

    /**
     * Display {@link #NET_ERROR} state
     */
    public void showNetEmpty(View.OnClickListener listener) {
        // Takes the same path as showNetError(listener) and sets the state to NET_ERROR.
        switchState(NET_ERROR, listener, Collections.<Integer>emptyList());
    }

    /**
     * Display {@link #EMPTY} state
     */
    public void showEmpty(View.OnClickListener listener) {
        switchState(EMPTY, listener, Collections.<Integer>emptyList());
    }

    public void showEmpty() {
        showEmpty(null);
    }

    public void showEmpty(View.OnClickListener listener, List<Integer> excludeIds) {
        switchState(EMPTY, listener, excludeIds);
    }

    /**
     * @return State text
     */
    public String getState() {
        return state;
    }

    /**
     * Compared by value with equals, so the result depends only on the last state passed to
     * switchState.
     */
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
     * Central transition used by every show method. It stores the new state before touching views,
     * then for each of the four overlays either shows it or hides it. Finally it sets the content
     * views VISIBLE only for CONTENT and GONE for every other state, skipping excluded ids.
     */
    private void switchState(String state, View.OnClickListener listener, List<Integer> excludeIds) {
        this.state = state;
        switch (state) {
            case CONTENT:
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                hideNetErrorView();
                setContentVisibility(true, excludeIds);
                break;
            case LOADING:
                hideEmptyView();
                hideErrorView();
                showLoadingView();
                hideNetErrorView();
                setContentVisibility(false, excludeIds);
                break;
            case EMPTY:
                hideLoadingView();
                hideErrorView();
                showEmptyView(listener);
                hideNetErrorView();
                setContentVisibility(false, excludeIds);
                break;
            case ERROR:
                hideLoadingView();
                hideEmptyView();
                showErrorView(listener);
                hideNetErrorView();
                setContentVisibility(false, excludeIds);
                break;
            case NET_ERROR:
                showNetErrorView(listener);
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                setContentVisibility(false, excludeIds);
                break;
        }
    }

    /**
     * Shows the custom net error view if one is set, wiring the listener onto it. Otherwise, on
     * the first call it inflates the default view, tags it, wraps the listener and adds it full
     * size; on later calls it just makes the existing default visible. The wrapper checks for
     * null, so a missing listener makes clicks do nothing instead of throwing.
     */
    private void showNetErrorView(final View.OnClickListener listener) {
        if (custom_net_error_view != null) { // custom view takes precedence if there is one
            custom_net_error_view.setVisibility(View.VISIBLE);
            custom_net_error_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        } else if (net_error_view == null) {
            // Inflated without a parent, so its layout params come from the addView call below
            // rather than from the layout file's root.
            net_error_view = inflater.inflate(R.layout.lib_page_net_error, null);
            // Tagged before addView so the override keeps this view out of contentViews.
            net_error_view.setTag(TAG_NET_ERROR);
            net_error_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(net_error_view, layoutParams);
        } else {
            net_error_view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same lookup order as the other show methods: custom view first, then the default, inflated
     * once and reused. The loading overlay takes no listener.
     */
    private void showLoadingView() {
        if (custom_loading_view != null) { // custom view takes precedence if there is one
            custom_loading_view.setVisibility(View.VISIBLE);
        } else if (loading_view == null) {
            loading_view = inflater.inflate(R.layout.lib_page_loading, null);
            loading_view.setTag(TAG_LOADING);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loading_view, layoutParams);
            loading_view.setVisibility(View.VISIBLE);
        } else {
            loading_view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same three-way branch as showNetErrorView, for the empty state; the listener is wrapped with
     * a null check in both the custom and the default case.
     */
    private void showEmptyView(final View.OnClickListener listener) {
        if (custom_empty_view != null) { // custom view takes precedence if there is one
            custom_empty_view.setVisibility(View.VISIBLE);
            custom_empty_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        } else if (empty_view == null) {
            empty_view = inflater.inflate(R.layout.lib_page_empty, null);
            empty_view.setTag(TAG_EMPTY);
            empty_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(empty_view, layoutParams);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same three-way branch for the error state; each branch logs through KLog which path was
     * taken.
     */
    private void showErrorView(final View.OnClickListener listener) {
        if (custom_error_view != null) { // custom view takes precedence if there is one
            KLog.e("showErroView custom");
            custom_error_view.setVisibility(View.VISIBLE);
            custom_error_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        } else if (error_view == null) {
            error_view = inflater.inflate(R.layout.lib_page_error, null);
            error_view.setTag(TAG_ERROR);
            error_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(error_view, layoutParams);
            error_view.setVisibility(View.VISIBLE);
        } else {
            KLog.e("showErrorView not null");
            error_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches on View.getId(), so a content view without an id is skipped only if View.NO_ID is in
     * the list. excludedIds must not be null; the overloads without a list pass an empty one.
     */
    private void setContentVisibility(boolean visible, List<Integer> excludedIds) {
        for (View v : contentViews) {
            if (!excludedIds.contains(v.getId())) {
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Hides only the view in charge of this state: the custom one if set, else the default if it
     * was ever inflated. Nothing happens when neither exists.
     */
    private void hideLoadingView() {
        if (custom_loading_view != null) {
            custom_loading_view.setVisibility(View.GONE);
        } else if (loading_view != null) {
            loading_view.setVisibility(View.GONE);
        }
    }

    private void hideEmptyView() {
        if (custom_empty_view != null) {
            custom_empty_view.setVisibility(View.GONE);
        } else if (empty_view != null) {
            empty_view.setVisibility(View.GONE);
        }
    }

    private void hideErrorView() {
        if (custom_error_view != null) {
            custom_error_view.setVisibility(View.GONE);
        } else if (error_view != null) {
            error_view.setVisibility(View.GONE);
        }
    }

    private void hideNetErrorView() {
        if (custom_net_error_view != null) {
            custom_net_error_view.setVisibility(View.GONE);
        } else if (net_error_view != null) {
            net_error_view.setVisibility(View.GONE);
        }
    }
    /**
     * Removes and forgets any inflated default so the show and hide methods fall through to the
     * custom view. The new view is tagged before addView so it is not counted as content, and it
     * is left GONE until its state is shown. The argument must not be null, since setTag is called
     * on it at once.
     */
    public void setCustomEmptyView(View custom_empty_view) {
        // if there is a default empty view, remove it
        if (empty_view != null) {
            removeView(empty_view);
            empty_view = null;
        }
        this.custom_empty_view = custom_empty_view;
        this.custom_empty_view.setTag(TAG_EMPTY);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.custom_empty_view, layoutParams);
        this.custom_empty_view.setVisibility(GONE);
    }

    /**
     * Same sequence as setCustomEmptyView, applied to the error state.
     */
    public void setCustomErrorView(View custom_error_view) {
        if (error_view != null) {
            removeView(error_view);
            error_view = null;
        }
        this.custom_error_view = custom_error_view;
        this.custom_error_view.setTag(TAG_ERROR);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.custom_error_view, layoutParams);
        this.custom_error_view.setVisibility(GONE);
    }

    /**
     * Same sequence as setCustomEmptyView, applied to the network error state.
     */
    public void setCustomNetErrorView(View custom_net_error_view) {
        if (net_error_view != null) {
            removeView(net_error_view);
            net_error_view = null;
        }
        this.custom_net_error_view = custom_net_error_view;
        this.custom_net_error_view.setTag(TAG_NET_ERROR);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.custom_net_error_view, layoutParams);
        this.custom_net_error_view.setVisibility(GONE);
    }

    /**
     * Same sequence as setCustomEmptyView, applied to the loading state.
     */
    public void setCustomLoadingView(View custom_loading_view) {
        if (loading_view != null) {
            removeView(loading_view);
            loading_view = null;
        }
        this.custom_loading_view = custom_loading_view;
        this.custom_loading_view.setTag(TAG_LOADING);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.custom_loading_view, layoutParams);
        this.custom_loading_view.setVisibility(GONE);
    }
}
