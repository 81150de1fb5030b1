/*
 * Renders one order row: the route, the creation time, a summary of volume, weight and goods type,
 * the shipper's round avatar, and a checkbox. Tapping the ll_select area flips the checkbox and
 * reports the row position and the new state to the single listener set through the chaining
 * setter. The adapter keeps no selection of its own, so every bind resets the checkbox from the
 * item's isSelected.
 */
package com.fenvilin.delivery.driver.ui.mine.bill;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.List;

public class DriverCbOrderAdapter extends BaseQuickAdapter<OrderBean, CommonViewHolder> {
    public DriverCbOrderAdapter(int layoutResId, @Nullable List<OrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final CommonViewHolder helper, OrderBean item) {
        LinearLayout llSelect = helper.getView(R.id.ll_select);
        final CheckBox cb = helper.getView(R.id.cb);
        cb.setChecked(item.isSelected());
        helper.setText(R.id.tv_start, item.getAddr_from());
        helper.setText(R.id.tv_end, item.getAddr_to());
        helper.setText(R.id.tv_time, item.getCreated_at());
        TextView tvStart = helper.getView(R.id.tv_start);
        TextView tvEnd = helper.getView(R.id.tv_end);
        // Putting the address views in the selected state lets long text scroll as a marquee when
        // the layout enables it.
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        helper.setText(R.id.tv_content, "体积" + item.getVolume() + "立方米；重量" + item.getWeight() + "千克;" + "货物类型：" + item.getGoods_type() + "；");

        llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                if (mListener != null) {
                    // getAdapterPosition is read at click time rather than captured at bind, so
                    // the reported position stays correct after rows move.
                    mListener.onSelectedChange(helper.getAdapterPosition(), cb.isChecked());
                }
            }
        });


        ImageView ivAvatar = helper.getView(R.id.iv);
        // The avatar value is a path, and it is appended to the base file URL.
        GlideImage.getInstance().displayRound(ivAvatar, UrlConstants.getBaseFileUrl() + item.getShipper().getAvatar());
    }

    private onSelectedChangeListener mListener;

    public DriverCbOrderAdapter setonSelectedChangeListener(onSelectedChangeListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public interface onSelectedChangeListener {
        void onSelectedChange(int position, boolean selected);
    }
}
