/*
 * Shows the wallet's total earnings and withdrawable balance, reloading them through the
 * subclass's getData each time the activity resumes. The subclass reports back through
 * onGetDataSuccess, which stores the bean and fills the texts, or onGetDataFailure, which shows a
 * retry view. The two header areas and the withdraw button forward to popActivity, goDetail and
 * withdraw.
 */
package com.fenvilin.strong.library.ui.mine.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.cash.CashBean;
import com.fenvilin.strong.library.widgets.PageManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class AWalletActivity extends BaseActivity
{
	private PageManager pm;
	private RelativeLayout rlLeft;
	private RelativeLayout rlRight;
	private TextView tvTotal;
	private TextView tvAvailable;
	private TextView tvWithdraw;

	/**
	 * Null until the first successful load; subclasses can read it in withdraw or goDetail after
	 * that.
	 */
	protected CashBean mData;

	@Override
	protected boolean isWhiteStatusBar()
	{
		return true;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.lib_activity_wallet;
	}

	@SuppressLint("CheckResult")
	@Override
	public void initView(Bundle savedInstanceState)
	{
		pm = (PageManager) findViewById(R.id.pm);
		rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
		rlRight = (RelativeLayout) findViewById(R.id.rl_right);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvAvailable = (TextView) findViewById(R.id.tv_available);
		tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);

		// All three taps are throttled to one per 500 ms and unsubscribed on destroy.
		RxView.clicks(rlRight).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				goDetail();
			}
		});
		RxView.clicks(rlLeft).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				popActivity();
			}
		});
		RxView.clicks(tvWithdraw).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				withdraw();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloading here rather than in initView refreshes the balance whenever the user comes
		// back from another screen, such as after a withdrawal.
		pm.showLoading();
		getData();
	}

	public void onGetDataSuccess(CashBean bean)
	{
		mData = bean;
		updateUI();
		pm.showContent();
	}

	/**
	 * Needs mData to be set, so it runs only from onGetDataSuccess; both amounts are shown as
	 * received, prefixed with the yuan sign.
	 */
	private void updateUI()
	{
		tvTotal.setText("¥"+mData.getProfit());//总收益
		tvAvailable.setText("可提现金额：¥"+mData.getCandraw());//可提现
	}

	public void onGetDataFailure(String msg)
	{
		// Retry shows loading again and repeats getData; the failure message itself is not
		// displayed.
		pm.showError(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pm.showLoading();
				getData();
			}
		});
	}

	public abstract void withdraw();

	public abstract void goDetail();

	protected abstract void getData();
}
