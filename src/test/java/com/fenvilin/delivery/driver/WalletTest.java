/*
 * Tests the same-city driver's wallet against the test backend: its totals, withdrawal history, an
 * Alipay withdrawal, and the checks made before a withdrawal is sent. Each test starts from
 * wallet(), which opens the wallet from that driver's mine screen and waits for its totals to
 * load. Results are read both on screen and straight from the backend through post, with candraw()
 * giving the withdrawable balance. The withdrawal tests rely on an available balance of 1280.00,
 * so each expects the backend to start from that state.
 */
package com.fenvilin.delivery.driver;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.fenvilin.delivery.driver.ui.mine.wallet.AccountActivity;
import com.fenvilin.delivery.driver.ui.mine.wallet.PayHistoryActivity;
import com.fenvilin.delivery.driver.ui.mine.wallet.WalletActivity;
import com.fenvilin.delivery.driver.ui.mine.wallet.WithdrawActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WalletTest extends MineCase {

    /** The wallet of the same-city driver, once its totals are shown. */
    private static WalletActivity wallet() {
        // Opens the wallet row and polls until the total begins with "¥", so the tests read totals
        // only once that text shows.
        final WalletActivity wallet = openRow(mine("13800000001"), R.id.rl_wallet, WalletActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(wallet, R.id.tv_total).startsWith("¥");
            }
        });
        return wallet;
    }

    private static String candraw() {
        // Asks the backend for id "1"'s withdrawable balance, formatted with two decimals, such as
        // "1280.00".
        return post("cash/canDraw", "id", "1").getAsJsonObject("data").get("candraw").getAsString();
    }

    @Test
    public void walletAndWithdrawalHistory() {
        WalletActivity wallet = wallet();
        assertEquals("¥3560.00", text(wallet, R.id.tv_total));
        assertEquals("可提现金额：¥1280.00", text(wallet, R.id.tv_available));
        click(wallet, R.id.rl_right);
        // The history must hold two rows, the newest first: a successful bank withdrawal of
        // 800.00, then an Alipay one.
        RecyclerView rows = rows(next(PayHistoryActivity.class), 2);
        assertEquals("银行提现", text(rows, 0, R.id.tv_title));
        assertEquals("800.00", text(rows, 0, R.id.tv_money));
        assertEquals("提现成功", text(rows, 0, R.id.tv_type));
        assertEquals("支付宝提现", text(rows, 1, R.id.tv_title));
    }

    @Test
    public void withdrawToAlipay() {
        final WalletActivity wallet = wallet();
        click(wallet, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        assertEquals("1280.00元", text(withdraw, R.id.tv_total));
        // The amount is typed with one decimal; the account screen echoes it as typed ("200.5"),
        // while the backend record keeps "200.50".
        type(withdraw, R.id.et, "200.5");
        click(withdraw, R.id.rl_ali);
        click(withdraw, R.id.tv_withdraw);
        AccountActivity account = next(AccountActivity.class);
        assertEquals("200.5", text(account, R.id.tv_money));
        type(account, R.id.et_first, "张三");
        type(account, R.id.et, "zhangsan@example.com");
        click(account, R.id.tv_submit);
        waitToast("提现成功");
        waitFinished(account);
        waitFinished(withdraw);
        // 1280.00 − 200.50 = 1079.50, so exactly the typed amount left the balance.
        assertEquals("1079.50", candraw());
        // The wallet's available line changes only some time after returning, so it is polled
        // rather than read at once.
        back(wallet);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(wallet, R.id.tv_available).equals("可提现金额：¥1079.50");
            }
        });
        // Element 0 of this phone's records is taken as the withdrawal just made; its type, price
        // and account must match the form.
        JsonObject record = post("cash/record", "phone", "13800000001").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("alipay", record.get("type").getAsString());
        assertEquals("200.50", record.get("price").getAsString());
        assertEquals("zhangsan@example.com", record.get("account").getAsString());
    }

    @Test
    public void aWithdrawalIsCheckedBeforeItIsSent() {
        WalletActivity wallet = wallet();
        click(wallet, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // Each pair is {typed amount, expected toast}. An empty amount is refused first, and
        // 1280.01 exceeds the 1280.00 available. 0.1 fails the rule that the amount must exceed
        // 0.1. 1280, exactly the available amount, passes the amount checks and gets the toast
        // later also shown after picking the WeChat row.
        String[][] steps = {
                {"", "请输入提现金额"}, {"1280.01", "输入金额不能超过可提现金额"},
                {"0.1", "输入金额必须超过0.1元"}, {"1280", "暂不支持微信"},
        };
        for (String[] step : steps) {
            type(withdraw, R.id.et, step[0]);
            tap(withdraw, R.id.tv_withdraw);
            assertEquals(step[1], lastToast());
        }
        click(withdraw, R.id.rl_wx);
        tap(withdraw, R.id.tv_withdraw);
        assertEquals("暂不支持微信", lastToast());
        click(withdraw, R.id.rl_bank);
        tap(withdraw, R.id.tv_withdraw);
        AccountActivity account = next(AccountActivity.class);
        // The account form checks the holder name first and only then the card number.
        tap(account, R.id.tv_submit);
        assertEquals("请输入持卡人姓名", lastToast());
        type(account, R.id.et_first, "张师傅");
        tap(account, R.id.tv_submit);
        assertEquals("请输入银行卡卡号", lastToast());
        // None of the refused attempts above touched the backend balance.
        assertEquals("1280.00", candraw());
        // meanwhile part of the balance is drawn elsewhere: the backend's refusal is shown
        post("cash/draw", "id", "1", "main_type", "driver", "price", "100", "type", "alipay",
                "alipay", "a@example.com", "alipay_name", "张师傅");
        // The form still asks for 1280 while only 1180.00 is now available, so the backend refuses
        // it.
        type(account, R.id.et, "6228480012345678901");
        tap(account, R.id.tv_submit);
        waitToast("提现金额不能超过可提现金额");
        // A refused submit keeps the account screen open.
        assertFalse(account.isFinishing());
        // 1280.00 − 100 = 1180.00: only the outside draw was taken.
        assertEquals("1180.00", candraw());
    }
}
