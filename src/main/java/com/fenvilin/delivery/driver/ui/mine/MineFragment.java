/*
 * Driver-app version of the AMineFragment profile tab. It answers the base class's feature
 * questions: driver, not user, type driver, bill entry hidden, and prices only for logged-in
 * short-way accounts. It also opens the detail screens of this package and runs two network calls.
 * exit() posts the logout request and passes the outcome to onExitSuccess or onExitFailure.
 * updateSelfInfo() fetches the driver's profile and passes the LoginBean or the error message to
 * the matching callback. Both requests are tied to the fragment's DESTROY event and read the id
 * from the cached login info.
 */
package com.fenvilin.delivery.driver.ui.mine;

import android.content.Intent;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.login.AuthActivity;
import com.fenvilin.delivery.driver.ui.login.LoginActivity;
import com.fenvilin.delivery.driver.ui.mine.aboutus.AboutUsActivity;
import com.fenvilin.delivery.driver.ui.mine.bankcark.BankCardActivity;
import com.fenvilin.delivery.driver.ui.mine.bill.BillListActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.delivery.driver.ui.mine.contract.ContractListActivity;
import com.fenvilin.delivery.driver.ui.mine.wallet.WalletActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.main.AMineFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;

import org.reactivestreams.Subscription;

public class MineFragment extends AMineFragment {

    @Override
    protected boolean showPrice() {
        // Both checks must pass, so a logged-out account never gets prices, whatever isShortWay
        // would report.
        return LoginManager.getInstance().isLogin()
                && LoginManager.getInstance().isShortWay();
    }

    @Override
    protected void exit() {
        // Both callbacks hide the dialog before forwarding the result, so the base class gets the
        // outcome with the dialog already closed.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        // A cached login is required here, because getLoginInfo() is dereferenced without a check.
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().logout(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        hideRequestingDialog();
                        onExitSuccess();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        onExitFailure(e.message);
                    }
                });
    }

    @Override
    protected void updateSelfInfo() {
        // Cancelling the previous subscription means only the newest profile request can deliver a
        // result, so a slower earlier response cannot overwrite it.
        if (updateInfoSub != null) {
            updateInfoSub.cancel();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "driver");
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        RetrofitManager.getSingleton().getApiService().personInfo(map)
                .compose(BaseSchedulers.<BaseModel<LoginBean>>flowableCompose())
                .compose(this.<BaseModel<LoginBean>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<LoginBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // The subscription is recorded as soon as it starts, which is what lets
                        // the next updateSelfInfo() call cancel it.
                        updateInfoSub = s;
                    }

                    @Override
                    public void onSuccess(BaseModel<LoginBean> baseModel) {
                        // No dialog is shown for this request, so the callbacks only forward the
                        // data or the message.
                        onUpdateSelfInfoSuccess(baseModel.getData());
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        onUpdateSelfInfoFailure(e.message);
                    }
                });
    }

    @Override
    protected void goAboutUs() {
        // Each go*, auth, contract, bill, feedback, share and inviteCode method just pushes the
        // matching screen with the fragment's context.
        pushActivity(new Intent(mContext, AboutUsActivity.class));
    }

    @Override
    protected void goWallet() {
        pushActivity(new Intent(mContext, WalletActivity.class));
    }

    @Override
    protected void goLogin() {
        pushActivity(new Intent(mContext, LoginActivity.class));
    }

    @Override
    protected void auth() {
        pushActivity(new Intent(mContext, AuthActivity.class));
    }

    /**
     * Constant answers like this one set AMineFragment up for the driver app and do not depend on
     * login state.
     */
    @Override
    protected boolean isDriver() {
        return true;
    }

    @Override
    protected void server() {

    }

    @Override
    protected void goBankCard() {
        pushActivity(new Intent(mContext, BankCardActivity.class));
    }

    @Override
    protected void goPrice() {
        pushActivity(new Intent(mContext, CityPriceActivity.class));
    }

    @Override
    protected void contract() {
        pushActivity(new Intent(mContext, ContractListActivity.class));
    }

    @Override
    protected void bill() {
        pushActivity(new Intent(mContext, BillListActivity.class));
    }

    @Override
    protected void feedback() {
        pushActivity(new Intent(mContext, FeedbackActivity.class));
    }

    @Override
    protected void share() {
        pushActivity(new Intent(mContext, ShareActivity.class));
    }

    @Override
    protected boolean showBill() {
        return false;
    }

    @Override
    protected String getType() {
        return "driver";
    }

    @Override
    protected void inviteCode() {
        pushActivity(new Intent(mContext, InviteCodeActivity.class));
    }

    @Override
    protected boolean isUser() {
        return false;
    }
}
