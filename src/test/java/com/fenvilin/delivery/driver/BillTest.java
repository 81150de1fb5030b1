/*
 * Checks the multi-select on the bill list, which shows eleven orders: ticking single rows,
 * select-all and deselect-all, and the count shown in the total field. Selection is changed only
 * through each row's select area and the select-all control, and read back from each row's
 * checkbox.
 */
package com.fenvilin.delivery.driver;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.fenvilin.delivery.driver.ui.mine.bill.BillListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillTest extends MineCase {

    /**
     * Reads the checkbox of the row's current view, so it reflects the latest binding.
     */
    private static boolean ticked(RecyclerView rows, int position) {
        return ((CheckBox) row(rows, position).findViewById(R.id.cb)).isChecked();
    }

    private static void toggle(BillListActivity bills, int position) {
        // Fetches the rows again on each call, so the click lands on the view currently bound to
        // that position.
        row(rows(bills, 11), position).findViewById(R.id.ll_select).performClick();
    }

    @Test
    public void pickOrdersForABill() {
        loggedIn("13800000001");
        BillListActivity bills = open(BillListActivity.class);
        RecyclerView rows = rows(bills, 11);
        assertEquals("体积2立方米；重量500千克;货物类型：重货；", text(rows, 0, R.id.tv_content));
        click(bills, R.id.tv_take_order);
        // With nothing selected, submitting only shows a toast.
        assertEquals("请至少选择一个订单", lastToast());
        toggle(bills, 0);
        toggle(bills, 2);
        assertEquals("2", text(bills, R.id.tv_total));
        toggle(bills, 0);
        assertEquals("1", text(bills, R.id.tv_total));
        rows = rows(bills, 11);
        assertFalse(ticked(rows, 0));
        assertTrue(ticked(rows, 2));
        // From one ticked row, select-all ticks all eleven; a second tap clears every row.
        click(bills, R.id.ll_select_all);
        assertEquals("11", text(bills, R.id.tv_total));
        assertTrue(ticked(rows(bills, 11), 10));
        tap(bills, R.id.ll_select_all);
        assertEquals("0", text(bills, R.id.tv_total));
        assertFalse(ticked(rows(bills, 11), 2));
        // with an order picked the selection passes; the next step is not built yet
        toggle(bills, 5);
        // Clearing the toasts first means a null toast proves this submit gave none.
        ShadowToast.reset();
        tap(bills, R.id.tv_take_order);
        assertNull(lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
