/*
 * Hosts the driver app's five tabs and, while the activity is alive, sends the driver's position
 * to the server and keeps the chat account signed in. onCreate registers for bus events, starts a
 * repeating location upload and starts chat registration. A login event repeats the upload and
 * chat setup and also sends one immediate upload. Chat setup runs as a chain of register, then
 * login, then nickname update, and each step retries itself after three seconds on failure. Every
 * stream is bound to the DESTROY event, and onDestroy also disposes the timer and unregisters from
 * the bus.
 */
package com.fenvilin.delivery.driver.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.socks.library.KLog;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.carshare.CarShareFragment;
import com.fenvilin.delivery.driver.ui.message.MessageFragment;
import com.fenvilin.delivery.driver.ui.mine.MineFragment;
import com.fenvilin.delivery.driver.ui.orderlist.OrderFragment;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderFragment;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.event.LoginEvent;
import com.fenvilin.strong.library.manager.IMUserNameUtils;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.main.AMainActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class MainActivity extends AMainActivity {
    /**
     * Starts true and is cleared by the first afterGetLocation call made while logged in, so that
     * callback sends at most one immediate upload per activity instance; later positions go out
     * through the timer.
     */
    private boolean firstLocation = true; //用作判断是否登录成功后第一次获取地理位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before a LoginEvent is posted for this activity to receive it;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Starts even when logged out; each tick checks login itself, so nothing is sent until a
        // user is signed in.
        uploadLocationTimer();
        // Returns at once when logged out; the LoginEvent handler calls it again after sign-in.
        registerIM();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The "type" extra picks the tab: 1 sets TakeOrderFragment's static needRefresh flag
            // and then jumps to index 2, and 2 jumps to index 1 (OrderFragment). A missing extra
            // gives 0, and 0 or any other value leaves the current tab unchanged.
            int type = intent.getIntExtra("type", 0);
            switch (type){
                case 1:
                    TakeOrderFragment.needRefresh = true;
                    setSelectedPosition(2);
                    break;
                case 2:
                    setSelectedPosition(1);
                    break;
            }
        }
    }

    @Override
    public int getDefaultPosition() {
        // Index 2 is the TakeOrderFragment entry in getFragments.
        return 2;
    }

    @Override
    public List<Fragment> getFragments() {
        // The order here defines tab indexes 0 to 4, which getDefaultPosition and onNewIntent rely
        // on.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CarShareFragment());
        fragments.add(new OrderFragment());
        fragments.add(new TakeOrderFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        return fragments;
    }

    @Override
    public int unSelectedTextColor() {
        return Color.parseColor("#666666");
    }

    @Override
    public int selectedTextColor() {
        return Color.parseColor("#75c1dd");
    }

    @Override
    public List<String> getTitles() {
        // One label per fragment, at the same index as its fragment in getFragments.
        List<String> titles = new ArrayList<>();
        titles.add("拼车");
        titles.add("订单");
        titles.add("接货");
        titles.add("消息");
        titles.add("我的");
        return titles;
    }

    @Override
    public void afterGetLocation() {
        if (LoginManager.getInstance().isLogin() && firstLocation){
            firstLocation = false;
            uploadLocation();
        }
    }
    @Override
    protected void editAvatar(final String url, final File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("avatar", url);
        params.put("id", LoginManager.getInstance().getLoginInfo().getId()); //登录返回的id
        params.put("type", "driver");
        // Sends the uploaded image URL with the login id. Only on success is the local file
        // applied and the URL reported; otherwise the failure message goes to onEditAvatarFailure.
        // Binding to DESTROY drops the result if the activity is already gone.
        RetrofitManager.getSingleton().getApiService()
                .avatar(params)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> model) {
                        updateAvatar(file);
                        onEditAvatarSuccess(url);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable throwable) {
                        onEditAvatarFailure(throwable.message);
                    }
                });
    }

    /**
     * Holds the repeating upload timer so that a second uploadLocationTimer call, as from a login
     * event, replaces the schedule rather than adding one.
     */
    private Disposable disposable;
    /**
     * rxjava timer
     * 1秒后执行timer操作，之后每隔10秒执行一次
     * 需要执行的操作：上传位置信息到服务端
     */
    @SuppressLint("CheckResult")
    private void uploadLocationTimer(){
        // Disposing the old timer first keeps a single 10 s schedule running.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // Ticks fire at 1 s, 11 s, 21 s and so on; observeOn moves each tick to the main thread
        // before uploadLocationByTimer reads lat, lon and locationInfo.
        disposable = Flowable.interval(1, 10, TimeUnit.SECONDS)
                       .observeOn(AndroidSchedulers.mainThread())
                       .compose(bindUntilEvent(ActivityEvent.DESTROY))
                       .subscribe(new Consumer<Long>() {
                           @Override
                           public void accept(Long aLong) throws Exception {
                               uploadLocationByTimer();
                           }
                       });
    }

    /** Both location uploads drop a failed request; the 10 s timer sends the position again. */
    private final Consumer<Throwable> dropFailedUpload = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
        }
    };

    @SuppressLint("CheckResult")
    private void uploadLocationByTimer(){
        KLog.e("lat->" + lat);
        KLog.e("lon->" + lon);
        // Skips the tick silently when either coordinate is empty or nobody is logged in, and the
        // next tick tries again. uploadLocation, by contrast, schedules its own retry.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon))
            return;

        if (!LoginManager.getInstance().isLogin())
            return;
        // Same request body as uploadLocation: the phone from the login info, the fixed type, both
        // coordinates and the address text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        params.put("type", "driver");
        params.put("latitude", lat);
        params.put("longitude", lon);
        params.put("address", locationInfo);
        RetrofitManager.getSingleton().getApiService()
                .postMoment(params)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseModel<Object>>() {
                    @Override
                    public void accept(BaseModel<Object> model) throws Exception {

                    }
                }, dropFailedUpload);
    }

    private Subscription locationSub; //记录上传位置的订阅是为了销毁时取消订阅

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only a login, not a logout, triggers work: an immediate upload, a restarted timer, and
        // chat registration when the account also has auth.
        if (event.isLogin()){
            uploadLocation();
            uploadLocationTimer();
            //当接收到登录成功信号后，注册聊天
            if (LoginManager.getInstance().isLogin() && LoginManager.getInstance().hasAuth()){
                registerIM();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void uploadLocation(){
        KLog.e("lat->" + lat);
        KLog.e("lon->" + lon);
        //若是没有经纬度信息，延迟三秒后在重新调用
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
            // This retry has no limit. It polls every 3 s until both coordinates exist or the
            // activity is destroyed, which ends the timer through bindUntilEvent.
            Flowable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            uploadLocation();
                        }
                    });
            return;
        }
        if (locationSub != null){ //若是有上次的订阅，先取消这次的订阅
            locationSub.cancel();
            locationSub = null;
        }
        // There is no login check here. Both callers, afterGetLocation and the login event, gate
        // the call on a login, and getLoginInfo() is read directly.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        params.put("type", "driver");
        params.put("latitude", lat);
        params.put("longitude", lon);
        params.put("address", locationInfo);
        RetrofitManager.getSingleton().getApiService()
                .postMoment(params)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<BaseModel<Object>>() {
                    @Override
                    public void accept(BaseModel<Object> model) throws Exception {

                    }
                }, dropFailedUpload);
    }

    private void registerIM(){
        if (!LoginManager.getInstance().isLogin())
            return;
        // The same IMUserNameUtils.getName() value serves as both username and password.
        JMessageClient.register(IMUserNameUtils.getName(), IMUserNameUtils.getName(), new BasicCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                KLog.e("Thread->" + Thread.currentThread().getName());
                KLog.e("i->" + responseCode);
                KLog.e("s->" + responseMessage);
                // Besides 0, code 898001 is also treated as success and continues to loginIM. Any
                // other code retries registration after 3 s, without limit, until the activity is
                // destroyed.
                if (responseCode == 0 || responseCode == 898001){
                    // The dialog is hidden on both branches, so it does not stay up while retries
                    // are pending.
                    hideRequestingDialog();
                    KLog.e("注册聊天成功");
                    loginIM();
                }else {
                    hideRequestingDialog();
                    KLog.e("注册聊天失败");
                    Flowable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    registerIM();
                                }
                            });
                }
            }
        });
    }

    /**
     * The last step of the chat chain. It compares the stored nickname with
     * IMUserNameUtils.getNickName() and pushes an update only when they differ, so a repeated call
     * after a success does nothing.
     */
    private void setNickName(){
        if (!LoginManager.getInstance().isLogin())
            return;
        KLog.e("setNickName");
        String name = IMUserNameUtils.getNickName();
        UserInfo userInfo = JMessageClient.getMyInfo();
        KLog.e("displayName->"+userInfo.getDisplayName());
        // TextUtils.equals treats two nulls as equal, so a missing name on both sides also skips
        // the update.
        if (TextUtils.equals(userInfo.getNickname(), name))
            return;
        userInfo.setNickname(name);
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode==0){
                    KLog.e("displayName2->"+JMessageClient.getMyInfo().getDisplayName());
                }else {
                    // A failed update retries after 3 s; the retry reads the user info again and
                    // repeats the comparison.
                    Flowable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    setNickName();
                                }
                            });
                }
            }
        });
    }


    /**
     * Reached after a successful registration and from its own retries. It signs in with the same
     * name and password pair and moves on to setNickName when the code is 0; otherwise it retries
     * after 3 s.
     */
    private void loginIM(){
        if (!LoginManager.getInstance().isLogin())
            return;
        JMessageClient.login(IMUserNameUtils.getName(), IMUserNameUtils.getName(), new BasicCallback() {
            @SuppressLint("CheckResult")
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0){
                    hideRequestingDialog();
                    KLog.e("登陆聊天成功");
                    setNickName();
                }else {
                    hideRequestingDialog();
                    KLog.e("登陆聊天失败");
                    Flowable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    loginIM();
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns the login phone, or an empty string when logged out; getPhone below does the same.
     */
    private String getUserName(){
        String userName = "";
        if (LoginManager.getInstance().isLogin()){
            userName = LoginManager.getInstance().getLoginInfo().getPhone();
        }
        return userName;
    }

    private String getPhone(){
        String phone = "";
        if (LoginManager.getInstance().isLogin()){
            phone = LoginManager.getInstance().getLoginInfo().getPhone();
        }
        return phone;
    }

    @Override
    protected void onDestroy() {
        // Disposes the timer explicitly, in addition to its DESTROY binding.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        if (locationSub != null){ //取消上传位置的订阅
            locationSub.cancel();
            locationSub = null;
        }
        // Unregistering before super stops further LoginEvent delivery to this finishing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
