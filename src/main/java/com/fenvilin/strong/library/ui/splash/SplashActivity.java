/*
 * Abstract splash screen with a fixed layout that, once the view is set up, sends the user to
 * login or main through hooks that subclasses supply.
 */
package com.fenvilin.strong.library.ui.splash;

import android.os.Bundle;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;

public abstract class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Exactly one navigation hook runs, chosen by isLogin().
        if(isLogin()){goMain();}else{goLogin();}
    }

    abstract void goLogin();

    abstract void goMain();

    abstract boolean isLogin();
}
