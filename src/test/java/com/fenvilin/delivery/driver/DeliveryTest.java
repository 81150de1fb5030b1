/*
 * Tests delivery from the orders tab: arrival, finishing with slip photos and star ratings, the
 * LTL path through a station, the record screens for each state, paging and refresh of the order
 * list, and the status screen. toOnTheWay moves an order forward with backend requests instead of
 * the UI, so each test starts on the screen it checks. ordersTab switches the main screen to the
 * orders tab and the titled page and returns that page's list once it has rows; tapRow taps a row
 * and returns whatever screen opens, which tests then check by class. State is read back as
 * order_type from order detail.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.delivery.driver.ui.orderlist.CompleteOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.FinishedOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderExceptionActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderFragment;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnWayActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OwnerReceiveOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.UpdateOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.WaitValidBillActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderInSiteActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderInSiteConfirmActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.OrderInfoActivity;
import com.fenvilin.strong.library.widgets.addphoto.AddPhotoWidget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery, finishing and the driver's order records, from the 订单 tab. */
public class DeliveryTest extends AppTestCase {

    @Test
    public void theDriverMarksArrivalAtTheDestination() {
        // Driver 1 and order 1001 are taken to on the way before the app starts.
        toOnTheWay("13800000001", "1001");
        Activity main = startApp();
        Activity onWay = tapRow(ordersTab(main, "在途中"), 0);
        assertEquals(OrderOnWayActivity.class, onWay.getClass());
        assertEquals("收 货 人 ：刘先生", text(onWay, R.id.tv_person));
        click(onWay, R.id.rl_site);
        // The site row starts a geo intent; navigatedTo keeps only its coordinates.
        assertEquals("geo:22.5333,114.0579", navigatedTo());
        click(onWay, R.id.tv_arrive);
        opened(FinishOrderActivity.class);
        // Arrival moves the order to 60 and opens the finish form.
        assertEquals("60", order("1001").get("order_type").getAsString());
    }

    @Test
    public void theDriverFinishesWithSlipPhotosAndRatings() {
        toOnTheWay("13800000001", "1001");
        // Arrival is posted straight to the backend, so the row opens the finish form directly.
        post("order/driverArriveAddress", "id", "1001");
        Activity finish = tapRow(ordersTab(startApp(), "在途中"), 0);
        assertEquals(FinishOrderActivity.class, finish.getClass());
        // Each widget's uploaded name is stored as a one-element JSON array in its own field.
        String first = addPhoto(finish, R.id.add_photo);
        String second = addPhoto(finish, R.id.add_photo2);
        // rl_fifth in the first rating gives evaluate_send 5; rl_third in the second gives
        // evaluate_accept 3.
        star(finish, R.id.starFirst, R.id.rl_fifth);
        star(finish, R.id.starSecond, R.id.rl_third);
        type(finish, R.id.et_remark, "已签收");
        click(finish, R.id.tv_submit);
        Activity finished = opened(FinishedOrderActivity.class);
        assertEquals("等待货主确认收货", title(finished));
        JsonObject o = order("1001");
        // Finishing moves the order to 61.
        assertEquals("61", o.get("order_type").getAsString());
        assertEquals("[\"" + first + "\"]", o.get("finish_photo").getAsString());
        assertEquals("[\"" + second + "\"]", o.get("finish_line_photo").getAsString());
        assertEquals("5", o.get("evaluate_send").getAsString());
        assertEquals("3", o.get("evaluate_accept").getAsString());
        assertEquals("已签收", text(finished, R.id.et_remark));
    }

    /** A contract client is neither called nor chatted with; an arrival the backend refuses is shown. */
    @Test
    public void onTheWayRefusesContractClientsAndShowsARefusedArrival() {
        toOnTheWay("13800000001", "1002");
        Activity onWay = tapRow(ordersTab(startApp(), "在途中"), 0);
        click(onWay, R.id.rl_phone);
        assertEquals("不支持联系合同制客户", lastToast());
        // Clearing toasts between the two taps makes the second assertion read the chat tap's own
        // toast.
        ShadowToast.reset();
        click(onWay, R.id.iv_msg);
        assertEquals("不支持联系合同制客户", lastToast());
        // The backend moves the order to 88 behind the open screen, so the arrival is refused and
        // no screen starts.
        post("order/auditOffer", "id", "1002", "type", "88");
        click(onWay, R.id.tv_arrive);
        waitToast("订单状态已变更，无法进行该操作");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** An LTL order bound for its station: the station's consignee, then the finish at 62. */
    @Test
    public void anLtlOrderIsDeliveredIntoTheStationAndFinishedAfterItConfirms() {
        // Order 1003 takes the station branch of toOnTheWay, with driver 2.
        toOnTheWay("13800000002", "1003");
        Activity main = startApp();
        RecyclerView rows = ordersTab(main, "在途中");
        final Activity onWay = tapRow(rows, 0);
        // The consignee loads after the screen opens; waitFor holds until the station's contact
        // shows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(onWay, R.id.tv_person).contains("周站长");
            }
        });
        assertEquals("深圳市宝安区西乡街道货运站8号", text(onWay, R.id.tv_goods_end_site));
        click(onWay, R.id.rl_phone);
        // The phone row dials the station's number, not the customer's.
        assertEquals("tel:13700000001", shadowOf(app()).getNextStartedActivity().getData().toString());
        click(onWay, R.id.rl_site);
        assertEquals("geo:22.5761,113.8657", navigatedTo());
        click(onWay, R.id.tv_arrive);
        Activity inSite = opened(FinishOrderInSiteActivity.class);
        assertEquals("等待货站确认收货", title(inSite));

        // The station's confirmation is set on the backend as 62; after a refresh the same row
        // opens the confirm screen.
        post("order/auditOffer", "id", "1003", "type", "62");
        refresh(rows);
        Activity confirm = tapRow(rows, 0);
        assertEquals(FinishOrderInSiteConfirmActivity.class, confirm.getClass());
        assertEquals("货站已确认收货", title(confirm));
        click(confirm, R.id.tv_submit);
        // Submitting with nothing filled in fails first on the online slip photo.
        waitToast("请上传线上核验单照片");
        addPhoto(confirm, R.id.add_photo);
        addPhoto(confirm, R.id.add_photo2);
        star(confirm, R.id.starFirst, R.id.rl_forth);
        star(confirm, R.id.starSecond, R.id.rl_fifth);
        click(confirm, R.id.tv_submit);
        // Finishing from the station path ends at 61, like the direct path.
        assertEquals("等待货主确认收货", title(opened(FinishedOrderActivity.class)));
        assertEquals("61", order("1003").get("order_type").getAsString());
        // rl_forth in the first rating gives evaluate_send 4.
        assertEquals("4", order("1003").get("evaluate_send").getAsString());
    }

    /** The finish form's checks, in order, and a refusal of the backend shown to the driver. */
    @Test
    public void theFinishFormChecksItsInputAndShowsARefusal() {
        toOnTheWay("13800000001", "1001");
        post("order/driverArriveAddress", "id", "1001");
        Activity finish = tapRow(ordersTab(startApp(), "在途中"), 0);
        // Each submit fails on the next missing item: online slip photo, offline slip photo,
        // shipper rating, receipt rating.
        click(finish, R.id.tv_submit);
        assertEquals("请上传线上核验单照片", lastToast());
        addPhoto(finish, R.id.add_photo);
        click(finish, R.id.tv_submit);
        assertEquals("请上传线下核验单快递照片", lastToast());
        addPhoto(finish, R.id.add_photo2);
        click(finish, R.id.tv_submit);
        assertEquals("请对货主进行评价", lastToast());
        star(finish, R.id.starFirst, R.id.rl_first);
        click(finish, R.id.tv_submit);
        assertEquals("请对收货进行评价", lastToast());
        star(finish, R.id.starSecond, R.id.rl_first);

        // With every field valid, the backend state is changed to 88 so the refusal is what the
        // driver sees.
        post("order/auditOffer", "id", "1001", "type", "88");
        click(finish, R.id.tv_submit);
        waitToast("订单状态已变更，无法进行该操作");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theRecordScreensShowEachState() {
        loggedIn("13800000001");
        Activity main = startApp();
        // In the finished tab, rows 0, 2 and 3 each open a different screen for their state; row 1
        // is not tapped.
        RecyclerView done = ordersTab(main, "已完成");
        Activity finished = tapRow(done, 0);
        assertEquals(FinishedOrderActivity.class, finished.getClass());
        assertEquals("订单已完成", title(finished));
        Activity waitBill = tapRow(done, 2);
        assertEquals(WaitValidBillActivity.class, waitBill.getClass());
        assertEquals("等待核验单", title(waitBill));
        Activity complete = tapRow(done, 3);
        assertEquals(CompleteOrderActivity.class, complete.getClass());

        // The header opens order info, whose two site rows each start a geo intent.
        click(complete, R.id.order_header);
        Activity info = next(OrderInfoActivity.class);
        assertEquals("T202404080001", text(info, R.id.tv_goods_no));
        click(info, R.id.rl_site);
        assertEquals("geo:22.5405,113.9344", navigatedTo());
        click(info, R.id.rl_receive_site);
        assertEquals("geo:22.5333,114.0579", navigatedTo());

        Activity exception = tapRow(ordersTab(main, "异常订单"), 0);
        assertEquals(OrderExceptionActivity.class, exception.getClass());
        assertEquals("订单异常", title(exception));
    }

    @Test
    public void theOwnerReceiptScreenShowsTheOwnersRemark() {
        // The screen gets order 2001 as an OrderBean extra under "args_order", with a remark set
        // locally.
        OrderBean bean = new Gson().fromJson(post("order/detail", "id", "2001").get("data"), OrderBean.class);
        bean.setFinish_comment("货已收到");
        Activity screen = open(new Intent(app(), OwnerReceiveOrderActivity.class).putExtra("args_order", bean));
        assertEquals("货主已确认收货", title(screen));
        assertEquals("货已收到", text(screen, R.id.et_remark_first));
        assertEquals("300", text(screen, R.id.et_price));
    }

    @Test
    public void myOrdersPageRefreshAndFilterByTab() {
        loggedIn("13800000001");
        Activity main = startApp();
        RecyclerView all = ordersTab(main, "全部");
        // The first page holds 10 of the driver's 12 orders; one load-more brings all 12 and a
        // further one returns false.
        assertEquals(10, all.getAdapter().getItemCount());
        SmartRefreshLayout refresh = refreshLayout(all);
        assertTrue(refresh.autoLoadMore());
        waitFor(count(all, 12));
        assertFalse(refresh.autoLoadMore());

        // Order 2010 is set to 67 on the backend; a refresh goes back to the first page of ten,
        // and the top row's status text is checked.
        post("order/auditOffer", "id", "2010", "type", "67");
        refresh(all);
        waitFor(count(all, 10));
        assertEquals("货主确认收货", text(all.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));

        RecyclerView exceptions = ordersTab(main, "异常订单");
        assertEquals(1, exceptions.getAdapter().getItemCount());
        assertEquals(OrderExceptionActivity.class, tapRow(exceptions, 0).getClass());
    }

    /** A finished car-share order, and an LTL order its station refused to pay, open their screens. */
    @Test
    public void aFinishedCarShareOrderAndAStationRefusalOpenTheirScreens() {
        // Order 1002 is taken through arrival and the end call on the backend, so it tops the
        // finished tab.
        toOnTheWay("13800000001", "1002");
        post("order/driverArriveAddress", "id", "1002");
        post("order/end", "id", "1002", "finish_photo", "[\"slip.png\"]");
        Activity finished = tapRow(ordersTab(startApp(), "已完成"), 0);
        assertEquals(FinishedOrderActivity.class, finished.getClass());
        assertEquals("订单已完成", title(finished));

        // A second driver accepts 1003 for station 7 and the backend sets it to 20, which the
        // exception tab shows.
        String driver = loggedIn("13800000002").getId();
        post("order/zeroLoadDriverAcceptOrder", "id", "1003", "station_id", "7", "order_type", "17", "driver_id", driver);
        post("order/auditOffer", "id", "1003", "type", "20");
        Activity refused = tapRow(ordersTab(startApp(), "异常订单"), 0);
        assertEquals(OrderExceptionActivity.class, refused.getClass());
        assertEquals("货站拒绝支付", title(refused));
    }

    @Test
    public void theStatusScreenSetsAnOrdersState() {
        loggedIn("13800000001");
        Activity screen = open(UpdateOrderActivity.class);
        // The tv control submits; the order id is checked first, then the state.
        click(screen, R.id.tv);
        assertEquals("请输入订单id", lastToast());
        type(screen, R.id.et_first, "2009");
        click(screen, R.id.tv);
        assertEquals("请输入状态", lastToast());
        type(screen, R.id.et_second, "62");
        click(screen, R.id.tv);
        // State 62 is refused for order 2009, and 70 is then accepted and stored.
        waitToast("该订单不是零担订单");
        type(screen, R.id.et_second, "70");
        click(screen, R.id.tv);
        waitToast("修改成功");
        assertEquals("70", order("2009").get("order_type").getAsString());
    }

    // ------------------------------------------------------------ helpers

    /** Takes an offered order to 58 (on the way) through the requests the app sends at each step. */
    private static void toOnTheWay(String phone, String id) {
        // The id of the logged-in driver is the driver id sent in the accept requests.
        String driver = loggedIn(phone).getId();
        // Order 1003 is accepted through the station call and set to 21; any other id goes through
        // a plain accept at freight 300 and two audit steps, 16 then 22.
        if ("1003".equals(id)) {
            post("order/zeroLoadDriverAcceptOrder", "id", id, "station_id", "7", "order_type", "17", "driver_id", driver);
            post("order/auditOffer", "id", id, "type", "21");
        } else {
            post("order/acceptOrder", "phone", phone, "id", id, "accept", "driver", "order_type", "7",
                    "accept_id", driver, "freight", "300");
            post("order/auditOffer", "id", id, "type", "16");
            post("order/auditOffer", "id", id, "type", "22");
        }
        // Both paths then share the appointment, arrival at pickup and pickup confirmation with
        // one goods photo.
        post("order/appoint", "id", id, "appoint_time", "2030-01-01 09:00");
        post("order/driverArrivePickAddress", "id", id);
        post("order/operateOrder", "id", id, "type", "pickUpConform", "goods_confirm", "[\"goods_1.png\"]");
    }

    private static JsonObject order(String id) {
        return post("order/detail", "id", id).getAsJsonObject("data");
    }

    /** The place of the map link just opened (geo:lat,lon). */
    private static String navigatedTo() {
        // Splitting on "?" keeps the part before any query, e.g. "geo:22.5333,114.0579".
        return shadowOf(app()).getNextStartedActivity().getData().toString().split("\\?")[0];
    }

    private static String title(Activity screen) {
        return text(screen.findViewById(R.id.titleBar), R.id.tv_title);
    }

    /**
     * A condition for waitFor that holds once the adapter has exactly n items.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    /** Opens the 订单 tab of the main screen and the tab with this title; its loaded list. */
    private static RecyclerView ordersTab(Activity main, String tab) {
        // rl_second switches the main screen to the orders tab.
        click(main, R.id.rl_second);
        Fragment orders = fragment(main, OrderFragment.class);
        // The sliding tab's first child holds one TextView per page; the one whose text matches is
        // clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.getView().findViewById(R.id.slidingTab)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tab.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        idle();
        // The page shown is the child fragment whose user-visible hint is set; waitFor holds until
        // its list has a row, so an empty page keeps it waiting.
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                final RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return list.getAdapter().getItemCount() > 0;
                    }
                });
                return list;
            }
        }
        // Reached only when no child fragment is marked visible.
        throw new AssertionError("no visible order page");
    }

    /** Taps the row and returns the screen the order's state opens. */
    private static Activity tapRow(RecyclerView list, int position) {
        // Scrolling and idling first creates the row's view holder, which otherwise can be null
        // for a row off screen.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Any Activity is accepted; the callers check its class.
        return opened(Activity.class);
    }

    private static void star(Activity screen, int starView, int star) {
        // The star view is looked up inside its own rating widget, since both widgets share the
        // star ids.
        screen.findViewById(starView).findViewById(star).performClick();
    }

    /** Adds a photo to the widget through its add tile, the gallery and the upload; the uploaded name. */
    private static String addPhoto(Activity screen, int widget) {
        final AddPhotoWidget photos = screen.findViewById(widget);
        // The list size before is kept so waitFor can tell when the upload has added an entry.
        final int before = photos.getList().size();
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        idle();
        // The tile at position before - 1 is tapped as the add tile.
        grid.findViewHolderForAdapterPosition(before - 1).itemView.performClick();
        pickFromGallery(screen);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getList().size() > before;
            }
        });
        // The first entry of the list is returned and compared by callers with the stored photo
        // name.
        return photos.getList().get(0);
    }
}
