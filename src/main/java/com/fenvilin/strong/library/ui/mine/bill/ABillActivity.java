/*
 * Abstract invoice-request screen that collects invoice details for the orders in the "ids" extra
 * and hands them to a subclass. initView binds the views, wires the two selection pairs and the
 * submit button, shows the loading page and calls getData(). The subclass must answer with
 * onGetInfoSuccess, which stores mBean and fills the form, or onGetInfoFailure, which offers a
 * retry. updateHideStatus turns the checkbox state into row visibility. submit() then reads that
 * visibility to decide which fields are required before building the parameter map for
 * submit(HashMap).
 */
package com.fenvilin.strong.library.ui.mine.bill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.BillInfoBean;
import com.fenvilin.strong.library.utils.PhoneUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.ChooseZoneAddress;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：发票
 */
public abstract class ABillActivity extends BaseActivity {

    /**
     * Intent extra key; its value becomes ids and is sent unchanged as "order_id".
     */
    public static final String ARGS_IDS = "ids";
    private TitleBar titleBar;
    private PageManager pm;
    private LinearLayout llLeft;
    private CheckBox cbLeft;
    private TextView tvLeft;
    private LinearLayout llRight;
    private CheckBox cbRight;
    private TextView tvRight;
    private CheckBox cbFirst;
    private CheckBox cbSecond;
    private EditText etFirst;
    private RelativeLayout rlTax;
    private EditText etTax;
    private EditText etContent;
    private TextView tvPrice;
    private EditText etMore;
    private LinearLayout llCompany;
    private EditText etBank;
    private EditText etBankAccount;
    private EditText etPhone;
    private EditText etCompanyAddress;
    private RelativeLayout rlReceivePerson;
    private EditText etReceivePerson;
    private RelativeLayout rlReceivePhone;
    private EditText etReceivePhone;
    private RelativeLayout rlReceiveAddress;
    private EditText etReceiveAddress;
    private ChooseZoneAddress rlReceiveZone;
    private RelativeLayout rlEmail;
    private EditText etEmail;
    private TextView tvRegister;
    /**
     * Null when the activity was started without an intent or without the extra.
     */
    protected String ids;
    /**
     * Set only by onGetInfoSuccess; updateUI and submit() read the price from it.
     */
    protected BillInfoBean mBean;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_bill;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {

        // Reads the order ids first, so they are in place before getData() runs at the end of this
        // method.
        Intent intent = getIntent();
        if (intent != null) {
            ids = intent.getStringExtra(ARGS_IDS);
        }

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pm = (PageManager) findViewById(R.id.pm);


        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        cbLeft = (CheckBox) findViewById(R.id.cb_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        cbRight = (CheckBox) findViewById(R.id.cb_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        cbFirst = (CheckBox) findViewById(R.id.cb_first);
        cbSecond = (CheckBox) findViewById(R.id.cb_second);
        etFirst = (EditText) findViewById(R.id.et_first);
        rlTax = (RelativeLayout) findViewById(R.id.rl_tax);
        etTax = (EditText) findViewById(R.id.et_tax);
        etContent = (EditText) findViewById(R.id.et_content);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        etMore = (EditText) findViewById(R.id.et_more);
        llCompany = (LinearLayout) findViewById(R.id.ll_company);
        etBank = (EditText) findViewById(R.id.et_bank);
        etBankAccount = (EditText) findViewById(R.id.et_bank_account);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCompanyAddress = (EditText) findViewById(R.id.et_company_address);
        rlReceivePerson = (RelativeLayout) findViewById(R.id.rl_receive_person);
        etReceivePerson = (EditText) findViewById(R.id.et_receive_person);
        rlReceivePhone = (RelativeLayout) findViewById(R.id.rl_receive_phone);
        etReceivePhone = (EditText) findViewById(R.id.et_receive_phone);
        rlReceiveAddress = (RelativeLayout) findViewById(R.id.rl_receive_address);
        etReceiveAddress = (EditText) findViewById(R.id.et_receive_address);
        rlReceiveZone = (ChooseZoneAddress) findViewById(R.id.rl_receive_zone);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvRegister = (TextView) findViewById(R.id.tv_register);

        titleBar.setTitleText("我的发票").setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popActivity();
            }
        });

        // Left and right panels act as a radio pair. Only the first click in each 500 ms passes,
        // and the subscription ends on DESTROY. A click on the already-checked panel does nothing;
        // otherwise the two panels swap check state, text color and background, and the visible
        // rows are refreshed.
        RxView.clicks(llLeft).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (cbLeft.isChecked()) {
                    return;
                }
                cbLeft.setChecked(true);
                tvLeft.setTextColor(Color.parseColor("#75c1dd"));
                llLeft.setBackgroundResource(R.drawable.shape_bill);
                cbRight.setChecked(false);
                tvRight.setTextColor(Color.parseColor("#333333"));
                llRight.setBackgroundResource(R.drawable.shape_bill_grey);
                updateHideStatus();
            }
        });
        // Same as the left panel, mirrored; choosing this panel reveals the receiver rows through
        // updateHideStatus.
        RxView.clicks(llRight).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (cbRight.isChecked()) {
                    return;
                }
                cbRight.setChecked(true);
                llRight.setBackgroundResource(R.drawable.shape_bill);
                tvRight.setTextColor(Color.parseColor("#75c1dd"));
                cbLeft.setChecked(false);
                tvLeft.setTextColor(Color.parseColor("#333333"));
                llLeft.setBackgroundResource(R.drawable.shape_bill_grey);
                updateHideStatus();
            }
        });
        // Checking one box unchecks the other. The other's listener then gets false and checks
        // nothing, so there is no loop. Unchecking a box does not check its partner, so both can
        // end up unchecked; the tax row is then hidden and rise becomes "1".
        cbFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSecond.setChecked(false);
                }
                updateHideStatus();
            }
        });
        cbSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbFirst.setChecked(false);
                    updateHideStatus();
                }
            }
        });
        // Throttled like the panels so a quick double tap cannot run validation and submission
        // twice.
        RxView.clicks(tvRegister).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit();
            }
        });

        // The page stays in the loading state until the subclass calls one of the onGetInfo
        // callbacks.
        pm.showLoading();
        getData();
    }

    /**
     * Derives row visibility from the checkboxes: cbFirst controls the tax row, and cbRight
     * controls the four receiver rows. submit() checks visibility rather than the checkboxes, so
     * this must run after each selection change.
     */
    private void updateHideStatus() {
        if (cbFirst.isChecked()) {
            rlTax.setVisibility(View.VISIBLE);
        } else {
            rlTax.setVisibility(View.GONE);
        }
        if (cbRight.isChecked()) {
            rlReceiveAddress.setVisibility(View.VISIBLE);
            rlReceivePerson.setVisibility(View.VISIBLE);
            rlReceivePhone.setVisibility(View.VISIBLE);
            rlReceiveZone.setVisibility(View.VISIBLE);
        } else {
            rlReceiveAddress.setVisibility(View.GONE);
            rlReceivePerson.setVisibility(View.GONE);
            rlReceivePhone.setVisibility(View.GONE);
            rlReceiveZone.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the fields in a fixed order and fills the map as it goes. The first empty or
     * invalid required field shows a toast and returns without calling submit(params), so the
     * partly filled map is dropped. Example: with the right panel and cbFirst checked, type is "2"
     * and rise is "2". Title, tax number, content, receiver name, a valid phone, zone and address
     * are then required, and email is optional.
     */
    private void submit() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", ids);
        params.put("price", mBean.getPrice());
        params.put("type", cbLeft.isChecked() ? "1" : "2");
        // Any state other than cbFirst checked gives "1", including both boxes unchecked.
        params.put("rise", cbFirst.isChecked() ? "2" : "1");

        String firstStr = etFirst.getText().toString();
        if (TextUtils.isEmpty(firstStr)) {
            MToast.showText("请输入发票抬头");
            return;
        }
        params.put("rise_content", firstStr);

        // Tied to cbFirst through updateHideStatus, so the tax number is required only when the
        // tax row is shown.
        if (rlTax.getVisibility() == View.VISIBLE) {
            String taxStr = etTax.getText().toString();
            if (TextUtils.isEmpty(taxStr)) {
                MToast.showText("请输入税号");
                return;
            }
            params.put("taxa", taxStr);
        }
        String contentStr = etContent.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            MToast.showText("请输入发票内容");
            return;
        }
        params.put("coment", contentStr);

        // Optional remark, added only when something was typed.
        String addCommentStr = etMore.getText().toString();
        if (!TextUtils.isEmpty(addCommentStr)) {
            params.put("add_comment", addCommentStr);
        }

        if (rlReceivePerson.getVisibility() == View.VISIBLE) {
            String personName = etReceivePerson.getText().toString();
            if (TextUtils.isEmpty(personName)) {
                MToast.showText("请输入收件人");
                return;
            }
            params.put("receive_name", personName);
        }

        // The receiver phone must be non-empty and also pass PhoneUtils.isValidPhone.
        if (rlReceivePhone.getVisibility() == View.VISIBLE) {
            String phoneStr = etReceivePhone.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                MToast.showText("请输入收件人电话");
                return;
            } else if (!PhoneUtils.isValidPhone(phoneStr)) {
                MToast.showText("请输入正确的收件人电话");
                return;
            }
            params.put("receive_phone", phoneStr);
        }

        // The zone comes from the ChooseZoneAddress widget, not from a text field.
        if (rlReceiveZone.getVisibility() == View.VISIBLE) {
            String zone = rlReceiveZone.getFromSite();
            if (TextUtils.isEmpty(zone)) {
                MToast.showText("请选择所在地区");
                return;
            }
            params.put("receive_area", zone);
        }

        if (rlReceiveAddress.getVisibility() == View.VISIBLE) {
            String address = etReceiveAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                MToast.showText("请输入详细地址");
                return;
            }
            params.put("receive_address", address);
        }

        // Email is required when the left panel (type "1") is chosen; otherwise it is sent only if
        // filled in.
        String emailStr = etEmail.getText().toString();
        if (cbLeft.isChecked()) {
            if (TextUtils.isEmpty(emailStr)) {
                MToast.showText("请输入邮箱地址");
                return;
            }
            params.put("email", emailStr);
        } else {
            if (!TextUtils.isEmpty(emailStr)) {
                params.put("email", emailStr);
            }
        }
        submit(params);
    }

    /**
     * The subclass loads the invoice info and must report back through onGetInfoSuccess or
     * onGetInfoFailure.
     */
    protected abstract void getData();

    /**
     * Called only with a map that passed every check in submit().
     */
    protected abstract void submit(HashMap<String, Object> params);

    /**
     * Stores the bean before updateUI reads it, then switches the page manager from loading to
     * content.
     */
    protected void onGetInfoSuccess(BillInfoBean bean) {
        this.mBean = bean;
        updateUI();
        pm.showContent();
    }

    /**
     * The price is always shown. The title and tax number are prefilled only when the server
     * values are non-empty; otherwise the fields keep what they already hold.
     */
    private void updateUI() {
        tvPrice.setText(mBean.getPrice());
        if (!TextUtils.isEmpty(mBean.getRise_content())) {
            etFirst.setText(mBean.getRise_content());
        }
        if (!TextUtils.isEmpty(mBean.getTaxa())) {
            etTax.setText(mBean.getTaxa());
        }
    }

    /**
     * Shows the error page with a retry that goes back to loading and calls getData() again, and
     * toasts the message.
     */
    protected void onGetInfoFailure(String msg) {
        pm.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm.showLoading();
                getData();
            }
        });
        MToast.showText(msg);
    }

    @Override
    protected void onDestroy() {
        // Releases the zone widget before the base activity's own teardown.
        rlReceiveZone.onDestroy();
        super.onDestroy();
    }
}
