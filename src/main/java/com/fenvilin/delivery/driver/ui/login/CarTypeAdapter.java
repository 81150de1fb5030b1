/*
 * Binds car types to list rows: for each CarTypeBean, it puts the name into the tv_content view of
 * the item layout passed to the constructor.
 */
package com.fenvilin.delivery.driver.ui.login;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.bean.cartype.CarTypeBean;
import com.fenvilin.strong.library.base.CommonViewHolder;

import java.util.List;

public class CarTypeAdapter extends BaseQuickAdapter<CarTypeBean, CommonViewHolder> {
    public CarTypeAdapter( int layoutResId, @Nullable List<CarTypeBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(CommonViewHolder baseViewHolder, CarTypeBean carTypeBean) {
        baseViewHolder.setText(R.id.tv_content, carTypeBean.getName());
    }
}
