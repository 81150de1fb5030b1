/*
 * Covers the driver's main screen and order taking under Robolectric: tabs, location reporting,
 * going on and off duty, opening offered orders, accepting, declining, answering the platform's
 * price, the waiting screens and system messages. start keeps the MainActivity controller in the
 * field main, and shown, tapOrder, moveOn and home all act on it, so start must run before them.
 * tapOrder opens an order's screen from the orders tab and pauses and stops the main screen. home
 * brings the main screen back through the open screen's back key and resumes it, so the two
 * alternate as an order moves through its states.
 */
package com.fenvilin.delivery.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvilin.delivery.driver.ui.carshare.CarShareFragment;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.message.MessageFragment;
import com.fenvilin.delivery.driver.ui.mine.MineFragment;
import com.fenvilin.delivery.driver.ui.mine.message.MessageActivity;
import com.fenvilin.delivery.driver.ui.mine.message.MessageDetailActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderExceptionActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderFragment;
import com.fenvilin.delivery.driver.ui.takeorder.CancelOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderInDoorTimeActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderLongWayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderPackageSendActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitAddPayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckSecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitInDoorActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPaySecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.PriceNotPassActivity;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderFragment;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderListActivity;
import com.fenvilin.delivery.driver.ui.takeorder.indoor.PickGoodsActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.splash.DriverSplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TakeOrderTest extends AppTestCase {

    /**
     * Set by start and read by the later helpers; each call to start replaces it with a new
     * controller.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void theMainScreenSwitchesTabsSendsTheLocationAndLeavesOnTwoBacks() {
        // The permission, the enabled provider and the last known location are all set before the
        // screen starts, so the app has a location to send.
        LocationManager lm = gpsOn();
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        MainActivity home = start("13800000001");
        // The upload is asynchronous, so the test waits until the backend records a moment under
        // this phone.
        waitFor(() -> backend.state().getAsJsonObject("moments").has("13800000001"));
        JsonObject moment = backend.state().getAsJsonObject("moments").getAsJsonObject("13800000001");
        // fields gives the named values joined by '|'; the location is sent with type driver.
        assertEquals("22.5405|113.9344|driver", fields(moment, "latitude", "longitude", "type"));

        // The take-order tab is the one shown first.
        assertEquals(TakeOrderFragment.class, shown().getClass());
        int[] tabs = {R.id.rl_first, R.id.rl_second, R.id.rl_third, R.id.rl_forth, R.id.rl_fifth};
        Class<?>[] fragments = {CarShareFragment.class, OrderFragment.class, TakeOrderFragment.class,
                MessageFragment.class, MineFragment.class};
        // The tabs are visited out of order and the loop ends on take-order, so each click has to
        // switch fragments rather than match the tab already shown.
        for (int i : new int[]{0, 1, 3, 4, 2}) {
            click(home, tabs[i]);
            assertEquals(fragments[i], shown().getClass());
        }

        // The first back key only warns; the second finishes the screen.
        home.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Location updates stay registered while the screen lives, and every listener is gone once
        // the screen is destroyed.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        main.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** Location allowed and GPS on: the location manager the app reads. */
    private static LocationManager gpsOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** A GPS fix taken now, at 22.5405, 113.9344. */
    private static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5405);
        here.setLongitude(113.9344);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** With the server out of reach, the upload at the first fix and the timer's upload fail quietly. */
    @Test
    public void locationUploadsThatFailLeaveTheAppRunning() {
        final List<Throwable> crashes = new ArrayList<>();
        // Collects the errors that RxJava would otherwise report as uncaught; the list has to stay
        // empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            LocationManager lm = gpsOn();
            start("13800000001");
            // Stopping the backend after start makes every later request fail.
            backend.stop();
            backend = null; // the next test starts it again
            shadowOf(lm).simulateLocation(here());
            // Waits 1.5 seconds of wall-clock time before checking the list.
            final long timerTicked = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > timerTicked);
            assertEquals("[]", crashes.toString());
        } finally {
            // The handler is reset even when an assertion fails, so later tests see RxJava's
            // default error handling.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void goOnDutySeeTheOfferedOrdersOpenOneAndGoOffDuty() {
        start("13800000001");
        View tab = shown().getView();
        // While the driver is off duty, the order area is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_order).getVisibility());
        // Going on duty lists the three offered orders, highest id first, and sets work_status to
        // 1.
        tab.findViewById(R.id.tv_take_order).performClick();
        assertEquals("[1006, 1002, 1001]", ids(tab, 3).toString());
        assertEquals("1", backend.account("13800000001").get("work_status").getAsString());
        // A pull-to-refresh reloads the same three orders and shows the order area.
        refresh((RecyclerView) tab.findViewById(R.id.recyclerView));
        assertEquals("[1006, 1002, 1001]", ids(tab, 3).toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_order).getVisibility());

        // After step 88 on 1006, tapping its row gives a toast instead of opening the order.
        post("order/auditOffer", "id", "1006", "type", "88");
        row(tab, 0).performClick();
        waitToast("订单已被处理");
        row(tab, 2).performClick();
        TakeOrderActivity order = opened(TakeOrderActivity.class);
        // The detail loads after the screen opens, so the texts are read only once its goods
        // number has arrived.
        waitFor(() -> text(order, R.id.tv_goods_no).equals("T202405010001"));
        assertEquals("家具|重货|6立方米|800千克|深圳市南山区科技园科苑路1号|刘先生", text(order, R.id.tv_goods_name)
                + "|" + text(order, R.id.tv_goods_type) + "|" + text(order, R.id.tv_volume)
                + "|" + text(order, R.id.tv_weight) + "|" + text(order, R.id.tv_goods_site)
                + "|" + text(order, R.id.tv_goods_owner));

        // tv_stop goes off duty: the order area hides again and work_status becomes 2.
        tab.findViewById(R.id.tv_stop).performClick();
        waitFor(() -> tab.findViewById(R.id.rl_order).getVisibility() == View.GONE);
        assertEquals("2", backend.account("13800000001").get("work_status").getAsString());
    }

    @Test
    public void goingOnDutyNeedsCertificationAndAnApprovedQuote() {
        // The first driver lacks real-name certification and the second has no quote, and each is
        // refused with its own toast. The second start replaces main, so shown() reads the newer
        // screen.
        start("13800000003");
        shown().getView().findViewById(R.id.tv_take_order).performClick();
        waitToast("请先进行实名认证");
        start("13800000004");
        shown().getView().findViewById(R.id.tv_take_order).performClick();
        waitToast("请先添加报价");
        // The refusal leaves the driver off duty.
        assertEquals("2", backend.account("13800000004").get("work_status").getAsString());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.rl_order).getVisibility());
    }

    @Test
    public void theOrderListScreenOpensAnOrderThatCanBeTaken() {
        loggedIn("13800000002");
        // The list screen is opened on its own, without the main screen. It lists driver 2's three
        // offers, and row 1 is 1004, which leads to the long-way quote form.
        TakeOrderListActivity list = open(TakeOrderListActivity.class);
        View root = list.findViewById(android.R.id.content);
        assertEquals("[1005, 1004, 1003]", ids(root, 3).toString());
        row(root, 1).performClick();
        TakeOrderActivity order = opened(TakeOrderActivity.class);
        waitFor(() -> text(order, R.id.tv_goods_no).equals("T202405010004"));
        click(order, R.id.tv_submit);
        next(OrderLongWayActivity.class);
    }

    @Test
    public void acceptALongWayOrderWithAQuote() {
        // Row 1 of driver 2's three offers is 1004, a long-way order, so submitting asks for a
        // quote instead of accepting at once.
        TakeOrderActivity order = offered("13800000002", 3, 1);
        click(order, R.id.tv_submit);
        OrderLongWayActivity quote = next(OrderLongWayActivity.class);
        assertEquals("深圳市 龙岗区", text(quote, R.id.tv_start));
        click(quote, R.id.tv_submit);
        // An empty budget is refused.
        assertEquals("请输入预算运费", lastToast());
        type(quote, R.id.et_price, "1800.5");
        // The quote is sent unrounded as 1800.5. The order then holds 7 with driver 2, and the
        // taking screen finishes behind the waiting screen.
        tap(quote, R.id.tv_submit);
        OrderWaitCheckActivity wait = opened(OrderWaitCheckActivity.class);
        assertEquals("广州市 白云区", text(wait, R.id.tv_end));
        assertTrue(order.isFinishing());
        assertEquals("7|2|1800.5", fields(backend.order("1004"), "order_type", "driver_id", "freight"));
    }

    @Test
    public void acceptAnLtlOrderForItsStation() {
        // Row 2 is 1003. Accepting it needs no quote and goes straight to waiting for payment,
        // with the order tied to station 7.
        TakeOrderActivity order = offered("13800000002", 3, 2);
        click(order, R.id.tv_submit);
        OrderWaitPayActivity wait = opened(OrderWaitPayActivity.class);
        assertEquals("等待支付", text(wait, R.id.tv_title));
        assertEquals("17|2|7", fields(backend.order("1003"), "order_type", "driver_id", "station_id"));
    }

    @Test
    public void declineAnOrderWithAReason() {
        TakeOrderActivity order = offered("13800000001", 3, 2);
        click(order, R.id.tv_cancel);
        CancelOrderActivity cancel = next(CancelOrderActivity.class);
        // An empty reason is refused and the order is left untouched in state 1.
        click(cancel, R.id.tv_submit);
        assertEquals("请输入取消订单原因", lastToast());
        assertEquals("1", fields(backend.order("1001"), "order_type"));
        type(cancel, R.id.et, "车辆故障");
        // With a reason given, the app returns to the main screen, and the order records 73, the
        // driver and the reason.
        tap(cancel, R.id.tv_submit);
        opened(MainActivity.class);
        assertEquals("订单已取消", lastToast());
        assertEquals("73|1|车辆故障", fields(backend.order("1001"), "order_type", "driver_id", "refuse_content"));
    }

    @Test
    public void answerThePlatformsCounterPrice() {
        // Both orders are taken at 2000 and countered at 1700 by step 10, so one can be accepted
        // and the other refused.
        for (String id : new String[]{"1004", "1005"}) {
            post("order/acceptOrder", "id", id, "accept", "driver", "accept_id", "2", "phone", "13800000002",
                    "order_type", "7", "freight", "2000");
            post("order/auditOffer", "id", id, "type", "10", "price", "1700");
        }
        start("13800000002");
        PriceNotPassActivity answer = (PriceNotPassActivity) tapOrder("1004", "10");
        assertEquals("2000|1700", text(answer, R.id.et_price) + "|" + text(answer, R.id.et_platform_price));
        // Agreeing sets the freight to the counter price of 1700 and moves the order to 13.
        click(answer, R.id.tv_agree);
        // home brings back the main screen that tapOrder paused, before the second order is
        // tapped.
        home(opened(OrderWaitPayActivity.class));
        assertEquals("13|1700", fields(backend.order("1004"), "order_type", "freight"));

        // Refusing opens the exception screen and moves the order to state 11.
        click(tapOrder("1005", "10"), R.id.tv_cancel);
        opened(OrderExceptionActivity.class);
        assertEquals("11", fields(backend.order("1005"), "order_type"));
    }

    @Test
    public void theWaitingScreensMoveOnWhenTheOrderMoves() {
        post("order/acceptOrder", "id", "1004", "accept", "driver", "accept_id", "2", "phone", "13800000002",
                "order_type", "7", "freight", "2000");
        start("13800000002");
        // Each moveOn posts the next step and opens the order again, so the screen follows the
        // state: 7 gives the first check screen, 16 waiting for payment, and 22 booking the time.
        Activity wait = tapOrder("1004", "7");
        assertEquals(OrderWaitCheckActivity.class, wait.getClass());
        assertEquals("深圳市 龙岗区", text(wait, R.id.tv_start));
        wait = moveOn(wait, "16");
        assertEquals(OrderWaitPayActivity.class, wait.getClass());
        assertEquals("等待货主支付", text(wait, R.id.tv_title));
        assertEquals(OrderInDoorTimeActivity.class, moveOn(wait, "22").getClass());

        post("order/appoint", "id", "1004", "appoint_time", "2030-01-01 08:30");
        // The screen is opened directly, with the order from order/detail in its args_order extra.
        // It shows the freight and the booked time.
        OrderWaitInDoorActivity door = open(new Intent(app(), OrderWaitInDoorActivity.class)
                .putExtra("args_order", order("1004")));
        assertEquals("2000|2030-01-01 08:30", text(door, R.id.et_price) + "|" + text(door, R.id.tv_subscribe_time));
        click(door, R.id.tv_submit);
        PickGoodsActivity pick = next(PickGoodsActivity.class);

        // The arrival, a mismatch report asking 300 and step 40 are posted directly. home then
        // uses pick's back key to return to the main screen.
        post("order/driverArrivePickAddress", "id", "1004");
        post("order/operateOrder", "id", "1004", "type", "pickUpUnConform", "add_price", "300",
                "true_photo", "[\"goods_1.png\"]");
        post("order/auditOffer", "id", "1004", "type", "40");
        home(pick);
        wait = tapOrder("1004", "40");
        assertEquals(OrderWaitCheckSecondActivity.class, wait.getClass());
        assertEquals("二次报价审核中|深圳市 龙岗区", text(wait, R.id.tv_title) + "|" + text(wait, R.id.tv_start));
        wait = moveOn(wait, "49");
        assertEquals(OrderWaitPaySecondActivity.class, wait.getClass());
        assertEquals("等待货主支付|深圳市 龙岗区", text(wait, R.id.tv_title) + "|" + text(wait, R.id.tv_start));
        // This screen is also opened directly and shows the asked 300. Its back key finishes it,
        // and moveOn then continues from wait.
        OrderWaitAddPayActivity addPay = open(new Intent(app(), OrderWaitAddPayActivity.class)
                .putExtra("args_order", order("1004")));
        assertEquals("审核通过|300", text(addPay, R.id.tv_title) + "|" + text(addPay, R.id.et_price));
        addPay.onBackPressed();
        assertTrue(addPay.isFinishing());
        // Step 55 leads to the loading screen.
        assertEquals(OrderPackageSendActivity.class, moveOn(wait, "55").getClass());
    }

    @Test
    public void systemMessagesOpenTheirDetailOrTheirOrder() {
        start("13800000001");
        click(main.get(), R.id.rl_message);
        MessageActivity messages = next(MessageActivity.class);
        View root = messages.findViewById(android.R.id.content);
        // Four messages are listed. Row 3 is a plain system message and opens its detail; row 2
        // carries an order and opens that order.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        row(root, 3).performClick();
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        assertEquals("系统消息|欢迎使用司机端，请保持接单状态以便及时收到订单。", text(detail, R.id.tv_title)
                + "|" + text(detail, R.id.tv_content));
        row(root, 2).performClick();
        TakeOrderActivity order = opened(TakeOrderActivity.class);
        waitFor(() -> text(order, R.id.tv_goods_no).equals("T202405010001"));
        // The read flags change on the backend asynchronously, so the test waits for message 1 and
        // then expects message 0 to be read as well.
        waitFor(() -> backend.state().getAsJsonArray("messages").get(1).getAsJsonObject().get("read").getAsInt() == 1);
        assertEquals(1, backend.state().getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app after a saved login of this phone and gives the main screen it lands on. */
    private MainActivity start(String phone) {
        loggedIn(phone);
        // With a saved login, the splash screen has to start MainActivity. Its intent is taken and
        // then cleared, so later getNextStartedActivity checks, such as the one in home, see only
        // newer starts.
        Robolectric.buildActivity(DriverSplashActivity.class).setup();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).clearNextStartedActivities();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is built from that same intent, and its controller is kept in main.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    /** The fragment of the main screen's tab now shown. */
    private Fragment shown() {
        Fragment shown = null;
        // At most one tab fragment in fl_container may be visible; the assertion fails on a second
        // visible one. The result is null when none is visible.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** A driver on duty since an earlier start: the take-order tab lists count orders; row i opened. */
    private TakeOrderActivity offered(String phone, int count, int i) {
        // The duty status is posted before start, so the list fills without any tap on
        // tv_take_order.
        post("common/workStatus", "phone", phone, "type", "driver", "status", "1");
        View tab = start(phone).findViewById(R.id.sc_take_order).getRootView();
        // The list must hold count rows before row i is tapped.
        ids(tab, count);
        row(tab, i).performClick();
        TakeOrderActivity order = opened(TakeOrderActivity.class);
        // Returns only once the detail has filled in its goods number.
        waitFor(() -> !text(order, R.id.tv_goods_no).isEmpty());
        return order;
    }

    /**
     * In the main screen's orders tab (全部), waits for the order to show in this state, taps it (the
     * app fetches it and opens the screen of its state) and gives that screen; the main screen goes
     * to the back.
     */
    private Activity tapOrder(String id, String state) {
        click(main.get(), R.id.rl_second);
        View page = null;
        // Finds the 全部 page by ARGS_TYPE "0" rather than by its position.
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if ("0".equals(f.getArguments().getString("ARGS_TYPE"))) {
                page = f.getView();
            }
        }
        final View list = page;
        // The adapter's data list is read afresh on every poll, so a reload between polls is seen.
        List<?> data = ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView))
                .getAdapter()).getData();
        waitFor(() -> {
            for (int i = 0; i < data.size(); i++) {
                // A row counts only when both its id and its state match, so a list still showing
                // the old state is waited out.
                if (((OrderBean) data.get(i)).getId().equals(id) && ((OrderBean) data.get(i)).getOrder_type().equals(state)) {
                    View row = row(list, i);
                    // the list may have reloaded meanwhile
                    if (i < data.size() && ((OrderBean) data.get(i)).getId().equals(id)) {
                        row.performClick();
                        return true;
                    }
                }
            }
            return false;
        });
        // The main screen is paused and stopped, as when another screen covers it, and next then
        // gives the newly started screen.
        waitStarted();
        main.pause().stop();
        return next();
    }

    /**
     * The other party moves the order to this state; the driver leaves the waiting screen by its
     * back key for the main screen (singleTask: the same one comes to the front and its orders tab
     * reloads on resume) and taps the order again.
     */
    private Activity moveOn(Activity wait, String state) {
        // Always acts on order 1004, the order that theWaitingScreensMoveOnWhenTheOrderMoves
        // takes.
        post("order/auditOffer", "id", "1004", "type", state);
        home(wait);
        return tapOrder("1004", state);
    }

    /**
     * Leaves the screen by its back key: it opens the main screen (singleTask: the same one comes
     * to the front) or finishes onto it; the main screen resumes and its orders tab reloads.
     */
    private void home(Activity screen) {
        screen.onBackPressed();
        Intent home = shadowOf(app()).getNextStartedActivity();
        if (home == null) {
            assertTrue(screen.isFinishing());
        } else {
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            main.newIntent(home);
        }
        // Either way, restart and resume undo the pause and stop done in tapOrder, so the orders
        // tab is live for the next tapOrder.
        main.restart().resume();
    }

    private static OrderBean order(String id) {
        // Fetches the order's detail from the backend and turns its data object into the OrderBean
        // that a screen takes as its args_order extra.
        return new Gson().fromJson(post("order/detail", "id", id).get("data"), OrderBean.class);
    }

    /** Scrolls the list under root to row i and gives its view. */
    private static View row(View root, int i) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        // Scrolling first gives rows beyond the visible area a view holder; waitFor then covers
        // the layout pass that comes before the holder exists.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
