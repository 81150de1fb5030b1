/*
 * Checks the type choice after login: an account without a driver type logs in and lands on the
 * type screen. Choosing the long-way row must open certification with the add-price extra set. The
 * backend account's role_id must then read "6", and LoginManager's long-way flag must be set.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.login.AuthActivity;
import com.fenvilin.delivery.driver.ui.login.TypeActivity;
import com.fenvilin.strong.library.manager.LoginManager;

import org.junit.Test;

import static com.fenvilin.delivery.driver.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TypeTest extends AppTestCase {

    @Test
    public void aDriverWithoutATypeChoosesLongWayAndGoesOnToCertification() {
        Activity login = startApp();
        logIn(login, "13800000003", "123456");
        waitFinished(login);
        TypeActivity type = next(TypeActivity.class);
        click(type, R.id.rl_long);
        waitFinished(type);
        AuthActivity auth = next(AuthActivity.class);
        assertTrue(auth.getIntent().getBooleanExtra(AuthActivity.ARGS_ADD_PRICE, false));
        assertEquals("6", backend.account("13800000003").get("role_id").getAsString());
        assertTrue(LoginManager.getInstance().isLongWay());
    }
}
