/*
 * Exercises the login screen. A certified driver logs in, which closes the screen and saves the
 * session. Form checks refuse a short phone, a bad prefix, a blank password and an unticked
 * agreement before anything is sent, and the backend refuses a wrong password. Depending on the
 * account, a login goes on to the type, city-price or certification screen. FindPassTest also uses
 * logIn.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.login.AuthActivity;
import com.fenvilin.delivery.driver.ui.login.LoginActivity;
import com.fenvilin.delivery.driver.ui.login.TypeActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.strong.library.manager.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /** Fills the login form, ticks the agreement box and taps 登录. */
    static void logIn(Activity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pass, password);
        // The click toggles the box, so calling logIn twice on one screen leaves the box unticked.
        // That is why FindPassTest retries by tapping tv_login alone.
        click(login, R.id.cb_delegate);
        click(login, R.id.tv_login);
    }

    @Test
    public void aCertifiedDriverLogsInAndReturnsToTheMainScreen() {
        Activity login = startApp();
        logIn(login, "13800000001", "123456");
        waitFinished(login);
        assertEquals("登陆成功", lastToast());
        // The saved login must hold this phone and the certified state.
        assertEquals("13800000001", LoginManager.getInstance().getLoginInfo().getPhone());
        assertTrue(LoginManager.getInstance().hasAuth());
        assertTrue(backend.isLoggedIn("13800000001"));
        // nothing else opens: the main screen started beneath the login screen is back on top
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theFormIsCheckedBeforeSendingAndARefusalIsShown() {
        Activity login = startApp();
        // Each row holds the phone, the password and the expected message. The three spaces must
        // count as no password. The last row is a valid form whose only fault is the agreement,
        // because the loop never clicks cb_delegate.
        String[][] cases = {
                {"1380000000", "123456", "请输入11位手机号码"},
                {"12800000001", "123456", "请输入正确的手机号"},
                {"13800000001", "   ", "请输入密码"},
                {"13800000001", "123456", "请勾选用户协议"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_phone, c[0]);
            type(login, R.id.et_pass, c[1]);
            click(login, R.id.tv_login);
            assertEquals(c[2], text(login, R.id.tv_label));
            assertEquals(c[2], lastToast());
            pause();
        }
        // The assertion message treats any dialog that was shown as a sign that a login went out.
        assertNull("a login was sent", ShadowDialog.getLatestDialog());
        assertFalse(backend.isLoggedIn("13800000001"));

        // This form is complete, so only the backend can refuse the wrong password. The screen
        // must stay open, with no session.
        logIn(login, "13800000001", "654321");
        waitToast("密码错误");
        assertEquals("密码错误", text(login, R.id.tv_label));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void aLoginGoesOnByTypeCertificationAndQuote() {
        Activity login = startApp();
        // Account 13800000003 must continue to TypeActivity, and 13800000004 to CityPriceActivity.
        logIn(login, "13800000003", "123456");
        waitFinished(login);
        next(TypeActivity.class);

        login = open(LoginActivity.class);
        logIn(login, "13800000004", "123456");
        waitFinished(login);
        next(CityPriceActivity.class);

        // After the backend sets this account's role to 6, the same login must lead to
        // AuthActivity with ARGS_ADD_PRICE true.
        post("driver/roleChange", "phone", "13800000003", "role", "6");
        login = open(LoginActivity.class);
        logIn(login, "13800000003", "123456");
        waitFinished(login);
        assertTrue(next(AuthActivity.class).getIntent().getBooleanExtra(AuthActivity.ARGS_ADD_PRICE, false));
    }
}
