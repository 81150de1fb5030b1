/*
 * Lets a driver choose between city and long-way work after login. Each of the two rows sends the
 * chosen DriveType code, together with the stored phone, to the role-change endpoint. On success
 * the local login info takes the new role_id and is saved, a TypeChangeEvent is posted, and the
 * user moves on to AuthActivity while this screen closes. On failure only the dialog closes and
 * the server message is shown, so the user can choose again.
 */
package com.fenvilin.delivery.driver.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.constants.DriveType;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.event.TypeChangeEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TypeActivity extends BaseActivity {
    private RelativeLayout rlCity;
    private RelativeLayout rlLong;

    @Override
    public void initView(Bundle savedInstanceState) {
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        rlLong = (RelativeLayout) findViewById(R.id.rl_long);

        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code becomes the stored role_id.
                setType(DriveType.CITY);
            }
        });
        rlLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the city row, sending the long-way code instead.
                setType(DriveType.LONG_WAY);
            }
        });
    }

    /**
     * type is final so the anonymous subscriber can still write it into the login info when the
     * response arrives.
     */
    private void setType(final String type) {
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        // Requires stored login info; if getLoginInfo returned null this line would throw before
        // any request is sent.
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("role", type);
        RetrofitManager.getSingleton().getApiService().roleChange(map)
            .compose(BaseSchedulers.flowableCompose())
            .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                @Override
                public void onSuccess(BaseModel<Object> o) {
                    hideRequestingDialog();
                    // The local role changes only after the server accepts it, so a failed request
                    // leaves the stored role untouched.
                    LoginManager.getInstance().getLoginInfo().setRole_id(type);
                    LoginManager.getInstance().saveLoginInfo();
                    // The event is posted after saving, so any listener that reads LoginManager
                    // already sees the new role.
                    EventBus.getDefault().post(new TypeChangeEvent());
                    Intent intent = new Intent(mContext, AuthActivity.class);
                    intent.putExtra("args_add_price", true);
                    pushActivity(intent);
                    // finish keeps this chooser off the back stack once a role is set.
                    finish();
                }

                @Override
                public void onFail(ExceptionHandle.ResponseThrowable e) {
                    hideRequestingDialog();
                    // The activity stays open here, so both rows remain usable for another try.
                    MToast.showText(e.message);
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_type;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
