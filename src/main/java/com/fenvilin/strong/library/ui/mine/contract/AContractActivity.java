/*
 * Shows an order's contract image and controls what the user can do with it. initView reads the
 * order id from the launching intent, binds the views, wires the buttons and starts loading
 * through the subclass's getData. The subclass must report back through onGetImageSuccess or
 * onGetImageFailure, which move the PageManager out of loading into either the content or a retry
 * screen. The download action runs only while the agreement checkbox is ticked; delegate has no
 * such check.
 */
package com.fenvilin.strong.library.ui.mine.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.ContractBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class AContractActivity extends BaseActivity
{
	public static final String ARGS_ID = "args_id";

	private CheckBox cb;
	private ImageView iv;
	private TextView tvDelegate;
	private TextView tvDownload;
	private TitleBar titleBar;
	private PageManager pm;

	/**
	 * Set from the intent in initView before getData is first called, so subclasses can rely on it
	 * inside getData.
	 */
	protected String orderId;
	/**
	 * Null until onGetImageSuccess stores the loaded bean.
	 */
	protected ContractBean contractBean;

	@Override
	public int getLayoutId()
	{
		return R.layout.lib_activity_contract;
	}

	@SuppressLint("CheckResult")
	@Override
	public void initView(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		if (null != intent)
		{
			// orderId stays null if the intent carries no ARGS_ID extra.
			orderId = intent.getStringExtra(ARGS_ID);
		}

		cb = (CheckBox) findViewById(R.id.cb_delegate);
		iv = (ImageView) findViewById(R.id.iv);
		tvDelegate = (TextView) findViewById(R.id.tv_delegate);
		tvDownload = (TextView) findViewById(R.id.tv_download);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		pm = (PageManager) findViewById(R.id.pm);

		titleBar.setTitleText("订单合同").setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popActivity();
			}
		});
		// throttleFirst keeps the first tap and drops further taps for 500 ms, so a fast double
		// tap acts once; bindUntilEvent disposes the subscription when the activity is destroyed.
		RxView.clicks(tvDelegate).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				delegate();
			}
		});
		RxView.clicks(tvDownload).throttleFirst(500, TimeUnit.MILLISECONDS).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				if (!cb.isChecked())
				{
					MToast.showText("请勾选货物托运协议");
					return;
				}
				download();
			}
		});
		// Loading stays visible until a subclass calls one of the two callbacks below.
		pm.showLoading();
		getData();
	}

	protected void onGetImageFailure(String msg)
	{
		MToast.showText(msg);
		// The error view's retry re-enters the same loading-then-getData cycle that initView
		// starts.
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

	protected void onGetImageSuccess(ContractBean bean) {
		contractBean = bean;
		// The full image URL is the base file URL joined directly to the bean's image path, with
		// no separator added between them.
		GlideImage.getInstance().displayImageFitCenter(iv, UrlConstants.getBaseFileUrl() + bean.getImage());
		pm.showContent();
	}

	protected abstract void delegate();

	protected abstract void download();

	protected abstract void getData();

}
