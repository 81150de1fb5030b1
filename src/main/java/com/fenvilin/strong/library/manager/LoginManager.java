package com.fenvilin.strong.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvilin.strong.library.base.App;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.google.gson.Gson;

/**
 * Holds the logged-in user. saveLoginInfo keeps it in SharedPreferences as JSON, so the login
 * lasts across starts; a null login (setLoginInfo(null) then saveLoginInfo()) logs out.
 */
public class LoginManager {

    private static final String PREFS = "login";
    private static final String KEY_LOGIN = "login_info";

    private static volatile LoginManager instance;
    private LoginBean loginInfo;

    private LoginManager() {
        String json = getPrefs().getString(KEY_LOGIN, null);
        if (!TextUtils.isEmpty(json)) {
            loginInfo = new Gson().fromJson(json, LoginBean.class);
        }
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public LoginBean getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void saveLoginInfo() {
        if (loginInfo == null) {
            getPrefs().edit().remove(KEY_LOGIN).apply();
        } else {
            getPrefs().edit().putString(KEY_LOGIN, new Gson().toJson(loginInfo)).apply();
        }
    }

    public void saveLoginInfo(LoginBean loginInfo) {
        setLoginInfo(loginInfo);
        saveLoginInfo();
    }

    public boolean isLogin() {
        return loginInfo != null;
    }

    /**
     * Certified (auth "2").
     */
    public boolean hasAuth() {
        return isLogin() && "2".equals(loginInfo.getAuth());
    }

    /**
     * A same-city (short-way) driver, role "5".
     */
    public boolean isShortWay() {
        return isLogin() && "5".equals(loginInfo.getRole_id());
    }

    /**
     * A long-way driver, role "6".
     */
    public boolean isLongWay() {
        return isLogin() && "6".equals(loginInfo.getRole_id());
    }

    /**
     * A contract client, role "4".
     */
    public boolean isContractClient() {
        return isLogin() && "4".equals(loginInfo.getRole_id());
    }

    /**
     * The driver has sent a price quote (offer present and not "1").
     */
    public boolean hasRoutes() {
        return isLogin() && !TextUtils.isEmpty(loginInfo.getOffer()) && !"1".equals(loginInfo.getOffer());
    }

    /**
     * Taking orders (work_status "1").
     */
    public boolean isTakingOrder() {
        return isLogin() && "1".equals(loginInfo.getWork_status());
    }

    public boolean isNotify() {
        return isLogin() && loginInfo.isNotify();
    }

    /**
     * The star rating, 0 to 5.
     */
    public int rateScore() {
        if (!isLogin() || TextUtils.isEmpty(loginInfo.getRate())) {
            return 0;
        }
        try {
            return Integer.parseInt(loginInfo.getRate());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
