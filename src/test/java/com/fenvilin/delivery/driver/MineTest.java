/*
 * Tests the 我的 tab of the main screen and the screens its rows open. Ten tests start from a saved
 * login for PHONE. Two start from the splash screen with no login, with the main screen beneath
 * the login screen, and the image viewer test opens its screen directly. savedLogin drops the
 * LoginManager singleton, so a check reads the stored login instead of the object the app changed
 * in memory. hasImage and contentShown build conditions that waitFor checks while images and page
 * data load.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.delivery.driver.ui.login.LoginActivity;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.mine.FeedbackActivity;
import com.fenvilin.delivery.driver.ui.mine.InviteCodeActivity;
import com.fenvilin.delivery.driver.ui.mine.MineFragment;
import com.fenvilin.delivery.driver.ui.mine.ShareActivity;
import com.fenvilin.delivery.driver.ui.mine.aboutus.AboutUsActivity;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderFragment;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.ImageLookActivity;
import com.fenvilin.strong.library.ui.ImageViewActivity;
import com.fenvilin.strong.library.ui.splash.DriverSplashActivity;
import com.fenvilin.strong.library.widgets.PageManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the screens it opens. */
public class MineTest extends AppTestCase {

    private static final String PHONE = "13800000001";

    /** Taps the 我的 tab of the main screen and returns the tab's view. */
    private static View mineTab(MainActivity main) {
        click(main, R.id.rl_fifth);
        return fragment(main, MineFragment.class).getView();
    }

    /** The saved login as a new process reads it. */
    private static LoginManager savedLogin() throws Exception {
        // Without clearing this static field, getInstance would return the object the app already
        // changed, and a value that was never saved would still pass.
        clearStatic(LoginManager.class, "instance");
        return LoginManager.getInstance();
    }

    private static Callable<Boolean> hasImage(final ImageView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a BitmapDrawable counts; no drawable, or any other drawable type, keeps the
                // condition false.
                return view.getDrawable() instanceof BitmapDrawable;
            }
        };
    }

    private static Callable<Boolean> contentShown(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition turns true once the PageManager with id pm reports its content
                // state.
                return ((PageManager) activity.findViewById(R.id.pm)).isContent();
            }
        };
    }

    @Test
    public void profileFromTheSavedLoginAndPullToRefresh() {
        loggedIn(PHONE);
        final View mine = mineTab((MainActivity) startApp());
        // The header is filled from the saved login for PHONE: name, phone and the 短驳车辆 car type,
        // with the price row shown.
        assertEquals("张师傅", text(mine, R.id.tv_driver_name));
        assertEquals(PHONE, text(mine, R.id.tv_driver_phone));
        assertEquals("短驳车辆", text(mine, R.id.tv_car_type));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_price).getVisibility());

        // After the backend changes the role to 6, autoRefresh must start a refresh. The tab must
        // then read 长途车辆, hide the price row and mark the login as long-way.
        post("driver/roleChange", "phone", PHONE, "role", "6");
        assertTrue(((SmartRefreshLayout) mine.findViewById(R.id.smartRefresh)).autoRefresh());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "长途车辆".equals(text(mine, R.id.tv_car_type));
            }
        });
        assertEquals(View.GONE, mine.findViewById(R.id.rl_price).getVisibility());
        assertTrue(LoginManager.getInstance().isLongWay());
    }

    /** A start without a login: the login screen on top, the main screen beneath it. */
    private static MainActivity mainBeneathLogin() {
        // With no saved login, the splash screen must first start LoginActivity. The next started
        // intent is built as the main screen and returned.
        Robolectric.buildActivity(DriverSplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        return (MainActivity) open(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void loggedOutTheRowsAskForALoginAndTheHeaderOpensLogin() {
        // When logged out, tv_not_login is shown in place of the driver block and the exit row,
        // and autoRefresh must return false.
        View mine = mineTab(mainBeneathLogin());

        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_not_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_driver).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_exit_login).getVisibility());
        assertFalse(((SmartRefreshLayout) mine.findViewById(R.id.smartRefresh)).autoRefresh());
        // Each of these rows must only toast 请先登陆 and start nothing. The toast is reset for each
        // row so that lastToast cannot return the previous row's message.
        for (int row : new int[]{R.id.rl_wallet, R.id.rl_notify, R.id.rl_server, R.id.rl_feedback,
                R.id.rl_code, R.id.rl_share}) {
            ShadowToast.reset();
            click(mine, row);
            assertEquals("请先登陆", lastToast());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        // Unlike the rows, the header must open the login screen.
        click(mine, R.id.rl_head);
        next(LoginActivity.class);
    }

    @Test
    public void changeTheAvatar() throws Exception {
        // The log is cleared first, so the message searched for below can only come from this
        // test.
        ShadowLog.clear();
        loggedIn(PHONE);
        MainActivity main = (MainActivity) startApp();
        View mine = mineTab(main);
        final ImageView avatar = mine.findViewById(R.id.iv_avatar);
        // The first avatar is kept, so the later wait can tell the new bitmap from it by identity
        // rather than by type alone.
        waitFor(hasImage(avatar));
        final Drawable before = avatar.getDrawable();

        click(mine, R.id.iv_avatar);
        pickFromGallery(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() != before && avatar.getDrawable() instanceof BitmapDrawable;
            }
        });
        // The backend must store a name beginning with upload_, and a freshly read login must hold
        // that same name.
        String uploaded = backend.account(PHONE).get("avatar").getAsString();
        assertTrue(uploaded.startsWith("upload_"));
        assertEquals(uploaded, savedLogin().getLoginInfo().getAvatar());
        // The loop looks for a log entry with exactly this text, which the assertion message ties
        // to the chat user's avatar. The |= keeps the flag true once a match is found.
        boolean chatAvatar = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            chatAvatar |= "更新头像头像成功".equals(item.msg);
        }
        assertTrue("the chat user's avatar was not changed", chatAvatar);
    }

    @Test
    public void notificationsOnAndOff() throws Exception {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        CheckBox notify = mine.findViewById(R.id.cb_notify);
        // Notifications start on. Each tap on rl_notify flips both the checkbox and the stored
        // flag, which is read back through a fresh LoginManager.
        assertTrue(notify.isChecked());
        click(mine, R.id.rl_notify);
        assertFalse(notify.isChecked());
        assertFalse(savedLogin().isNotify());
        pause();
        click(mine, R.id.rl_notify);
        assertTrue(notify.isChecked());
        assertTrue(savedLogin().isNotify());
    }

    @Test
    public void callCustomerService() {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_server);
        waitStarted();
        // ACTION_DIAL with a tel: URI puts the service number in the dialler without placing the
        // call.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
    }

    @Test
    public void logOut() throws Exception {
        loggedIn(PHONE);
        final View mine = mineTab((MainActivity) startApp());
        // The chat client must have a user before logging out and none afterwards.
        assertNotNull(JMessageClient.getMyInfo());
        click(mine, R.id.rl_exit_login);
        // The exit row opens a confirmation dialog with this message, and tapping its right button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号?", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_right).performClick();
        // Log-out finishes only once tv_not_login is shown, so the checks below wait for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.tv_not_login).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(confirm.isShowing());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_exit_login).getVisibility());
        // Afterwards the backend session, the chat user and the stored login must all be gone, and
        // a new start must land on LoginActivity.
        assertFalse(backend.isLoggedIn(PHONE));
        assertNull(JMessageClient.getMyInfo());
        assertFalse(savedLogin().isLogin());
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void aboutUs() {
        // The about screen is opened from the logged-out start, so it must not ask for a login.
        View mine = mineTab(mainBeneathLogin());
        click(mine, R.id.rl_about_us);
        AboutUsActivity about = next(AboutUsActivity.class);
        waitFor(contentShown(about));
        assertTrue(text(about, R.id.tv_desc).startsWith("我们是一家专注于同城配送与干线运输的物流平台"));
        assertEquals("4008000000", text(about, R.id.tv_hot_line));
        assertEquals("wuliu-service", text(about, R.id.tv_wx));
        assertEquals("粤ICP备00000000号", text(about, R.id.tv_right));
        waitFor(hasImage((ImageView) about.findViewById(R.id.iv_wx)));
        // The typeface's shadow records the font asset it was created from, which must be
        // fonts/name.ttf.
        Typeface font = ((TextView) about.findViewById(R.id.tv_name)).getTypeface();
        assertEquals("fonts/name.ttf", shadowOf(font).getFontDescription().getFamilyName());
    }

    @Test
    public void feedbackWithAPhoto() throws Exception {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // tv_photo leads to the photo picker. The picked image must appear in iv before the text
        // is typed and sent.
        click(feedback, R.id.tv_photo);
        pickFromGallery(feedback);
        waitFor(hasImage((ImageView) feedback.findViewById(R.id.iv)));
        type(feedback, R.id.et, "接单列表刷新太慢");
        click(feedback, R.id.tv_submit);
        waitToast("反馈成功");
        // The first recorded feedback must carry the phone, the type driver, the typed text and an
        // uploaded file name.
        JsonObject sent = feedbacks().get(0).getAsJsonObject();
        assertEquals(PHONE, sent.get("phone").getAsString());
        assertEquals("driver", sent.get("type").getAsString());
        assertEquals("接单列表刷新太慢", sent.get("content").getAsString());
        assertTrue(sent.get("url").getAsString().startsWith("upload_"));
    }

    @Test
    public void feedbackNeedsADescriptionAndGoesWithoutAPhoto() throws Exception {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // With nothing typed, the send is refused on the spot with a toast.
        click(feedback, R.id.tv_submit);
        assertEquals("请输入问题描述", lastToast());
        pause();
        type(feedback, R.id.et, "没有照片的反馈");
        click(feedback, R.id.tv_submit);
        waitToast("反馈成功");
        // Exactly one record shows that the refused tap sent nothing. Without a photo, url must be
        // the empty string rather than absent.
        assertEquals(1, feedbacks().size());
        assertEquals("", feedbacks().get(0).getAsJsonObject().get("url").getAsString());
    }

    private static JsonArray feedbacks() {
        return backend.state().getAsJsonArray("feedbacks");
    }

    @Test
    public void bindAnInviter() {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_code);
        InviteCodeActivity invite = next(InviteCodeActivity.class);
        // Before binding, the confirm button is visible. After success it must be hidden, the
        // field must stop taking focus, and the account's inviter must be the given phone.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_confirm).getVisibility());
        type(invite, R.id.et, "13800000002");
        click(invite, R.id.tv_confirm);
        waitToast("绑定成功");
        assertEquals("13800000002", backend.account(PHONE).get("inviter").getAsString());
        assertEquals(View.GONE, invite.findViewById(R.id.tv_confirm).getVisibility());
        assertFalse(invite.findViewById(R.id.et).isFocusable());
    }

    @Test
    public void anInviterPhoneMustBeGivenValidAndKnown() throws Exception {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_code);
        InviteCodeActivity invite = next(InviteCodeActivity.class);
        // The refusals come in turn: empty, too short, and a well-formed phone with no account,
        // which only the backend can reject. After all three the inviter stays empty and confirm
        // stays visible.
        click(invite, R.id.tv_confirm);
        assertEquals("请输入邀请人手机号", lastToast());
        pause();
        type(invite, R.id.et, "1380000");
        click(invite, R.id.tv_confirm);
        assertEquals("请输入正确的手机号", lastToast());
        pause();
        type(invite, R.id.et, "13811112222");
        click(invite, R.id.tv_confirm);
        waitToast("邀请人不存在");
        assertEquals("", backend.account(PHONE).get("inviter").getAsString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void shareTheApp() throws Exception {
        loggedIn(PHONE);
        View mine = mineTab((MainActivity) startApp());
        click(mine, R.id.rl_share);
        ShareActivity share = next(ShareActivity.class);
        waitFor(contentShown(share));
        // The QR bitmap is read back and decoded with ZXing, and its text must be server_url
        // followed by files/app-driver.apk.
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // getPixels writes one ARGB int per pixel, row by row, into an array of width times
        // height. RGBLuminanceSource reads the array in that same layout.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(app().getString(R.string.server_url) + "files/app-driver.apk", link);
    }

    @Test
    public void aTapOnAPhotoOfTheGridOpensThePreviewAtThatPhoto() {
        // The work status is set to 1 on the backend before the app starts, and the take-order
        // list must then show at least one row.
        post("common/workStatus", "phone", PHONE, "type", "driver", "status", "1");
        loggedIn(PHONE);
        MainActivity main = (MainActivity) startApp();
        final RecyclerView orders = fragment(main, TakeOrderFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getChildCount() > 0;
            }
        });
        // Tapping the first order opens TakeOrderActivity, whose photo grid must show two photos.
        orders.getChildAt(0).performClick();
        TakeOrderActivity order = opened(TakeOrderActivity.class);
        final RecyclerView photos = order.findViewById(R.id.show_photo).findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getChildCount() == 2;
            }
        });
        // Tapping the second photo must open the preview with both photos and page 1 current,
        // which is the tapped photo's index.
        photos.getChildAt(1).performClick();
        ImageLookActivity look = next(ImageLookActivity.class);
        ViewPager pager = look.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void imageViewPagesThroughTheImagesItIsGiven() {
        // The viewer gets two names; missing.png must end up with no drawable.
        Intent intent = new Intent(app(), ImageViewActivity.class).putStringArrayListExtra(ImageViewActivity.ARGS,
                new ArrayList<>(Arrays.asList("goods_1.png", "missing.png")));
        ImageViewActivity view = open(intent);
        final ViewPager pager = view.findViewById(R.id.viewPager);
        ImageView[] shown = new ImageView[3];
        // The viewer visits pages 0 to 2 and records the view shown at each. Page 2 must show the
        // very same ImageView object as page 0, and page 1 a different one.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            idle();
            shown[page] = currentPage(pager);
        }
        waitFor(hasImage(shown[0]));
        assertNull(shown[1].getDrawable());
        assertNotSame(shown[0], shown[1]);
        assertSame(shown[0], shown[2]);
    }

    /** The page the pager has scrolled to. */
    private static ImageView currentPage(ViewPager pager) {
        // A page is current when its left edge equals the pager's horizontal scroll. With no
        // padding or page margin, page n of width w sits at n*w, so page 1 at width 1080 matches a
        // scrollX of 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        // No child at the scroll position means the pager did not settle on any page.
        throw new AssertionError("no page at " + pager.getScrollX());
    }
}
