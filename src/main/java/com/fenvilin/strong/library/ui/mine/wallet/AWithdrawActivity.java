/*
 * Takes a withdrawal amount and payout method, checks them locally and passes them to the
 * subclass. The balance bean arrives serialized in the intent under ARGS and supplies both the
 * displayed balance and the maximum amount. The three method rows act as a single choice, and the
 * submit button runs the private withdraw check before calling the abstract withdraw(amount,
 * type).
 */
package com.fenvilin.strong.library.ui.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.cash.CashBean;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 余额提现
 */

public abstract class AWithdrawActivity extends BaseActivity
{
	public static final String ARGS = "args";

	private TitleBar titleBar;
	private TextView tvWithdraw;
	private SmartRefreshLayout smartRefresh;
	private TextView tvTotal;
	private EditText et;
	private RelativeLayout rlAli;
	private CheckBox cbAli;
	private RelativeLayout rlWx;
	private CheckBox cbWx;
	private RelativeLayout rlBank;
	private CheckBox cbBank;
	/**
	 * Read from the intent in initView and used there and in withdraw; its candraw string must
	 * parse as a BigDecimal.
	 */
	private CashBean mBean;

	@Override
	public int getLayoutId()
	{
		return R.layout.lib_activity_withdraw;
	}

	@SuppressLint("CheckResult")
	@Override
	public void initView(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		if (null != intent)
		{
			mBean = (CashBean) intent.getSerializableExtra(ARGS);
		}

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
		smartRefresh = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		et = (EditText) findViewById(R.id.et);
		rlAli = (RelativeLayout) findViewById(R.id.rl_ali);
		cbAli = (CheckBox) findViewById(R.id.cb_ali);
		rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
		cbWx = (CheckBox) findViewById(R.id.cb_wx);
		rlBank = (RelativeLayout) findViewById(R.id.rl_bank);
		cbBank = (CheckBox) findViewById(R.id.cb_bank);

		et.addTextChangedListener(new NumberDecimalTextWatcher(et));
		tvTotal.setText(mBean.getCandraw()+"元");

		titleBar.setTitleText("余额提现").setRightVisible(false).setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popActivity();
			}
		});

		// Clicking a row checks its box and clears the other two; clicking the row that is already
		// checked changes nothing, so a row click never leaves all three boxes unchecked.
		rlAli.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!cbAli.isChecked())
				{
					cbAli.setChecked(true);
					if (cbBank.isChecked())
					{
						cbBank.setChecked(false);
					}
					if (cbWx.isChecked())
					{
						cbWx.setChecked(false);
					}
				}
			}
		});

		rlWx.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!cbWx.isChecked())
				{
					cbWx.setChecked(true);
					if (cbBank.isChecked())
					{
						cbBank.setChecked(false);
					}
					if (cbAli.isChecked())
					{
						cbAli.setChecked(false);
					}
				}
			}
		});

		rlBank.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!cbBank.isChecked())
				{
					cbBank.setChecked(true);
					if (cbAli.isChecked())
					{
						cbAli.setChecked(false);
					}
					if (cbWx.isChecked())
					{
						cbWx.setChecked(false);
					}
				}
			}
		});
		// Throttled to one tap per 500 ms and disposed on destroy, so a fast double tap submits
		// once.
		RxView.clicks(tvWithdraw).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				withdraw();
			}
		});
	}

	private void withdraw()
	{
		String amount = et.getText().toString();
		if (TextUtils.isEmpty(amount))
		{
			MToast.showText("请输入提现金额");
			return;
		}

		String canWithdraw = mBean.getCandraw();//可提现的金额
		BigDecimal inputAmount = new BigDecimal(amount);//输入的金额
		BigDecimal availableAmount = new BigDecimal(canWithdraw);//可提现的金额
		BigDecimal minAmount = new BigDecimal("0.1");//输入金额必须超过此值

		// compareTo ignores scale, so 50 and 50.00 count as equal: with candraw 50.00, an input of
		// 50.01 is rejected here while 50 passes.
		if (inputAmount.compareTo(availableAmount) > 0)
		{
			MToast.showText("输入金额不能超过可提现金额");
			return;
		}
		// The minimum is exclusive: 0.1 or 0.10 is rejected, while 0.11 is accepted.
		if (inputAmount.compareTo(minAmount) <= 0)
		{
			MToast.showText("输入金额必须超过0.1元");
			return;
		}

		//  0 支付宝 1 银行卡，微信暂不支持
		int type = 0;
		// The alipay box is checked first; if neither it nor the bank box is checked, whether the
		// weixin box is checked or none is, a toast is shown and nothing is submitted.
		if (cbAli.isChecked())
		{
			type = 0;
		} else if (cbBank.isChecked())
		{
			type = 1;
		} else
		{
			MToast.showText("暂不支持微信");
			return;
		}

		// The raw text is passed rather than the BigDecimal, so its scale and any leading zeros
		// stay as typed.
		withdraw(amount,type);
	}

	public abstract void withdraw(String amount,int type);
}
