/*
 * A header view that shows one order's from and to addresses, creation time, and a line built from
 * its volume, weight and goods type. setOrder stores the order and fills the views at once. A
 * click opens OrderInfoActivity with the stored order as the "args_id" extra, using a right-in
 * transition.
 */
package com.fenvilin.strong.library.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.OrderInfoActivity;

/**
 * @class_name: OrderHeader
 * @decribe :   用于显示订单信息
 */

public class OrderHeader extends RelativeLayout {
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvTime;
    private TextView tvContent;
    private OrderBean orderBean;
    private RelativeLayout rlHeader;

    public OrderHeader(Context context) {
        this(context, null);
    }

    public OrderHeader(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because the click handler casts it to one for
     * overridePendingTransition.
     */
    public OrderHeader(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_order_header, this, true);
        tvStart = findViewById(R.id.tv_start);
        rlHeader = findViewById(R.id.rl_header);
        tvEnd = findViewById(R.id.tv_end);
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        // If setOrder was never called, the extra is null. putExtra accepts OrderBean only because
        // it is Serializable or Parcelable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra("args_id", orderBean);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.origin);
            }
        });

    }

    /**
     * Casts rlHeader's layout params to MarginLayoutParams and sets them back, so the zero top
     * margin takes effect. Returns this for chaining.
     */
    public OrderHeader setNoMarginTop() {
        RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) rlHeader.getLayoutParams();
        params.topMargin = 0;
        rlHeader.setLayoutParams(params);
        return this;
    }

    /**
     * order must be non-null, since updateUI dereferences it right away. Returns this for
     * chaining.
     */
    public OrderHeader setOrder(OrderBean order) {
        this.orderBean = order;
        updateUI();
        return this;
    }

    private void updateUI() {
        KLog.e("order->" + orderBean.toString());
        tvStart.setText(orderBean.getAddr_from());
        tvEnd.setText(orderBean.getAddr_to());
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
        // For volume 2, weight 50 and goods type "X", this builds "体积2立方米；重量50千克;货物类型：X".
        String content = "体积" + orderBean.getVolume() + "立方米；" +
                "重量" + orderBean.getWeight() + "千克;" + "货物类型：" + orderBean.getGoods_type();
        tvContent.setText(content);
        tvTime.setText(orderBean.getCreated_at());
    }

}
