/*
 * Collects the name and account to pay a withdrawal into, for an amount and payout type passed in
 * the intent. initView reads money and type, binds the views, then picks labels, hints and a
 * warning line for the type before wiring submit. Submit checks that both fields are non-empty,
 * reusing each field's hint as the toast, and hands both values plus type and money to the
 * subclass's withdraw.
 */
package com.fenvilin.strong.library.ui.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 请输入收款账号
 */

public abstract class AAccountActivity extends BaseActivity
{
	public static final String ARGS_MONEY = "args_money";
	public static final String ARGS_TYPE = "args_type";
	private EditText etFirst;
	private EditText et;
	private RelativeLayout rlClearFirst;
	private RelativeLayout rlClearSecond;
	private TextView tvInfo;
	private TextView tvMoney;
	private TitleBar titleBar;
	private TextView tvRight;
	private TextView tvFirst;
	private TextView tvSecond;
	private TextView tvSubmit;
	/**
	 * Shown as received and passed to withdraw unchanged; stays null if the intent has no
	 * ARGS_MONEY extra.
	 */
	private String money;
	/**
	 * 0 selects the alipay texts and 1 the bank card texts; a missing extra also gives 0.
	 */
	private int type = 0;
	/**
	 * Filled by the type switch in initView and read again on submit, where an empty field shows
	 * its hint as the toast.
	 */
	private String firstHint = "";
	private String secondHint = "";
	private String firstLabel = "";
	private String secondLabel = "";

	@Override
	public int getLayoutId()
	{
		return R.layout.lib_activity_account;
	}

	@SuppressLint("CheckResult")
	@Override
	public void initView(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		if (null != intent)
		{
			money = intent.getStringExtra(ARGS_MONEY);
			type = intent.getIntExtra(ARGS_TYPE, 0);
		}

		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvFirst = (TextView) findViewById(R.id.tv_first);
		etFirst = (EditText) findViewById(R.id.et_first);
		rlClearFirst = (RelativeLayout) findViewById(R.id.rl_clear_first);
		tvSecond = (TextView) findViewById(R.id.tv_second);
		et = (EditText) findViewById(R.id.et);
		rlClearSecond = (RelativeLayout) findViewById(R.id.rl_clear_second);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);

		titleBar.setTitleText("请输入提现账号").setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popActivity();
			}
		});
		// Each clear button empties only its own field, throttled to one tap per 500 ms and
		// disposed on destroy.
		RxView.clicks(rlClearFirst).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				etFirst.setText("");
			}
		});
		RxView.clicks(rlClearSecond).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				et.setText("");
			}
		});

		String infoStr = "";
		tvMoney.setText(money);
		// Any type other than 0 or 1 matches no case, leaving the info line, labels and hints as
		// empty strings.
		switch (type)
		{
			case 0://支付宝

				infoStr = "·支付宝账号或姓名输入错误将无法提现到账";
				firstHint = "请输入支付宝姓名";
				secondHint = "请输入支付宝账号";
				firstLabel = "姓名";
				secondLabel = "支付宝";

				break;
			case 1://银行

				infoStr = "·银行卡卡号或姓名输入错误将无法提现到账";
				firstHint = "请输入持卡人姓名";
				secondHint = "请输入银行卡卡号";
				firstLabel = "姓名";
				secondLabel = "银行卡";

				break;
		}

		tvInfo.setText(infoStr);
		tvFirst.setText(firstLabel);
		tvSecond.setText(secondLabel);
		etFirst.setHint(firstHint);
		et.setHint(secondHint);

		// Fields are checked in order, so with both empty only the first field's hint is shown;
		// values are not trimmed, so an entry of only spaces passes the check.
		RxView.clicks(tvSubmit).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {

				String first = etFirst.getText().toString();
				if (TextUtils.isEmpty(first))
				{
					MToast.showText(firstHint);
					return;
				}

				String second = et.getText().toString();
				if (TextUtils.isEmpty(second))
				{
					MToast.showText(secondHint);
					return;
				}

				withdraw(first,second,type,money);
			}
		});
	}

	protected abstract void withdraw(String first,String second,int type,String money);
}
