/*
 * Drives the forgotten-password screen, which opens from tv_forget_pass on the login screen. The
 * first test resets the password with the SMS code. It then shows that the old password is refused
 * and the new one logs in. The second test submits bad forms and checks that each refusal appears
 * both as a toast and in tv_label, while the stored password stays unchanged.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.login.FindPassActivity;

import org.junit.Test;

import static com.fenvilin.delivery.driver.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FindPassTest extends AppTestCase {

    /**
     * Both tests use this account, and the second relies on its stored password still being
     * 123456.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        Activity login = startApp();
        click(login, R.id.tv_forget_pass);
        FindPassActivity findPass = next(FindPassActivity.class);
        type(findPass, R.id.et_phone, PHONE);
        click(findPass, R.id.tv_code);
        waitToast("验证码发送成功");
        // Once the send succeeds, the code button must be disabled.
        assertFalse(findPass.findViewById(R.id.tv_code).isEnabled());

        type(findPass, R.id.et_code, backend.lastCode(PHONE));
        type(findPass, R.id.et_pass_first, "newpass1");
        type(findPass, R.id.et_pass_second, "newpass1");
        click(findPass, R.id.tv_register);
        waitFinished(findPass);
        assertEquals("密码设置成功", lastToast());

        // On the login screen that is still open, the old password 123456 must now be refused
        // before the new one is tried.
        logIn(login, PHONE, "123456");
        waitToast("密码错误");
        pause();
        type(login, R.id.et_pass, "newpass1");
        click(login, R.id.tv_login);
        waitFinished(login);
        assertTrue(backend.isLoggedIn(PHONE));
    }

    @Test
    public void theNewPasswordIsCheckedAndAWrongCodeIsRefused() {
        click(startApp(), R.id.tv_forget_pass);
        FindPassActivity findPass = next(FindPassActivity.class);
        // Each row holds the first password, the second password and the expected message. The
        // rows cover under 6 characters, over 10, a mismatch, and a valid pair that fails only on
        // the wrong code 000000.
        String[][] cases = {
                {"12345", "12345", "密码至少6位"},
                {"12345678901", "12345678901", "密码最多10位"},
                {"1234567", "1234568", "两次密码不一致"},
                {"1234567", "1234567", "验证码错误"},
        };
        for (String[] c : cases) {
            type(findPass, R.id.et_phone, PHONE);
            type(findPass, R.id.et_code, "000000");
            type(findPass, R.id.et_pass_first, c[0]);
            type(findPass, R.id.et_pass_second, c[1]);
            click(findPass, R.id.tv_register);
            waitToast(c[2]);
            assertEquals(c[2], text(findPass, R.id.tv_label));
            pause();
        }
        // After every refusal the screen must still be open and the account must keep its original
        // password.
        assertFalse(findPass.isFinishing());
        assertEquals("123456", backend.account(PHONE).get("password").getAsString());
    }
}
