/*
 * Lists transaction history on the shared list base: initAdapter builds a CashHistoryAdapter over
 * the base's mList, and initView2 sets the title, hides the right button and makes the left button
 * close the activity.
 */
package com.fenvilin.strong.library.ui.mine.wallet;

import android.os.Bundle;
import android.view.View;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseListActivity;

public abstract class APayHistoryActivity extends BaseListActivity
{

	@Override
	public void initAdapter()
	{
		adapter = new CashHistoryAdapter(R.layout.lib_item_pay_history,mList);
	}

	@Override
	public void initView2(Bundle savedInstanceState)
	{
		titleBar.setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popActivity();
			}
		}).setTitleText("交易明细").setRightVisible(false);
	}
}
