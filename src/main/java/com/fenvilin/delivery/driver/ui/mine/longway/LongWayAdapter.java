/*
 * Adapts LongWayBean items to rows of the layout id passed in, using BaseQuickAdapter with
 * CommonViewHolder; LongWayActivity creates it over the list it inherits.
 */
package com.fenvilin.delivery.driver.ui.mine.longway;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.bean.longway.LongWayBean;
import com.fenvilin.strong.library.base.CommonViewHolder;

import java.util.List;

public class LongWayAdapter extends BaseQuickAdapter<LongWayBean, CommonViewHolder> {
    public LongWayAdapter(int layoutResId, @Nullable List<LongWayBean> data) {

        // The data list may be null, as the annotation allows, and goes unchanged to
        // BaseQuickAdapter.
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, LongWayBean item) {

    }
}
