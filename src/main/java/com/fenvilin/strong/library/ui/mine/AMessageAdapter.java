/*
 * Binds each MessageBean to a list row. The row shows the content, a relative time made by
 * getFormatTime, and an icon and title chosen by the message type.
 */
package com.fenvilin.strong.library.ui.mine;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.message.MessageBean;
import com.fenvilin.strong.library.utils.DateUtil;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.text.ParseException;
import java.util.List;

public class AMessageAdapter extends BaseQuickAdapter<MessageBean,CommonViewHolder> {

    public AMessageAdapter(int layoutResId,@Nullable List<MessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, MessageBean data) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tv = helper.getView(R.id.tv_content);
        tv.setText(data.getContent());
        tv.setSelected(true);
        helper.<TextView>getView(R.id.tv_time).setText(getFormatTime(data.getCreated_at()));
        // Only types 1–4 set an icon and title. Any other type clears both, so a reused row shows
        // nothing of its last message.
        switch (data.getType()) {
            case 1:
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_third);
                tvTitle.setText("系统消息");
                break;
            case 2:
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_first);
                tvTitle.setText("接单提醒");
                break;
            case 3:
                tvTitle.setText("罚款通知");
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_forth);
                break;
            case 4:
                tvTitle.setText("到货提醒");
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_fifth);
                break;
            default:
                tvTitle.setText("");
                Glide.with(iv.getContext()).clear(iv);
                break;
        }
    }

    /**
     * Turns an age in seconds into a label. More than 3 whole days returns the raw string; 1–3
     * days gives "N天前"; otherwise whole hours give "N小时前"; otherwise more than 5 minutes gives
     * "N分钟前"; anything else gives "刚刚". For example, 90000 s gives "1天前", 7200 s gives "2小时前", 400
     * s gives "6分钟前" and 300 s gives "刚刚". A time in the future gives a negative difference and so
     * falls through to "刚刚".
     */
    private String getFormatTime(String created_at) {
        try {
            long time = DateUtil.stringToLong2(created_at);
            // Milliseconds are converted to whole seconds. Each later division truncates toward
            // zero.
            long diff = (System.currentTimeMillis() - time) / 1000;
            long day = diff / 3600 / 24;
            if (day > 3) {//三天前就显示时间
                return created_at;
            } else if (day > 0) {
                return day + "天前";
            } else {
                long hour = diff / 3600;
                if (hour > 0) {
                    return hour + "小时前";
                } else {
                    long minute = diff / 60;
                    if (minute > 5) {
                        return minute + "分钟前";
                    } else {
                        return "刚刚";
                    }
                }
            }
        } catch (ParseException e) {
            KLog.e(e.toString());
        }
        // Reached only when parsing fails, so the unparsed string is shown.
        return created_at;
    }
}
