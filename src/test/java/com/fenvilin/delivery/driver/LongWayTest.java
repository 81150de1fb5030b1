/*
 * Covers long-way routes. A route is added through two zone pickers on the add screen, whose
 * confirm button refuses a missing start or end. The route picker on the main screen's first tab
 * must offer five provinces and fill in the start and end text. tap and chosen read the views
 * inside one picker zone.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.view.View;

import com.fenvilin.delivery.driver.ui.mine.longway.LongWayActivity;
import com.fenvilin.delivery.driver.ui.mine.longway.LongWayAddActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LongWayTest extends MineCase {

    private static void tap(View zone, int id) {
        zone.findViewById(id).performClick();
    }

    private static boolean chosen(View zone) {
        // A zone counts as chosen when its delete control is visible and its choose control is
        // gone; deleting the zone must undo both.
        return zone.findViewById(R.id.ll_delete).getVisibility() == View.VISIBLE
                && zone.findViewById(R.id.ll_choose).getVisibility() == View.GONE;
    }

    @Test
    public void addALongWayRoute() {
        LongWayActivity list = open(LongWayActivity.class);
        // The list must hold ten rows before rl_right opens the add screen.
        rows(list, 10);
        click(list, R.id.rl_right);
        LongWayAddActivity add = next(LongWayAddActivity.class);
        View start = add.findViewById(R.id.choose_zone_first);
        View end = add.findViewById(R.id.choose_zone_second);
        assertEquals("选择出发地", text(start, R.id.tv_title));
        tap(add, R.id.tv_confirm);
        assertEquals("请选择出发地", lastToast());
        // One tap on ll_choose picks the zone shown in tv_selected, which is 北京朝阳 for the start.
        tap(start, R.id.ll_choose);
        assertEquals("北京朝阳", text(start, R.id.tv_selected));
        assertTrue(chosen(start));
        tap(add, R.id.tv_confirm);
        assertEquals("请选择目的地", lastToast());
        tap(end, R.id.ll_choose);
        assertEquals("河南郑州", text(end, R.id.tv_selected));
        // Deleting the end zone must bring the missing-destination refusal back.
        tap(end, R.id.ll_delete);
        assertFalse(chosen(end));
        tap(add, R.id.tv_confirm);
        assertEquals("请选择目的地", lastToast());
        tap(end, R.id.ll_choose);
        tap(add, R.id.tv_confirm);
        waitToast("添加成功");
    }

    @Test
    public void theRoutePickerOffersEachProvinceOnce() {
        loggedIn("13800000001");
        Activity main = startApp();
        click(main, R.id.rl_first);
        View route = main.findViewById(R.id.choose_start_end);
        // The positions 4, 1, 2 and 4, 1, 0 pick province, city and district. Each picker must
        // offer 5 provinces, and the choices must read back as 南山区 and 罗湖区 of 深圳市.
        assertEquals(5, choose(route.findViewById(R.id.rl_start), 4, 1, 2));
        assertEquals(5, choose(route.findViewById(R.id.rl_end), 4, 1, 0));
        assertEquals("深圳市 南山区", text(route, R.id.tv_start));
        assertEquals("深圳市 罗湖区", text(route, R.id.tv_end));
    }
}
