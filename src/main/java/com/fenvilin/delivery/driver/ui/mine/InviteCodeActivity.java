/*
 * Binds an invite code for the logged-in driver and shows the stored inviter. bindCode posts the
 * driver id and the entered code. Only after the server accepts the code is it written into the
 * cached login info and saved. getData then reads the inviter back from that cache rather than
 * from the network.
 */
package com.fenvilin.delivery.driver.ui.mine;

import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.mine.AInviteCodeActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public class InviteCodeActivity extends AInviteCodeActivity {

    @Override
    protected void bindCode(final String code) {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", LoginManager.getInstance().getLoginInfo().getId());
        // The entered code is sent under the key phone, not under a key named code.
        map.put("phone", code);
        map.put("type", "driver");
        RetrofitManager.getSingleton().getApiService().inviteBind(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> baseModel) {
                        // saveLoginInfo() runs after the setter so that the saved copy includes
                        // the new inviter.
                        LoginManager.getInstance().getLoginInfo().setInviter(code);
                        LoginManager.getInstance().saveLoginInfo();
                        hideRequestingDialog();
                        onGetInviteCodeSuccess(code);
                        MToast.showText("绑定成功");
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    @Override
    protected void getData() {
        // No request is made here: the value comes straight from the cached login info, as it was
        // last set.
        onGetInviteCodeSuccess(LoginManager.getInstance().getLoginInfo().getInviter());
    }
}
