/*
 * Checks where the app lands on start: on the login screen without a saved login, and on the main
 * screen with one saved by loggedIn. It also checks that the application object is a DriverApp.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;

import com.fenvilin.delivery.driver.ui.login.LoginActivity;
import com.fenvilin.delivery.driver.ui.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void aNewDriverLandsOnLogin() {
        assertTrue(app() instanceof DriverApp);
        Activity screen = startApp();
        assertEquals(LoginActivity.class, screen.getClass());
        System.out.println("landed on " + screen.getClass().getName());
    }

    @Test
    public void aSavedLoginLandsOnTheMainScreen() {
        loggedIn("13800000001");
        assertEquals(MainActivity.class, startApp().getClass());
    }
}
