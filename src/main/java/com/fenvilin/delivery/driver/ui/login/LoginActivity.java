/*
 * Sends the login form together with this device's push registration id. On success it stores the
 * returned login info, announces the login over the event bus and routes the user to the first
 * unfinished setup step. The routing checks run in a fixed order: role_id "1" goes to
 * TypeActivity, missing auth goes to AuthActivity, and a short-way driver without routes goes to
 * CityPriceActivity; otherwise the screen just closes. The other overrides only open the privacy,
 * password-recovery and registration screens.
 */
package com.fenvilin.delivery.driver.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.delegate.PrivacyDelegateActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.App;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.event.LoginEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.login.ALoginActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends ALoginActivity {

    @Override
    protected void login(HashMap<String, Object> map) {
        showRequestingDialog("登陆中");
        // The push SDK's registration id is added so the server can link this device to the
        // account on login.
        map.put("regId", JPushInterface.getRegistrationID(App.getAppContext()));
        map.put("jpush_appkey", "YOUR_JPUSH_APPKEY");
        // only the parameter names are logged, the values may hold credentials
        KLog.e("map->" + JSON.toJSONString(map.keySet()));

        // bindUntilEvent drops the subscription on DESTROY, so the callbacks never touch a
        // destroyed activity.
        RetrofitManager.getSingleton().getApiService().login(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<LoginBean>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                @Override
                public void onSuccess(BaseModel<LoginBean> model) {
                    onLoginSuccess(model.getData());
                }

                @Override
                public void onFail(ExceptionHandle.ResponseThrowable e) {
                    onLoginFailure(e.message);
                }
            });
    }

    @Override
    protected void onLoginSuccess(LoginBean loginBean) {
        hideRequestingDialog();
        // The info must be set before it is saved, the event is posted and the checks below run,
        // since all of them read it back from LoginManager.
        LoginManager.getInstance().setLoginInfo(loginBean);
        LoginManager.getInstance().saveLoginInfo();
        EventBus.getDefault().post(new LoginEvent(true));
        MToast.showText("登陆成功");
        // The branches are exclusive and checked in order. For example, role_id "1" opens
        // TypeActivity even when auth is missing, and auth is only checked for other roles.
        if(TextUtils.equals(LoginManager.getInstance().getLoginInfo().getRole_id(), "1")) {
            pushActivity(new Intent(mContext, TypeActivity.class));
            finish();
        }else if(!LoginManager.getInstance().hasAuth()){
            Intent intent = new Intent(mContext, AuthActivity.class);
            // This is the same extra TypeActivity sets when it opens AuthActivity after a role is
            // chosen.
            intent.putExtra("args_add_price", true);
            pushActivity(intent);
            finish();
        }else if(LoginManager.getInstance().isShortWay() && !LoginManager.getInstance().hasRoutes()){
            pushActivity(new Intent(mContext, CityPriceActivity.class));
            finish();
        }else {
            // No setup step is pending, so the screen only closes.
            finish();
        }
    }

    @Override
    protected void delegate() {
        pushActivity(new Intent(mContext, PrivacyDelegateActivity.class));
    }

    @Override
    protected void findPass() {
        pushActivity(new Intent(mContext, FindPassActivity.class));
    }

    @Override
    protected void register() {
        pushActivity(new Intent(mContext, RegisterActivity.class));
    }
}
