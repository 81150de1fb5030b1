/*
 * Drives driver certification through the app's screens against the backend replacement. One test
 * goes from login through the type screen to the nine document slots, checks the fields filled
 * from recognition, submits, and reopens the screen to find it locked as certified. The other
 * checks the refusals for missing photos, the blocked fifth slot and an empty car length.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenvilin.delivery.driver.ui.login.AuthActivity;
import com.fenvilin.delivery.driver.ui.login.TypeActivity;
import com.fenvilin.delivery.driver.ui.login.auth.IDCardActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.strong.library.manager.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvilin.delivery.driver.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppTestCase {

    /**
     * Both tests use this account; the backend reset before each test undoes the first test's
     * certification.
     */
    private static final String PHONE = "13800000003";

    /** Picks a photo through the screen's dialog, from the gallery. */
    private static void pickPhoto(Activity card) {
        // tv_submit on the document screen opens the choose-photo dialog that pickFromGallery
        // expects.
        click(card, R.id.tv_submit);
        pickFromGallery(card);
    }

    @Test
    public void aNewDriverCertifiesWithTheNineDocuments() {
        Activity login = startApp();
        logIn(login, PHONE, "123456");
        waitFinished(login);
        TypeActivity type = next(TypeActivity.class);
        click(type, R.id.rl_city);
        waitFinished(type);
        final AuthActivity auth = next(AuthActivity.class);

        int[] slots = {R.id.rl_first, R.id.rl_second, R.id.rl_third, R.id.rl_forth, R.id.rl_fifth,
                R.id.rl_sixth, R.id.rl_seventh, R.id.rl_eighth, R.id.rl_ninth};
        // Each slot opens its own document screen, which finishes once its photo is confirmed. The
        // loop then comes back to the same auth screen for the next slot.
        for (int slot : slots) {
            click(auth, slot);
            IDCardActivity card = next(IDCardActivity.class);
            pickPhoto(card);
            click(card, R.id.tv_confirm);
            if (slot == R.id.rl_forth) {
                // the recognition cannot read this licence's dimensions: the length is typed
                waitToast("无法获取车辆信息，请手动填写");
                assertEquals(View.VISIBLE, card.findViewById(R.id.ll_car_info).getVisibility());
                type(card, R.id.et_long, "4200");
                // A second tap on the confirm button within 500 ms is ignored, hence the pause
                // before it.
                pause();
                click(card, R.id.tv_confirm);
            }
            waitFinished(card);
        }
        assertEquals("司机0003", text(auth, R.id.et_name));
        assertEquals("440301199001010003", text(auth, R.id.et_id_card));
        // The typed 4200 comes back as 4.200米, that is, divided by 1000 and shown with three
        // decimals.
        assertEquals("4.200米", text(auth, R.id.et_car_length));

        click(auth, R.id.tv_submit);
        waitFinished(auth);
        assertEquals("恭喜您，认证通过", lastToast());
        assertTrue(LoginManager.getInstance().hasAuth());
        next(CityPriceActivity.class);

        final AuthActivity certified = open(AuthActivity.class);
        // The reopened screen gets its state from the backend, so the test waits for the button
        // text instead of reading it at once.
        waitFor(() -> "已认证".equals(text(certified, R.id.tv_submit)));
        assertFalse(certified.findViewById(R.id.tv_submit).isEnabled());
        assertEquals("司机0003", text(certified, R.id.et_name));
        assertEquals("4.200米", text(certified, R.id.et_car_length));
        assertEquals("2", backend.account(PHONE).get("auth").getAsString());
    }

    @Test
    public void missingDocumentsAndAnEmptyCarLengthAreRefused() {
        loggedIn(PHONE);
        AuthActivity auth = open(AuthActivity.class);
        click(auth, R.id.tv_submit);
        assertEquals("请上传身份证正面照片", lastToast());
        click(auth, R.id.rl_fifth);
        assertEquals("请先上传身份证正面图片", lastToast());
        // A refused slot starts no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(auth, R.id.rl_forth);
        IDCardActivity card = next(IDCardActivity.class);
        click(card, R.id.tv_confirm);
        assertEquals("请选进行拍摄", lastToast());
        pickPhoto(card);
        pause();
        click(card, R.id.tv_confirm);
        waitToast("无法获取车辆信息，请手动填写");
        pause();
        click(card, R.id.tv_confirm);
        waitToast("请输入车长");
        // The confirm tap showed the upload dialog before the length check refused it, and that
        // dialog must be closed again.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertEquals("上传中", text(uploading.getWindow().getDecorView(), R.id.tv));
        assertFalse("the upload dialog blocks the screen", uploading.isShowing());
        assertFalse(card.isFinishing());
    }
}
