/*
 * Binds OrderBean items into rows of an order list: start and end addresses, creation time, a
 * one-line summary of volume, weight and goods type, and a rounded avatar image. Avatar values are
 * relative paths that are prefixed with the base file URL before loading.
 */
package com.fenvilin.strong.library.ui.order;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, CommonViewHolder> {

    public OrderAdapter(int layoutResId, @Nullable List<OrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, OrderBean item) {
        helper.setText(R.id.tv_start, item.getAddr_from());
        helper.setText(R.id.tv_end, item.getAddr_to());
        helper.setText(R.id.tv_time, item.getCreated_at());

        // Fixed labels and units are concatenated around the raw values, so volume "2" and weight
        // "500" appear as 2 and 500 after their labels, followed by the goods type.
        String content = "体积" + item.getVolume() + "立方米；" + "重量" + item.getWeight()
                + "千克;" + "货物类型：" + item.getGoods_type() + "；";

        helper.setText(R.id.tv_content, content);

        ImageView iv = helper.getView(R.id.iv);
        // The driver's avatar takes precedence and the shipper's is used when the driver has none;
        // getDriver() and getShipper() are dereferenced without null checks.
        if (!TextUtils.isEmpty(item.getDriver().getAvatar())) {
            GlideImage.getInstance().displayRound(iv,
                    UrlConstants.getBaseFileUrl() + item.getDriver().getAvatar());
        } else if (!TextUtils.isEmpty(item.getShipper().getAvatar())) {
            GlideImage.getInstance().displayRound(iv,
                    UrlConstants.getBaseFileUrl() + item.getShipper().getAvatar());
        } else {
            GlideImage.getInstance().displayRound(iv,
                    UrlConstants.getBaseFileUrl() + item.getShipper().getAvatar());
        }
    }
}
