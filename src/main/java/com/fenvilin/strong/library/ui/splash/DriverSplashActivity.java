package com.fenvilin.strong.library.ui.splash;

import android.content.Intent;

import com.fenvilin.delivery.driver.ui.login.LoginActivity;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.strong.library.manager.LoginManager;

/**
 * The driver app's launcher. It sits in this package because SplashActivity's hooks are
 * package-private.
 */
public class DriverSplashActivity extends SplashActivity {

    /**
     * The main screen is opened beneath the login screen, which finishes once the driver has
     * logged in.
     */
    @Override
    void goLogin() {
        startActivities(new Intent[]{new Intent(this, MainActivity.class), new Intent(this, LoginActivity.class)});
        finish();
    }

    @Override
    void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }
}
