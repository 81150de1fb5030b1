/*
 * Sets up the bank card list screen on top of BaseListActivity. The title bar gets an "添加" right
 * action, and a custom empty page gets its own bind button; both lead to addBankCard. The adapter
 * is built over the inherited mList with the card item layout.
 */
package com.fenvilin.strong.library.ui.mine.bankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.fenvilin.strong.library.utils.UIUtils;

public abstract class ABankCardActivity extends BaseListActivity {
    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar.setTitleText("我的银行卡")
                .setRightTextVisible(true)
                .setRightVisible(true)
                .setRightText("添加")
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addBankCard();
                    }
                })
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });
        // 设置空布局
        View inflate = UIUtils.inflate(R.layout.lib_page_empty_bank);
        // The empty listener makes the empty page clickable, so taps on its blank area stop there
        // and do nothing.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tv = inflate.findViewById(R.id.tv_bind);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBankCard();
            }
        });
        pageManager.setCustomEmptyView(inflate);
        adapter = new BankCardAdapter(R.layout.lib_item_bank_card, mList);
    }

    /**
     * Called from either the title's right action or the empty page's bind button.
     */
    protected abstract void addBankCard();
}
