/*
 * Shows one message passed in through the launching Intent. It reads a serialized MessageBean
 * under ARGS, fills the time and content views, and picks the icon and titles from the message
 * type. getFormatTime turns the creation timestamp into a relative label, and falls back to the
 * raw string for old or unparsable times.
 */
package com.fenvilin.strong.library.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.message.MessageBean;
import com.fenvilin.strong.library.utils.DateUtil;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.widgets.TitleBar;

import java.text.ParseException;

public abstract class AMessageDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the launcher must put the Serializable MessageBean; initView
     * reads it back with this same key.
     */
    public static final String ARGS = "args";

    private ImageView iv;
    private TitleBar titleBar;
    private TextView tvTitle2;
    private TextView tvContent;
    private TextView tvTime;
    private MessageBean messageBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_message_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            //此处获取序列化值也需要类型转换
            messageBean = (MessageBean) intent.getSerializableExtra(ARGS);
        }
        iv = findViewById(R.id.iv);
        titleBar = findViewById(R.id.titleBar);
        tvTitle2 = findViewById(R.id.tv_title2);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        // messageBean must already be set here, so the extra has to be present before the views
        // are filled.
        tvTime.setText(getFormatTime(messageBean.getCreated_at()));
        tvContent.setText(messageBean.getContent());
        // This generic title stays only for types outside 1 to 4, because each handled case below
        // overwrites it.
        titleBar.setTitleText("消息").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });
        // Types 1 to 4 each set a fixed icon and put the same label on both the title bar and the
        // second title. Any other type keeps the layout's default icon and the second title's
        // layout text.
        switch (messageBean.getType()) {
            case 1:
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_third);
                titleBar.setTitleText("系统消息");
                tvTitle2.setText("系统消息");
                break;
            case 2:
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_first);
                tvTitle2.setText("接单提醒");
                titleBar.setTitleText("接单提醒");
                break;
            case 3:
                tvTitle2.setText("罚款通知");
                titleBar.setTitleText("罚款通知");
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_forth);
                break;
            case 4:
                titleBar.setTitleText("到货提醒");
                tvTitle2.setText("到货提醒");
                GlideImage.getInstance().displayImage(iv, R.drawable.lib_fifth);
                break;
            default:
                break;

        }


    }

    /**
     * Sorts the age of created_at from the largest unit down. More than 3 whole days returns the
     * original string, 1 to 3 days gives "N天前", then whole hours, then minutes but only above 5,
     * and anything else is "刚刚". Example: 9,000,000 ms old is 0 days and 2 hours, so "2小时前"; 4
     * minutes old gives "刚刚".
     */
    private String getFormatTime(String created_at) {
        try {
            long time = DateUtil.stringToLong2(created_at);
            long delta = System.currentTimeMillis() - time;
            // Integer division truncates, so 3 days 23 hours gives d = 3 and still shows "3天前". A
            // future time gives a zero or negative delta and ends at "刚刚".
            long d = delta / 3600 / 1000 / 24;
            if (d > 3) {
                return created_at;
            } else if (d > 0) {
                return d + "天前";
            }
            long h = delta / 1000 / 3600;
            if (h > 0) {
                return h + "小时前";
            }
            long min = delta / 1000 / 60;
            if (min > 5) {
                return min + "分钟前";
            }
            return "刚刚";
        } catch (ParseException e) {
            KLog.e(e.toString());
            return created_at;
        }
    }


}
