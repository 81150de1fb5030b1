/*
 * Tests the driver's route quotes: adding one, editing one and the form's checks, against a driver
 * who starts with two quotes, the first approved. Each test opens the list from the mine screen
 * and checks both the rows shown and what driver/getOffer returns. A route is chosen with choose,
 * one index per picker column.
 */
package com.fenvilin.delivery.driver;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceAddActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CityPriceTest extends MineCase {

    /**
     * Opens the quote list and lets its two existing quotes show before returning it.
     */
    private static CityPriceActivity quotes() {
        CityPriceActivity list = openRow(mine("13800000001"), R.id.rl_price, CityPriceActivity.class);
        rows(list, 2);
        return list;
    }

    /**
     * Both city choosers reuse one layout, so rl_start is looked up inside the chosen chooser to
     * tell them apart.
     */
    private static View city(CityPriceAddActivity add, int id) {
        return add.findViewById(id).findViewById(R.id.rl_start);
    }

    /**
     * The quote at index in the backend's list; the new quote comes after the two existing ones,
     * at index 2.
     */
    private static JsonObject quote(int index) {
        return post("driver/getOffer", "phone", "13800000001").getAsJsonArray("data").get(index).getAsJsonObject();
    }

    @Test
    public void addAQuote() {
        CityPriceActivity list = quotes();
        click(list, R.id.rl_right);
        CityPriceAddActivity add = next(CityPriceAddActivity.class);
        choose(city(add, R.id.choose_city_first), 4, 1, 3);
        choose(city(add, R.id.choose_city_second), 4, 1, 4);
        type(add, R.id.et_price, "320");
        type(add, R.id.et_price2, "210");
        // A decimal price is stored and shown as typed, "260.5".
        type(add, R.id.et_price3, "260.5");
        click(add, R.id.tv_submit);
        waitToast("添加成功");
        waitFinished(add);
        JsonObject saved = quote(2);
        assertEquals("深圳市 宝安区", saved.get("addr_from").getAsString());
        assertEquals("深圳市 龙岗区", saved.get("addr_to").getAsString());
        // The three price fields map in order to heavy, bubble and heavy_bubble.
        assertEquals("320", saved.get("heavy").getAsString());
        assertEquals("210", saved.get("bubble").getAsString());
        assertEquals("260.5", saved.get("heavy_bubble").getAsString());
        back(list);
        RecyclerView rows = rows(list, 3);
        assertEquals("价格：320元", text(rows, 2, R.id.tv_price_first));
        assertEquals("价格：210元", text(rows, 2, R.id.tv_price_second));
        assertEquals("价格：260.5元", text(rows, 2, R.id.tv_price_third));
        // A new quote is shown as under review, not approved.
        assertEquals("审核中", text(rows, 2, R.id.tv_edit));
    }

    @Test
    public void editAQuote() {
        final CityPriceActivity list = quotes();
        RecyclerView rows = rows(list, 2);
        // The first quote is approved, so tapping it opens the edit form.
        assertEquals("已通过", text(rows, 0, R.id.tv_edit));
        row(rows, 0).performClick();
        CityPriceAddActivity edit = next(CityPriceAddActivity.class);
        assertEquals("编辑报价", text(edit, R.id.tv_title));
        // The form opens filled with the quote's route and its three prices.
        assertEquals("深圳市 南山区", text(edit.findViewById(R.id.choose_city_first), R.id.tv_start));
        assertEquals("300", text(edit, R.id.et_price));
        assertEquals("200", text(edit, R.id.et_price2));
        assertEquals("250", text(edit, R.id.et_price3));
        // Only the second price changes; the backend keeps 300 and 250 for the other two, as
        // checked below.
        type(edit, R.id.et_price2, "180");
        click(edit, R.id.tv_submit);
        waitToast("修改成功");
        waitFinished(edit);
        JsonObject saved = quote(0);
        assertEquals("300", saved.get("heavy").getAsString());
        assertEquals("180", saved.get("bubble").getAsString());
        assertEquals("250", saved.get("heavy_bubble").getAsString());
        // in review again: it can't be edited until the platform decides
        back(list);
        // The list reloads after going back, so the test waits until the first row shows the
        // review state.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(rows(list, 2), 0, R.id.tv_edit).equals("审核中");
            }
        });
        row(rows(list, 2), 0).performClick();
        // A quote under review shows a toast and starts no screen.
        assertEquals("请等待审核完成", lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aQuoteIsCheckedBeforeItIsSent() {
        CityPriceActivity list = quotes();
        click(list, R.id.rl_right);
        CityPriceAddActivity add = next(CityPriceAddActivity.class);
        // Each submit fails on the first missing item, in the order origin, destination, then the
        // three prices.
        tap(add, R.id.tv_submit);
        assertEquals("请选择出发地", lastToast());
        choose(city(add, R.id.choose_city_first), 4, 1, 2);
        tap(add, R.id.tv_submit);
        assertEquals("请选择目的地", lastToast());
        choose(city(add, R.id.choose_city_second), 4, 1, 1);
        tap(add, R.id.tv_submit);
        assertEquals("请输入重货价格", lastToast());
        type(add, R.id.et_price, "300");
        tap(add, R.id.tv_submit);
        assertEquals("请输入泡货价格", lastToast());
        type(add, R.id.et_price2, "200");
        tap(add, R.id.tv_submit);
        assertEquals("请输入重泡货价格", lastToast());
        // No quote has reached the backend yet; there are still two.
        assertEquals(2, post("driver/getOffer", "phone", "13800000001").getAsJsonArray("data").size());
        // the backend refuses a route the driver already quotes
        type(add, R.id.et_price3, "250");
        tap(add, R.id.tv_submit);
        waitToast("该线路已添加");
        // The refusal keeps the form open and stores nothing.
        assertFalse(add.isFinishing());
        assertEquals(2, post("driver/getOffer", "phone", "13800000001").getAsJsonArray("data").size());
    }
}
