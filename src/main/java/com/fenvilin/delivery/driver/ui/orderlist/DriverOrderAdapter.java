/*
 * Binds OrderBean rows in the driver's order list. convert sets the cargo type badge's text, color
 * and background from the type code, and fills in the route and creation time. It also builds a
 * one-line cargo summary, loads the shipper's avatar as a rounded image and sets the status text
 * from BaseOrderStatusUtils.
 */
package com.fenvilin.delivery.driver.ui.orderlist;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.BaseOrderStatusUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.List;

public class DriverOrderAdapter extends BaseQuickAdapter<OrderBean, CommonViewHolder> {

    public DriverOrderAdapter(int layoutResId, @Nullable List<OrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder holder, OrderBean bean) {
        TextView tvType = (TextView) holder.getView(R.id.tv_type);
        // Code "1" uses the light drawable with white text, while "2" and "3" use the grey
        // drawable with grey text; only these three codes are handled.
        switch (bean.getType()) {
            case "1":
                tvType.setText("整车");
                tvType.setTextColor(Color.parseColor("#ffffff"));
                tvType.setBackgroundResource(R.drawable.driver_shape_type_goods_light);
                break;
            case "2":
                tvType.setTextColor(Color.parseColor("#666666"));
                tvType.setBackgroundResource(R.drawable.driver_shape_type_goods_grey);
                tvType.setText("零担");
                break;
            case "3":
                tvType.setText("拼车");
                tvType.setTextColor(Color.parseColor("#666666"));
                tvType.setBackgroundResource(R.drawable.driver_shape_type_goods_grey);
                break;
        }

        holder.setText(R.id.tv_start, bean.getAddr_from());
        holder.setText(R.id.tv_end, bean.getAddr_to());
        holder.setText(R.id.tv_time, bean.getCreated_at());

        TextView tvStart = (TextView) holder.getView(R.id.tv_start);
        TextView tvEnd = (TextView) holder.getView(R.id.tv_end);
        // TextView only runs a marquee while it is selected, so this lets long addresses scroll if
        // the layout enables marquee.
        tvStart.setSelected(true);
        tvEnd.setSelected(true);

        StringBuffer sb = new StringBuffer();
        // For volume 2, weight 500 and goods type "A", this builds "体积2立方米；重量500千克;货物类型：A；".
        sb.append("体积").append(bean.getVolume()).append("立方米；")
                .append("重量").append(bean.getWeight()).append("千克;")
                .append("货物类型：").append(bean.getGoods_type()).append("；");

        holder.setText(R.id.tv_content, sb.toString());

        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv);
        // The avatar field is appended to the base file URL, so it is expected to be a relative
        // path, and each row needs a shipper object.
        GlideImage.getInstance().displayRound(ivAvatar, UrlConstants.getBaseFileUrl() + bean.getShipper().getAvatar());

        holder.setText(R.id.tv_status, BaseOrderStatusUtils.getStatusText(bean));
    }

}
