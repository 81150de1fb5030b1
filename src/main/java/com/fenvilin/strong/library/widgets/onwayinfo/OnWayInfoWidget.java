/*
 * A vertical widget that inflates a layout holding a RecyclerView and lists OnWayBean rows through
 * OnWayAdapter. The widget creates the backing list and passes that same instance to the adapter.
 * setData then refills it in place and notifies the adapter, so the adapter is never rebuilt.
 */
package com.fenvilin.strong.library.widgets.onwayinfo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.bean.OnWayBean;

import java.util.ArrayList;
import java.util.List;

public class OnWayInfoWidget extends LinearLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OnWayAdapter onWayAdapter;

    /**
     * This list is shared with onWayAdapter for the widget's lifetime, so it is only cleared and
     * refilled, never reassigned; a new list would not reach the adapter.
     */
    private List<OnWayBean> mList = new ArrayList<>();


    public OnWayInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_on_way_info, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        onWayAdapter = new OnWayAdapter(R.layout.lib_item_on_way, mList);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, an enclosing scroll view moves these rows together with the
        // rest of the screen.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(onWayAdapter);
    }

    /**
     * The caller's entries are copied, so later changes to the passed list do not show here; the
     * method returns this for chaining.
     */
    public OnWayInfoWidget setData(List<OnWayBean> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        onWayAdapter.notifyDataSetChanged();
        return this;
    }

    public OnWayInfoWidget(Context context) {
        this(context, null);
    }

    public OnWayInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
