/*
 * Binds each OnWayBean to one row of the given layout, putting its title in the tv view and its
 * time in tv_time.
 */
package com.fenvilin.strong.library.widgets.onwayinfo;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.OnWayBean;

import java.util.List;

public class OnWayAdapter extends BaseQuickAdapter<OnWayBean, CommonViewHolder> {

    public OnWayAdapter(int layoutResId, @Nullable List<OnWayBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, OnWayBean item) {
        // Every bind logs the item at error level, so this runs for each row scrolled into view.
        KLog.e("item->" + item);
        helper.setText(R.id.tv,item.getTitle());
        helper.setText(R.id.tv_time,item.getTime());
    }
}
