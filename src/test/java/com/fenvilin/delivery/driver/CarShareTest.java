/*
 * Exercises the car-share tab: publishing spare capacity, browsing the route list with paging and
 * refresh, and taking an order from its detail screen as a same-city or a long-way driver. Routes
 * are chosen in the picker dialog, driven by finding its ListViews and its confirm label in the
 * dialog's view tree. Every flow starts at carShareTab, which logs in and opens the main screen;
 * listOf returns the list screen's intent instead of opening it, so a test can launch it under its
 * own ActivityController. What the backend stored is read through backend.state() and
 * backend.order().
 */
package com.fenvilin.delivery.driver;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.delivery.driver.ui.carshare.CarShareDetailActivity;
import com.fenvilin.delivery.driver.ui.carshare.CarShareFragment;
import com.fenvilin.delivery.driver.ui.carshare.CarShareListActivity;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderLongWayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderShortWayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckActivity;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CarShareTest extends AppTestCase {

    @Test
    public void publishSpareCapacityChecksEachFieldThenOpensTheRoute() throws Exception {
        // Each submit is expected to fail on the first missing field, in the order origin,
        // destination, volume, weight, price.
        View tab = carShareTab("13800000001");
        submit(tab, "请选择出发地");
        pick(tab.findViewById(R.id.rl_start), "广东省", "深圳市", "南山区");
        submit(tab, "请选择目的地");
        pick(tab.findViewById(R.id.rl_end), "广东省", "深圳市", "福田区");
        submit(tab, "请输入可承载体积");
        type(tab, R.id.et_volume, "3");
        submit(tab, "请输入可承载重量");
        type(tab, R.id.et_weight, "400");
        submit(tab, "请输入预估算运费");
        // No post is stored while any required field is missing.
        assertEquals(0, backend.state().getAsJsonArray("pool_posts").size());
        type(tab, R.id.et_price, "150");
        type(tab, R.id.et_remark, "顺路可带");
        // Null skips the toast check; success is awaited on the next line instead.
        submit(tab, null);
        waitToast("发布成功");
        JsonObject post = backend.state().getAsJsonArray("pool_posts").get(0).getAsJsonObject();
        // The stored post must carry the phone, both places as city and district, the three
        // numbers and the remark, in the order of the names listed.
        assertEquals("13800000001|深圳市 南山区|深圳市 福田区|3|400|150|顺路可带",
                fields(post, "phone", "addr_from", "addr_to", "volume", "weight", "price", "content"));
        CarShareListActivity list = next(CarShareListActivity.class);
        // The list opened after publishing shows one order, 1002, for this route.
        assertEquals("[1002]", ids(list.findViewById(android.R.id.content), 1).toString());
    }

    @Test
    public void browsePagesRefreshesAndComesBackToTheFirstPage() throws Exception {
        // Eleven copies of order 1002 with ids 3001 to 3011; with 1002 itself that is twelve
        // orders, more than the ten rows of the first page.
        for (int id = 3001; id <= 3011; id++) {
            addCarShareOrder(id);
        }
        ActivityController<CarShareListActivity> controller = Robolectric.buildActivity(
                CarShareListActivity.class, listOf("13800000001", "深圳市", "南山区", "深圳市", "福田区")).setup();
        CarShareListActivity list = controller.get();
        View content = list.findViewById(android.R.id.content);
        // Newest id first: 3011 heads the first page.
        assertEquals("3011", ids(content, 10).get(0));
        SmartRefreshLayout refresh = list.findViewById(R.id.smartRefresh);

        // The twelfth copy shows only after a refresh puts 3012 at the top.
        addCarShareOrder(3012);
        refresh.autoRefresh();
        waitFor(() -> ids(content, 10).get(0).equals("3012"));
        refresh.autoLoadMore();
        // After loading more there are 13 rows: 3012 to 3001 (twelve copies) then 1002, so rows 10
        // to 12 are 3002, 3001, 1002.
        assertEquals("[3002, 3001, 1002]", ids(content, 13).subList(10, 13).toString());
        assertFalse("no more pages", refresh.autoLoadMore());

        // a row opens its detail; back on the list, it reloads from the first page
        rows(list).get(0).performClick();
        CarShareDetailActivity detail = next(CarShareDetailActivity.class);
        assertEquals("陈经理", text(detail, R.id.tv_name));
        click(detail, R.id.rl_left);
        waitFinished(detail);
        // Pausing and resuming stands for coming back from the detail screen; the list reloads its
        // first page, so 3012 is on top again.
        controller.pause().stop().restart().resume();
        assertEquals("3012", ids(content, 10).get(0));
    }

    @Test
    public void aSameCityDriverTakesTheOrderAtTheQuotePrice() throws Exception {
        // A same-city route opens the short-way quote screen, whose price is filled in as 200; the
        // stored order then holds driver 1 and freight 200.
        CarShareDetailActivity detail = detail("13800000001", "深圳市", "南山区", "深圳市", "福田区");
        assertEquals("陈经理", text(detail, R.id.tv_name));
        click(detail, R.id.tv_submit);
        OrderShortWayActivity quote = next(OrderShortWayActivity.class);
        waitFor(() -> "200".equals(text(quote, R.id.et_price)));
        click(quote, R.id.tv_submit);
        waitStarted(OrderWaitCheckActivity.class);
        assertEquals("7|1|200", fields(backend.order("1002"), "order_type", "driver_id", "freight"));
    }

    @Test
    public void aLongWayDriverTakesTheOrderWithItsOwnFreight() throws Exception {
        // A route from one city to another opens the long-way quote screen, where the driver types
        // the freight.
        CarShareDetailActivity detail = detail("13800000002", "深圳市", "宝安区", "东莞市", "南城区");
        click(detail, R.id.tv_submit);
        OrderLongWayActivity quote = next(OrderLongWayActivity.class);
        type(quote, R.id.et_price, "800");
        click(quote, R.id.tv_submit);
        waitStarted(OrderWaitCheckActivity.class);
        assertEquals("7|2|800", fields(backend.order("1005"), "order_type", "driver_id", "freight"));
    }

    /** The 拼车 tab's 拼车列表 for a route in 广东省, as it opens it (the started intent). */
    private static Intent listOf(String phone, String fromCity, String fromDistrict, String toCity, String toDistrict) {
        // The list button's started intent is returned, not launched, so callers choose how to
        // open it.
        View tab = carShareTab(phone);
        pick(tab.findViewById(R.id.rl_start), "广东省", fromCity, fromDistrict);
        pick(tab.findViewById(R.id.rl_end), "广东省", toCity, toDistrict);
        tab.findViewById(R.id.rl_right).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The car-share detail of the only order on the route, reached from the list. */
    private static CarShareDetailActivity detail(String phone, String fromCity, String fromDistrict,
                                                 String toCity, String toDistrict) {
        // Lets the list show its one row before the first row is tapped.
        CarShareListActivity list = open(listOf(phone, fromCity, fromDistrict, toCity, toDistrict));
        ids(list.findViewById(android.R.id.content), 1);
        rows(list).get(0).performClick();
        return next(CarShareDetailActivity.class);
    }

    /** Waits for the answer that starts the next screen, and checks which it is (it is not built). */
    private static void waitStarted(Class<?> type) {
        // Compares the class of the next started intent, since that screen is not opened.
        waitStarted();
        assertEquals(type.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 拼车 tab of the main screen, after a saved login of this phone. */
    private static View carShareTab(String phone) {
        loggedIn(phone);
        // The cast expects startApp to land on the main screen for a saved login; any other screen
        // fails it.
        MainActivity main = (MainActivity) startApp();
        // rl_first switches the main screen to the car-share tab.
        click(main, R.id.rl_first);
        return fragment(main, CarShareFragment.class).getView();
    }

    /** Taps 发布 (past the 500 ms tap throttle) and checks the toast it gives, if any. */
    private static void submit(View tab, String toast) {
        pause();
        click(tab, R.id.tv_submit);
        if (toast != null) {
            assertEquals(toast, lastToast());
        }
    }

    /** Opens the route picker from the row and chooses these names, one a column. */
    private static void pick(View row, String... names) {
        // The dialog may appear after the click, so waitFor holds until it is showing and holds at
        // least one ListView.
        row.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ListView> columns = views(dialog.getWindow().getDecorView(), ListView.class);
        // The c-th name is looked up in the c-th ListView found in tree order, so names go
        // province, city, district.
        for (int c = 0; c < names.length; c++) {
            ListView column = columns.get(c);
            int position = 0;
            // Linear search; a name missing from a column runs past the adapter's end and fails
            // the test there.
            while (!names[c].equals(column.getAdapter().getItem(position))) {
                position++;
            }
            // Clicks the item with a null view, using the position as id too.
            column.performItemClick(null, position, position);
        }
        // Every TextView whose text equals the confirm label is clicked.
        for (TextView tv : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if ("确定".equals(tv.getText().toString())) {
                tv.performClick();
            }
        }
        idle();
    }

    /**
     * Copies order 1002 from the backend with only the id changed, so each copy lies on the same
     * route.
     */
    private static void addCarShareOrder(int id) {
        JsonObject order = backend.order("1002");
        order.addProperty("id", String.valueOf(id));
        backend.addOrder(order);
    }

    /**
     * Only attached children: RecyclerView recycles, so rows scrolled off screen are not included.
     */
    private static List<View> rows(CarShareListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /**
     * Depth first, each view before its children, so ListViews come back in layout order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
