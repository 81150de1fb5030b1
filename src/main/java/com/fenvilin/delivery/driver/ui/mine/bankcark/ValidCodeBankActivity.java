/*
 * Driver-app subclass of AValidCodeActivity whose next() override has an empty body.
 */
package com.fenvilin.delivery.driver.ui.mine.bankcark;

import com.fenvilin.strong.library.ui.mine.bankcard.AValidCodeActivity;

public class ValidCodeBankActivity extends AValidCodeActivity {
    @Override
    protected void next() {
    }
}
