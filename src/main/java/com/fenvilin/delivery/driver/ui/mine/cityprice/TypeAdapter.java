/*
 * Binds a list of StockType items into rows, writing only each item's name into the tv_title view;
 * whoever constructs the adapter supplies the row layout.
 */
package com.fenvilin.delivery.driver.ui.mine.cityprice;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.bean.StockType;
import com.fenvilin.strong.library.base.CommonViewHolder;

import java.util.List;

public class TypeAdapter extends BaseQuickAdapter<StockType, CommonViewHolder> {
    public TypeAdapter(int layoutResId, @Nullable List<StockType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, StockType item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
