/*
 * Drives the driver app through the pickup stage of an order under Robolectric: the order's
 * earlier steps are posted straight to the test backend, and the later screens are reached by
 * tapping. The helpers build on each other. take accepts an order as driver 1 at freight 500 and
 * posts each given auditOffer step, and order1001 fixes the id. atPickup adds the booked time and
 * the arrival, and extraFee adds a reported mismatch asking 200 more plus the platform's answer.
 * Each test opens the screen the app picks for that state, acts on it, and checks both the screen
 * reached and the order's fields in the backend.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderExceptionActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderFragment;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnTakeGoodsWayActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnWayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderInDoorTimeActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderPackageSendActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckSecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPaySecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.PriceNotPassSecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.indoor.AddFeeActivity;
import com.fenvilin.delivery.driver.ui.takeorder.indoor.PickGoodsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickup: booking the time, arriving, confirming or disputing the goods, loading. */
public class PickupTest extends AppTestCase {

    /** Order 1001 (整车, shipper 王先生) taken by driver 1 at 500, moved on by the other parties. */
    private static void order1001(String... steps) {
        take("1001", steps);
    }

    private static void take(String id, String... steps) {
        // The accepting phone and accept_id are those of the driver that openFromOrders logs in,
        // so the order shows in that driver's list. The freight of 500 is what bookThePickupTime
        // and loadAndDepart later read back as the price.
        post("order/acceptOrder", "id", id, "phone", "13800000001", "accept", "driver",
                "accept_id", "1", "order_type", "7", "freight", "500");
        // Steps are posted in the given order, and each must answer code 200. A refused transition
        // therefore fails here, before any screen opens, rather than later as a wrong screen.
        for (String step : steps) {
            assertEquals("200", post("order/auditOffer", "id", id, "type", step).get("code").getAsString());
        }
    }

    /** Order 1001 paid by the shipper, its time booked and the driver arrived at the pickup: 31. */
    private static void atPickup() {
        order1001("16", "22");
        // The booking and the arrival are posted directly, without their screens. The tests that
        // start from here cast the opened screen to PickGoodsActivity.
        post("order/appoint", "id", "1001", "appoint_time", "2030-01-01 08:00");
        post("order/driverArrivePickAddress", "id", "1001");
    }

    /** At the pickup the driver reported the goods and asked 200 more; the platform answered. */
    private static void extraFee(String answer) {
        atPickup();
        post("order/operateOrder", "id", "1001", "type", "pickUpUnConform", "add_price", "200",
                "true_photo", "[\"goods_1.png\"]", "true_comment", "");
        // The answer is a single auditOffer step. 43 leads to the counter-price screen in
        // refuseThePlatformsExtraFreight, and 49 followed by 55 leads to the loading screen in
        // loadAndDepart.
        post("order/auditOffer", "id", "1001", "type", answer);
    }

    /** Driver 1 starts the app and taps the order on top of the 订单 tab: the screen of its state. */
    private static Activity openFromOrders() {
        // The login has to be saved before startApp. Without it the app lands on the login screen,
        // as StartTest shows, and there is no orders tab to tap.
        loggedIn("13800000001");
        return tapOrder(startApp());
    }

    /** On the main screen, 订单 → 全部, a tap on the top row (the order changed last). */
    private static Activity tapOrder(Activity main) {
        click(main, R.id.rl_second);
        // The page is taken as child fragment 0, so this relies on the 全部 page being added first.
        // TakeOrderTest.tapOrder finds the page by its ARGS_TYPE argument instead.
        Fragment all = fragment(main, OrderFragment.class).getChildFragmentManager().getFragments().get(0);
        final RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        // The list loads asynchronously, and before any row exists getChildAt(0) would give null
        // and the click would fail.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Any started screen is accepted here; the caller casts it to the screen its state should
        // produce, so a wrong state fails as a ClassCastException.
        return opened(Activity.class);
    }

    /** Taps the grid's add tile, picks a new PNG in the gallery and waits for its upload. */
    private static void addPhoto(Activity screen) {
        // Pending work settles first, so the grid already reflects any earlier photo or deletion
        // before its last child is picked.
        idle();
        RecyclerView grid = screen.findViewById(R.id.add_photo).findViewById(R.id.recyclerView);
        // While fewer than nine photos are shown, the last child is the add tile.
        // aFullPhotoGridSendsAllNinePhotos only calls this while a slot is free: before the ninth
        // photo, and again after one deletion.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        pickFromGallery(screen);
        // The upload shows a dialog, and waiting for it to close makes sure the photo's upload
        // name (upload_1.png, upload_2.png and so on, in upload order) exists before the next
        // photo or the submit.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());
    }

    private static String state() {
        // order_type is read straight from the backend, so the check does not depend on what any
        // screen shows.
        return backend.order("1001").get("order_type").getAsString();
    }

    @Test
    public void bookThePickupTime() throws Exception {
        order1001("16", "22");
        OrderInDoorTimeActivity screen = (OrderInDoorTimeActivity) openFromOrders();
        // The booking screen shows the freight the order was accepted at in take.
        assertEquals("500", text(screen, R.id.et_price));
        // Submitting without a time is refused with a toast, and the screen stays open.
        tap(screen, R.id.tv_submit);
        waitToast("请选择预约时间");

        click(screen, R.id.rl_time);
        // The picker's default choice is confirmed without moving it, so the exact time is not
        // known. Only its length of 16 is checked, which is the length of the yyyy-MM-dd HH:mm
        // form the other tests post.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        String time = text(screen, R.id.tv_subscribe_time);
        assertEquals(16, time.length());
        tap(screen, R.id.tv_submit);
        opened(OrderOnTakeGoodsWayActivity.class);
        assertEquals("25", state());
        // The backend stores exactly the text that the screen showed.
        assertEquals(time, backend.order("1001").get("appoint_time").getAsString());
    }

    @Test
    public void driveToThePickupAndArrive() throws Exception {
        order1001("16", "22");
        post("order/appoint", "id", "1001", "appoint_time", "2030-01-01 08:00");
        OrderOnTakeGoodsWayActivity screen = (OrderOnTakeGoodsWayActivity) openFromOrders();
        // the shipper's avatar, loaded from the file URL of his avatar
        waitFor(() -> ((ImageView) screen.findViewById(R.id.iv)).getDrawable() != null);
        assertEquals("发 货 人 ：王先生", text(screen, R.id.tv_person));
        assertEquals("深圳市南山区科技园科苑路1号", text(screen, R.id.tv_goods_end_site));
        assertEquals("距装货还有：", text(screen, R.id.tv_label));
        // Each tap is checked right after it, because getNextStartedActivity reads the next
        // started intent off the shadow application. Calling the shipper starts a dial intent with
        // a tel: URI.
        tap(screen, R.id.rl_phone);
        assertEquals("tel:13900000001", shadowOf(app()).getNextStartedActivity().getDataString());
        tap(screen, R.id.rl_site);
        // Only the geo: prefix up to the '?' is compared, so whatever query follows the pickup's
        // coordinates may vary.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("geo:22.5405,113.9344?"));
        // Arriving through the screen reaches state 31, the same state atPickup reaches by posting
        // driverArrivePickAddress.
        tap(screen, R.id.tv_arrive);
        opened(PickGoodsActivity.class);
        assertEquals("31", state());
    }

    @Test
    public void aContractClientCannotBeCalledOrMessaged() throws Exception {
        // Order 1002 goes through the same steps as 1001, but the app refuses to contact its
        // client.
        take("1002", "16", "22");
        post("order/appoint", "id", "1002", "appoint_time", "2030-01-01 08:00");
        OrderOnTakeGoodsWayActivity screen = (OrderOnTakeGoodsWayActivity) openFromOrders();
        tap(screen, R.id.rl_phone);
        waitToast("不支持联系合同制客户");
        // Clearing the recorded toasts means the second waitToast can only pass on a toast raised
        // by the message button, not on the one left by the phone button.
        ShadowToast.reset();
        click(screen, R.id.iv_msg);
        waitToast("不支持联系合同制客户");
        // Neither button started an activity; in driveToThePickupAndArrive the phone button
        // started a dial intent.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void confirmTheGoodsWithPhotos() throws Exception {
        atPickup();
        PickGoodsActivity screen = (PickGoodsActivity) openFromOrders();
        // At least one photo is required before the goods can be confirmed.
        tap(screen, R.id.tv_submit);
        waitToast("请上传货物图片");

        addPhoto(screen);
        type(screen, R.id.et_remark, "完好");
        tap(screen, R.id.tv_submit);
        opened(OrderOnWayActivity.class);
        JsonObject order = backend.order("1001");
        assertEquals("58", order.get("order_type").getAsString());
        // goods_confirm holds the upload names as a JSON array string, not the names of the picked
        // files.
        assertEquals("[\"upload_1.png\"]", order.get("goods_confirm").getAsString());
        assertEquals("完好", order.get("confirm_comment").getAsString());
    }

    @Test
    public void aFullPhotoGridSendsAllNinePhotos() throws Exception {
        atPickup();
        PickGoodsActivity screen = (PickGoodsActivity) openFromOrders();
        // Nine photos fill the grid, after which it has no add tile, so the item count is exactly
        // the nine photos.
        for (int i = 0; i < 9; i++) {
            addPhoto(screen);
        }
        RecyclerView grid = screen.findViewById(R.id.add_photo).findViewById(R.id.recyclerView);
        assertEquals(9, grid.getAdapter().getItemCount());
        // the last photo opens in a preview of all nine
        grid.getChildAt(8).performClick();
        Intent preview = shadowOf(app()).getNextStartedActivity();
        // Tapping a photo passes its grid position and the whole list of paths to the preview.
        assertEquals(8, preview.getIntExtra("position", -1));
        assertEquals(9, ((List<?>) preview.getSerializableExtra("imagePaths")).size());
        // deleting one from the full grid brings the add tile back
        grid.getChildAt(0).performLongClick();
        // tv_dialog_right confirms the delete. Nine items now means eight photos plus the add
        // tile.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(9, grid.getAdapter().getItemCount());
        addPhoto(screen);
        tap(screen, R.id.tv_submit);
        opened(OrderOnWayActivity.class);
        // The grid lists the newest photo first. Row 0 was upload_9, the one deleted, and the
        // tenth upload takes the front, so the array runs 10, then 8 down to 1.
        assertEquals("[\"upload_10.png\",\"upload_8.png\",\"upload_7.png\",\"upload_6.png\",\"upload_5.png\","
                        + "\"upload_4.png\",\"upload_3.png\",\"upload_2.png\",\"upload_1.png\"]",
                backend.order("1001").get("goods_confirm").getAsString());
    }

    @Test
    public void reportGoodsNotAsDescribedAndAskExtraFreight() throws Exception {
        atPickup();
        PickGoodsActivity pick = (PickGoodsActivity) openFromOrders();
        // rl_right on the pick screen opens the extra-fee form.
        click(pick, R.id.rl_right);
        AddFeeActivity screen = next(AddFeeActivity.class);
        // The fee is checked before the photo. With neither given, only the fee toast appears;
        // once the fee is typed, the photo toast follows.
        tap(screen, R.id.tv_submit);
        waitToast("请输入要增加的运费");
        type(screen, R.id.et_price, "200");
        tap(screen, R.id.tv_submit);
        waitToast("请上传货物图片");

        addPhoto(screen);
        type(screen, R.id.et_remark, "实际重量1吨");
        tap(screen, R.id.tv_submit);
        OrderWaitCheckSecondActivity check = opened(OrderWaitCheckSecondActivity.class);
        JsonObject order = backend.order("1001");
        // The backend holds the asked fee, the uploaded photo and the remark exactly as sent.
        assertEquals("34", order.get("order_type").getAsString());
        assertEquals("200", order.get("add_price").getAsString());
        assertEquals("[\"upload_1.png\"]", order.get("true_photo").getAsString());
        assertEquals("实际重量1吨", order.get("true_comment").getAsString());

        // the platform reviews it (40), then offers 160 (43): the driver agrees
        post("order/auditOffer", "id", "1001", "type", "40");
        // Going back from the waiting screen and tapping the order again checks that, after step
        // 40, the app still picks the second-check waiting screen.
        check.onBackPressed();
        Activity reviewing = tapOrder(next(MainActivity.class));
        assertEquals(OrderWaitCheckSecondActivity.class, reviewing.getClass());
        reviewing.onBackPressed();
        // Step 43 carries the platform's price, and the driver's screen then shows 160 as the
        // platform price.
        post("order/auditOffer", "id", "1001", "type", "43", "price", "160");
        PriceNotPassSecondActivity price = (PriceNotPassSecondActivity) tapOrder(next(MainActivity.class));
        assertEquals("160", text(price, R.id.et_platform_price));
        // Agreeing replaces add_price 200 with the platform's 160 and moves the order on to wait
        // for payment.
        tap(price, R.id.tv_agree);
        OrderWaitPayActivity pay = opened(OrderWaitPayActivity.class);
        assertEquals("46", state());
        assertEquals("160", backend.order("1001").get("add_price").getAsString());
        // waiting for the shipper to pay the extra freight
        click(pay, R.id.rl_left);
        // Tapping the order again now opens the second waiting-for-payment screen, not the first
        // one that the agreement opened.
        assertEquals(OrderWaitPaySecondActivity.class, tapOrder(next(MainActivity.class)).getClass());
    }

    @Test
    public void refuseThePlatformsExtraFreight() throws Exception {
        extraFee("43");
        PriceNotPassSecondActivity screen = (PriceNotPassSecondActivity) openFromOrders();
        // tv_cancel refuses the counter price, and the app opens the exception screen rather than
        // returning to the list.
        tap(screen, R.id.tv_cancel);
        assertEquals("已拒绝平台二次报价", text(opened(OrderExceptionActivity.class), R.id.tv_title));
        assertEquals("47", state());
    }

    @Test
    public void loadAndDepart() throws Exception {
        extraFee("49");
        // After 49, step 55 brings the order to the loading screen.
        post("order/auditOffer", "id", "1001", "type", "55");
        OrderPackageSendActivity screen = (OrderPackageSendActivity) openFromOrders();
        // The loading screen shows the base freight of 500, the extra 200 asked in extraFee, and a
        // third amount of 0.00.
        assertEquals("500", text(screen, R.id.et_price));
        assertEquals("200", text(screen, R.id.et_price_second));
        assertEquals("0.00", text(screen, R.id.et_price_third));
        // Confirming the load reaches 58, the same state that confirmTheGoodsWithPhotos reaches.
        click(screen, R.id.tv_submit);
        opened(OrderOnWayActivity.class);
        assertEquals("58", state());
    }
}
