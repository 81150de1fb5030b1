/*
 * Exercises the driver sign-up screen reached from the login screen. One test registers a new
 * phone with the SMS code the backend recorded and then logs in with it. The other walks through
 * the form's checks in order and shows that none of them creates the account.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.login.RegisterActivity;
import com.fenvilin.delivery.driver.ui.login.TypeActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fenvilin.delivery.driver.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestCase {

    private static final String PHONE = "13812345678";

    @Test
    public void aNewDriverRegistersWithAnSmsCodeAndLogsIn() {
        Activity login = startApp();
        click(login, R.id.tv_register);
        final RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.tv_code);
        waitToast("验证码发送成功");
        // Waits until the code button shows a countdown such as 59s, which proves the send started
        // a timer; while it counts, the button is disabled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, R.id.tv_code).matches("\\d+s");
            }
        });
        assertFalse(register.findViewById(R.id.tv_code).isEnabled());

        // The code is read back from the backend, so the test never depends on a fixed value.
        type(register, R.id.et_code, backend.lastCode(PHONE));
        type(register, R.id.et_pass_first, "abc123");
        type(register, R.id.et_pass_second, "abc123");
        type(register, R.id.et_inviter, "13800000001");
        click(register, R.id.tv_register);
        waitToast("注册成功");
        // A new account gets role_id 1 and keeps the inviter's phone exactly as typed.
        assertEquals("1", backend.account(PHONE).get("role_id").getAsString());
        assertEquals("13800000001", backend.account(PHONE).get("inviter").getAsString());

        // rl_left closes the register screen, leaving the login screen that opened it.
        click(register, R.id.rl_left);
        assertTrue(register.isFinishing());
        logIn(login, PHONE, "abc123");
        // A successful login finishes the login screen and opens TypeActivity.
        waitFinished(login);
        next(TypeActivity.class);
        assertTrue(backend.isLoggedIn(PHONE));
    }

    @Test
    public void theFormIsCheckedAndTheBackendRefusalsAreShown() {
        click(startApp(), R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        click(register, R.id.tv_code);
        // An empty phone is caught locally: the toast is already there, with no waiting.
        assertEquals("请输入手机号码", lastToast());
        pause();
        type(register, R.id.et_phone, "13800000001");
        // An already registered phone is refused by the backend, and the code button stays enabled
        // because no countdown started.
        click(register, R.id.tv_code);
        waitToast("该手机号已注册");
        assertTrue(register.findViewById(R.id.tv_code).isEnabled());

        // Each row gives the phone, code, password, confirm and the expected message. The rows
        // fill one more field each time, so every message shows which check comes next. A
        // ten-digit phone fails on length before the 12 prefix fails on form. The last row passes
        // every local check and is refused by the backend's code check.
        String[][] cases = {
                {"1381234567", "", "", "", "请输入11位手机号码"},
                {"12812345678", "", "", "", "请输入正确的手机号"},
                {PHONE, "", "", "", "请输入验证码"},
                {PHONE, "123456", "", "", "请输入密码"},
                {PHONE, "123456", "abc123", "", "请输入确认密码"},
                {PHONE, "123456", "abc123", "abc123", "验证码错误"},
        };
        for (String[] c : cases) {
            pause();
            type(register, R.id.et_phone, c[0]);
            type(register, R.id.et_code, c[1]);
            type(register, R.id.et_pass_first, c[2]);
            type(register, R.id.et_pass_second, c[3]);
            click(register, R.id.tv_register);
            waitToast(c[4]);
            // Each refusal is also written to tv_label, not only shown as a toast.
            assertEquals(c[4], text(register, R.id.tv_label));
        }
        // None of the attempts created the account.
        assertNull(backend.account(PHONE));
    }
}
