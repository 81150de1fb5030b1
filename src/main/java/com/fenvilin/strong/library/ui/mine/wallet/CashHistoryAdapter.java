/*
 * Binds one withdrawal record to a row: the method code and status number are turned into display
 * text, which is shown with the time and price.
 */
package com.fenvilin.strong.library.ui.mine.wallet;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.CashHistoryBean;

import java.util.List;

public class CashHistoryAdapter extends BaseQuickAdapter<CashHistoryBean, CommonViewHolder>
{
	public CashHistoryAdapter(int layoutResId, @Nullable List<CashHistoryBean> data)
	{
		super(layoutResId, data);
	}

	@Override
	protected void convert(CommonViewHolder helper, CashHistoryBean item)
	{
		String typeStr = "";
		String type = item.getType();
		// Codes other than alipay, weixin and bank leave typeStr empty, so the title shows only
		// the suffix.
		switch (type)
		{
			case "alipay":
				typeStr = "支付宝";
				break;
			case "weixin":
				typeStr = "微信";
				break;
			case "bank":
				typeStr = "银行";
				break;
		}
		String statusStr = "";
		int status = item.getStatus();
		// Statuses outside 1 to 4 leave the status text empty.
		switch (status)
		{
			case 1:
				statusStr = "未提现";
				break;
			case 2:
				statusStr = "提现中";
				break;
			case 3:
				statusStr = "提现成功";
				break;
			case 4:
				statusStr = "提现失败";
				break;
		}

		helper.setText(R.id.tv_title, typeStr + "提现");
		helper.setText(R.id.tv_type, statusStr);
		helper.setText(R.id.tv_time, item.getCreated_at());
		// Concatenating with an empty string turns the price into text whatever its type.
		helper.setText(R.id.tv_money, item.getPrice()+"");
	}
}
