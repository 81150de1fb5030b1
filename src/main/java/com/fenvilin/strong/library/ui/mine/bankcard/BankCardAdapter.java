/*
 * Binds each BankBean to one card row, setting the bank name, card type and account number text.
 */
package com.fenvilin.strong.library.ui.mine.bankcard;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.bean.BankBean;

import java.util.List;

/***
 * @content 银行卡适配器
 */
public class BankCardAdapter extends BaseQuickAdapter<BankBean, CommonViewHolder> {

    public BankCardAdapter(int layoutResId, @Nullable List<BankBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(CommonViewHolder helper, BankBean item) {
        helper.setText(R.id.tv_name, item.getBank());
        helper.setText(R.id.tv_type, item.getCardType());
        helper.setText(R.id.tv_number, getFormatPass(item.isShowPass(), item.getAccountNo()));
    }

    private String getFormatPass(boolean isShowPass, String accountNo) {
        return accountNo;
    }
}
