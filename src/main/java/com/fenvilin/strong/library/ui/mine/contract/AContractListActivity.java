/*
 * Sets the list screen's title and makes the title bar's left button close the activity;
 * initAdapter and requestData do nothing.
 */
package com.fenvilin.strong.library.ui.mine.contract;

import android.os.Bundle;
import android.view.View;

import com.fenvilin.strong.library.base.BaseListActivity;

public class AContractListActivity extends BaseListActivity
{
	@Override
	public void initAdapter()
	{

	}

	@Override
	public void initView2(Bundle savedInstanceState)
	{
		titleBar.setTitleText("合同").setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popActivity();
			}
		});
	}

	@Override
	public void requestData()
	{

	}
}
