/*
 * Drives the bank-card screens end to end against the backend and checks both what the screens
 * show and what the backend then stores. Each test logs a driver in, opens a screen, types into
 * its fields, taps submit and compares the toast, the finished state or the backend's card list.
 * cards(id) reads the stored list through the same backend call the app uses, so comparing its
 * size before and after a submission shows whether that submission reached the backend.
 */
package com.fenvilin.delivery.driver;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.fenvilin.delivery.driver.ui.mine.bankcark.AddBankActivity;
import com.fenvilin.delivery.driver.ui.mine.bankcark.BankCardActivity;
import com.fenvilin.delivery.driver.ui.mine.bankcark.FillInBankActivity;
import com.fenvilin.delivery.driver.ui.mine.bankcark.ValidCodeBankActivity;
import com.fenvilin.strong.library.ui.mine.bankcard.AFillInBankActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BankCardTest extends MineCase {

    /**
     * The card number the add form accepts; the invalid number in the validation table differs
     * from it only in its last digit.
     */
    private static final String CARD = "6222021234567890128";

    /**
     * Size of the "data" array the backend returns for driver id; the tests compare it before and
     * after a refused submission.
     */
    private static int cards(String id) {
        return post("driver/bankList", "id", id).getAsJsonArray("data").size();
    }

    /**
     * Reaches the add-card form the same way addACard does, first letting the list show its one
     * existing card.
     */
    private static AddBankActivity addBank() {
        BankCardActivity list = openRow(mine("13800000001"), R.id.rl_id_card, BankCardActivity.class);
        rows(list, 1);
        click(list, R.id.rl_right);
        return next(AddBankActivity.class);
    }

    @Test
    public void addACard() {
        // The driver starts with one card, so the new card is expected at row 1 of two rows once
        // the list reloads.
        BankCardActivity list = openRow(mine("13800000001"), R.id.rl_id_card, BankCardActivity.class);
        assertEquals("中国农业银行", text(rows(list, 1), 0, R.id.tv_name));
        click(list, R.id.rl_right);
        AddBankActivity add = next(AddBankActivity.class);
        type(add, R.id.et_first, CARD);
        type(add, R.id.et, "张师傅");
        type(add, R.id.et_id_number, "440301198805051234");
        type(add, R.id.et_phone_number, "13800000001");
        ((CheckBox) add.findViewById(R.id.cb_delegate)).setChecked(true);
        click(add, R.id.tv_submit);
        waitToast("添加成功");
        waitFinished(add);
        // Returning to the list makes it show the new card; rows(list, 2) is called with the
        // expected count of two.
        back(list);
        RecyclerView rows = rows(list, 2);
        assertEquals("中国工商银行", text(rows, 1, R.id.tv_name));
        assertEquals(CARD, text(rows, 1, R.id.tv_number));
    }

    @Test
    public void aCardIsCheckedBeforeItIsSent() {
        AddBankActivity add = addBank();
        // Pairs of rows: four field values (card, holder, id number, phone), then the single toast
        // expected when they are submitted. Each step makes one more field valid, so the next
        // check in the form's order is the one that fails.
        String[][] steps = {
                {"", "", "", ""}, {"请输入银行卡号"},
                {"6222021234567890127", "", "", ""}, {"请输入正确的银行卡号"},
                {CARD, "", "", ""}, {"请输入持卡人姓名"},
                {CARD, "张师傅", "", ""}, {"请输入证件号码"},
                {CARD, "张师傅", "440301198805051234", ""}, {"请输入银行预留手机号"},
                {CARD, "张师傅", "440301198805051234", "1380000000"}, {"请输入正确格式的手机号"},
                {CARD, "张师傅", "440301198805051234", "13800000001"}, {"请勾选用户支付协议"},
        };
        // Steps by two: row i holds the inputs and row i + 1 the expected toast, so the table
        // needs an even number of rows.
        for (int i = 0; i < steps.length; i += 2) {
            type(add, R.id.et_first, steps[i][0]);
            type(add, R.id.et, steps[i][1]);
            type(add, R.id.et_id_number, steps[i][2]);
            type(add, R.id.et_phone_number, steps[i][3]);
            tap(add, R.id.tv_submit);
            assertEquals(steps[i + 1][0], lastToast());
        }
        // None of the checked submissions may reach the backend; driver 1 still has only its
        // original card.
        assertEquals(1, cards("1"));
        // the backend refuses a holder other than the certified driver; the screen stays
        type(add, R.id.et, "王五");
        ((CheckBox) add.findViewById(R.id.cb_delegate)).setChecked(true);
        tap(add, R.id.tv_submit);
        waitToast("持卡人信息与实名认证信息不符");
        assertFalse(add.isFinishing());
        assertEquals(1, cards("1"));
    }

    @Test
    public void fillInTheHolderOfAGivenCard() {
        // The card number comes in as the intent extra, so this form asks only for holder, id
        // number and the agreement.
        loggedIn("13800000002");
        FillInBankActivity fill = open(new Intent(app(), FillInBankActivity.class)
                .putExtra(AFillInBankActivity.ARGS, CARD));
        tap(fill, R.id.tv_submit);
        assertEquals("请输入持卡人姓名", lastToast());
        type(fill, R.id.et, "李师傅");
        tap(fill, R.id.tv_submit);
        assertEquals("请输入证件号码", lastToast());
        type(fill, R.id.et_id_number, "440301198707071234");
        tap(fill, R.id.tv_submit);
        assertEquals("请勾选用户支付协议", lastToast());
        ((CheckBox) fill.findViewById(R.id.cb_delegate)).setChecked(true);
        tap(fill, R.id.tv_submit);
        waitToast("添加成功");
        // bound to the logged-in driver
        assertEquals(1, cards("2"));
        // The first card stored for driver 2 must carry the number that was passed in the extra.
        assertEquals(CARD, post("driver/bankList", "id", "2").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("accountNo").getAsString());

        // The code screen is opened on its own; submitting with an empty code must leave it open.
        ValidCodeBankActivity code = open(ValidCodeBankActivity.class);
        assertEquals("填写验证码", text(code, R.id.tv_title));
        tap(code, R.id.tv_submit);
        assertFalse(code.isFinishing());
    }
}
