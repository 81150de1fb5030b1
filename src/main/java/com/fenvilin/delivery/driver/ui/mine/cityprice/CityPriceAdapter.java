/*
 * Binds one intercity offer row: a numbered route label on one of three rotating backgrounds, the
 * from and to addresses, the three prices, and a text label for the audit status.
 */
package com.fenvilin.delivery.driver.ui.mine.cityprice;

import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.bean.cityprice.CityPriceBean;
import com.fenvilin.strong.library.base.CommonViewHolder;

import java.util.List;

/**
 * 司机报价adapter
 */

public class CityPriceAdapter extends BaseQuickAdapter<CityPriceBean, CommonViewHolder> {
    public CityPriceAdapter(int layoutResId, @Nullable List<CityPriceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, CityPriceBean item) {
        // Labels are 1-based while adapter positions are 0-based, so position 0 shows 线路1.
        helper.setText(R.id.tv_flag, "线路" + (helper.getAdapterPosition() + 1));
        RelativeLayout rlFlag = helper.getView(R.id.rl_flag);
        // The background cycles every three rows. For example, position 4 gives 4 % 3 = 1, which
        // selects the second shape.
        switch (helper.getAdapterPosition() % 3) {
            case 0:
                rlFlag.setBackgroundResource(R.drawable.driver_shape_price_first);
                break;
            case 1:
                rlFlag.setBackgroundResource(R.drawable.driver_shape_price_second);
                break;
            case 2:
                rlFlag.setBackgroundResource(R.drawable.driver_shape_price_third);
                break;
        }
        TextView tvStart = helper.getView(R.id.tv_start);
        TextView tvEnd = helper.getView(R.id.tv_end);
        helper.setText(R.id.tv_start, item.getAddr_from());
        helper.setText(R.id.tv_end, item.getAddr_to());
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        // The three price lines show heavy, bubble and heavy_bubble, in that order.
        helper.setText(R.id.tv_price_first, "价格：" +  item.getHeavy() + "元");
        helper.setText(R.id.tv_price_second, "价格：" +  item.getBubble() + "元");
        helper.setText(R.id.tv_price_third, "价格：" +  item.getHeavy_bubble() + "元");

        TextView tvEdit = helper.getView(R.id.tv_edit);
        String text = "";
        // Statuses 1, 2 and 3 map to under review, passed and rejected; any other value leaves the
        // label empty.
        switch (item.getAudit_status()) {
            case "1":
                text = "审核中";
                break;
            case "2":
                text = "已通过";
                break;
            case "3":
                text = "未通过";
                break;
        }
        tvEdit.setText(text);
    }
}
