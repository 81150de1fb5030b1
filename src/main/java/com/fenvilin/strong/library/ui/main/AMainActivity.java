/*
 * Serves as the base screen for up to five bottom tabs. Subclasses supply the titles, fragments,
 * default tab and text colors, and this class wires the tab views, switches fragments through a
 * FragmentController and highlights the chosen tab. initView fills the title, text and icon lists,
 * then builds the fragment list (which selects the default tab), then the throttled click
 * handlers, and last starts a continuous AMap location client whose fixes fill static fields and
 * call afterGetLocation. It also takes picture-selector results, uploads the chosen image over
 * OkHttp and hands the returned file reference to the subclass's editAvatar. Success and failure
 * hooks then update the login info and notify listeners through EventBus.
 */
package com.fenvilin.strong.library.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.base.FragmentController;
import com.fenvilin.strong.library.bean.UploadPhotoBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.event.AvatarEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.UploadUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AMainActivity extends BaseActivity {
    /**
     * Icons are indexed by tab position, and each array holds five entries, so getTitles must
     * return at most five titles or the loop in initView reads past their end.
     */
    private static final int[] selectedImages = {R.drawable.ic_main_first_selected, R.drawable.ic_main_second_selected, R.drawable.ic_main_third_selected, R.drawable.ic_main_forth_selected, R.drawable.ic_main_fifth_selected};
    private static final int[] unSelectedImages = {R.drawable.ic_main_first_unselected, R.drawable.ic_main_second_unselected, R.drawable.ic_main_third_unselected, R.drawable.ic_main_forth_unselected, R.drawable.ic_main_fifth_unselected};
    protected RelativeLayout rlFirst;
    protected TextView tvFirst;
    protected ImageView ivFirst;
    protected RelativeLayout rlSecond;
    protected TextView tvSecond;
    protected ImageView ivSecond;
    protected RelativeLayout rlThird;
    protected TextView tvThird;
    protected ImageView ivThird;
    protected RelativeLayout rlForth;
    protected TextView tvForth;
    protected ImageView ivForth;
    protected RelativeLayout rlFifth;
    protected TextView tvFifth;
    protected ImageView ivFifth;
    /**
     * These fields are static, so location state outlives the activity instance. lon and lat stay
     * empty strings until the first successful fix.
     */
    public static AMapLocationClient mLocationClient = null;
    public static AMapLocation sAmapLocation = null;
    public static String lon = "";
    public static String lat = "";
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * -1 is never a valid index, so the first selection of an existing fragment is not mistaken
     * for a repeat and skipped.
     */
    private int selectedPosition = -1;
    private FragmentController controller;
    private List<String> titles;
    protected String locationInfo = "";
    private List<TextView> textViewList;
    private List<ImageView> imageViewList;

    private void startLocation() {
//初始化AMapLocationClient
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //配置定位
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //设置是为单次定位还是连续定位
        mLocationOption.setOnceLocation(false);
        //设置是否使用设备的模拟定位功能
        mLocationOption.setMockEnable(false);
        // With setOnceLocation(false) the client reports again and again, so onLocationChanged and
        // afterGetLocation run on every fix until onDestroy stops the client. setNeedAddress(true)
        // is what lets locationInfo be built from the address parts.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Called only after sAmapLocation, lon, lat and locationInfo have been updated, so
     * implementations can read them.
     */
    public abstract void afterGetLocation();

    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 is the success case. Null or failed fixes are dropped with no
                // callback, and the last good values are kept.
                if (aMapLocation.getErrorCode() == 0) {
                    sAmapLocation = aMapLocation;
                    lon = String.valueOf(aMapLocation.getLongitude());
                    lat = String.valueOf(aMapLocation.getLatitude());
                    // The parts are joined with no separators. If any getter returns null, the
                    // text null is inserted by Java string concatenation.
                    locationInfo = aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum();
                    afterGetLocation();
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Ends the continuous updates started in initView, so the client no longer holds this
        // activity's listener.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        tvFirst = (TextView) findViewById(R.id.tv_first);
        ivFirst = (ImageView) findViewById(R.id.iv_first);

        rlSecond = (RelativeLayout) findViewById(R.id.rl_second);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        ivSecond = (ImageView) findViewById(R.id.iv_second);

        rlThird = (RelativeLayout) findViewById(R.id.rl_third);
        tvThird = (TextView) findViewById(R.id.tv_third);
        ivThird = (ImageView) findViewById(R.id.iv_third);

        rlForth = (RelativeLayout) findViewById(R.id.rl_forth);
        tvForth = (TextView) findViewById(R.id.tv_forth);
        ivForth = (ImageView) findViewById(R.id.iv_forth);

        rlFifth = (RelativeLayout) findViewById(R.id.rl_fifth);
        tvFifth = (TextView) findViewById(R.id.tv_fifth);
        ivFifth = (ImageView) findViewById(R.id.iv_fifth);

        titles = new ArrayList<>();
        titles.addAll(getTitles());
        textViewList = new ArrayList<>();
        textViewList.add(tvFirst);
        textViewList.add(tvSecond);
        textViewList.add(tvThird);
        textViewList.add(tvForth);
        textViewList.add(tvFifth);

        imageViewList = new ArrayList<>();
        imageViewList.add(ivFirst);
        imageViewList.add(ivSecond);
        imageViewList.add(ivThird);
        imageViewList.add(ivForth);
        imageViewList.add(ivFifth);
        //设置title
        int count = titles.size();
        // Only as many tabs as there are titles get text and an unselected icon here; the
        // remaining views keep their layout defaults.
        for (int i = 0; i < count; i++) {
            textViewList.get(i).setText(titles.get(i));
            imageViewList.get(i).setImageResource(unSelectedImages[i]);
        }
        // Must run after the view lists are filled, because selecting the default tab recolors
        // every entry in textViewList and imageViewList.
        initFragmentList();
        initClickListener();
        startLocation();
    }

    /**
     * Each tab takes only the first click in any 500 ms window. The subscriptions end when the
     * activity reaches DESTROY, so they need no manual disposal.
     */
    @SuppressLint("CheckResult")
    private void initClickListener() {
        //底部菜单点击事件
        RxView.clicks(rlFirst).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setSelectedPosition(0);
            }
        });
        RxView.clicks(rlSecond).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setSelectedPosition(1);
            }
        });
        RxView.clicks(rlThird).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setSelectedPosition(2);
            }
        });
        RxView.clicks(rlForth).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setSelectedPosition(3);
            }
        });
        RxView.clicks(rlFifth).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                setSelectedPosition(4);
            }
        });
    }

    /**
     * 初始化fragment列表
     */
    private void initFragmentList() {
        // The list is cleared before filling, so a second call does not append a duplicate set of
        // fragments.
        mFragmentList.clear();
        mFragmentList.addAll(getFragments());
        controller = new FragmentController(this, R.id.fl_container, mFragmentList);
        setSelectedPosition(getDefaultPosition());
    }

    /**
     * Out-of-range positions are clamped to the ends of the fragment list: with three fragments, 7
     * becomes 2 and -3 becomes 0. With an empty list every position becomes -1, which equals the
     * initial selectedPosition, so nothing happens. Picking the tab that is already selected also
     * returns at once.
     */
    public void setSelectedPosition(int position) {
        if (position > mFragmentList.size() - 1) {
            position = mFragmentList.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        // Only positions 0 to 4 update the tabs and fragment. A larger clamped index is stored in
        // selectedPosition but changes nothing on screen.
        switch (position) {
            case 0:
                updateSelectedUI(0);
                switchToFragment(0);
                break;
            case 1:
                updateSelectedUI(1);
                switchToFragment(1);
                break;
            case 2:
                updateSelectedUI(2);
                switchToFragment(2);
                break;
            case 3:
                updateSelectedUI(3);
                switchToFragment(3);
                break;
            case 4:
                updateSelectedUI(4);
                switchToFragment(4);
                break;
            default:
                break;
        }
    }

    public abstract int getDefaultPosition();

    public abstract List<String> getTitles();

    public abstract List<Fragment> getFragments();

    /**
     * The value goes straight to TextView.setTextColor, so it must be a resolved color value, not
     * a resource id.
     */
    public abstract int selectedTextColor();

    public abstract int unSelectedTextColor();

    private void updateSelectedUI(int position) {
        // Walks all five tab views, not just those with titles, so every tab gets a color and icon
        // on each change.
        int size = textViewList.size();
        for (int i = 0; i < size; i++) {
            textViewList.get(i).setTextColor(
                    position == i ? selectedTextColor() : unSelectedTextColor());
            imageViewList.get(i).setImageResource(
                    position == i ? selectedImages[i] : unSelectedImages[i]);
        }
    }

    private void switchToFragment(int position) {
        // Uses the same index as mFragmentList, which the controller was built with in
        // initFragmentList.
        controller.showFragment(position);
    }

    private long mExitTime = 0L;

    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the hint. For example, a press at
        // 10000 ms stores that time, and a second press at 11500 ms is 1500 ms later, within 2000
        // ms, so the activity finishes.
        if ((System.currentTimeMillis() - mExitTime) <= 2000) {
            finish();
        } else {
            mExitTime = System.currentTimeMillis();
            MToast.showText("再按一次退出程序");
        }
    }

    /****************以下为获取相机 相关代码****************/
    private List<LocalMedia> selectList = new ArrayList<>();
    private String path;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored and show no feedback.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AMineFragment.TAKE_PHOTO:
                case AMineFragment.GALLERY:
                    try {
                        // Only the first selected item is used. An empty result throws on get(0)
                        // and lands in the catch below.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia media = selectList.get(0);
                        // Prefers the compressed file, then the cropped one, then the original
                        // path.
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else if (media.isCut()) {
                            path = media.getCutPath();
                        } else {
                            path = media.getPath();
                        }
                        //本地File
                        final File file = new File(path);
                        uploadFile(file);
                    } catch (Exception e) {
                        KLog.e("take photo Exception->" + e.toString());
                        // Hides the dialog in case uploadFile had already opened it before the
                        // failure.
                        hideRequestingDialog();
                        MToast.showTextCenter("发生异常，拍照失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //上传图片
    private void uploadFile(final File file) {
        showRequestingDialog("上传中");
        // OkHttp runs both callbacks on a background thread, which is why the failure paths go
        // through onUploadFailure and its runOnUiThread.
        UploadUtils.post(UrlConstants.getBaseUploadUrl(), file).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e("response", e.toString());
                onUploadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String str = response.body().string();
                    KLog.e("response", str);
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    // Success requires the code field to equal the string 200. The data field is
                    // then parsed into UploadPhotoBean, whose getFile value becomes the avatar
                    // reference.
                    if (code.equals("200")) {
                        UploadPhotoBean uploadPhotoBean = JSON.parseObject(jsonObject.getString("data"), UploadPhotoBean.class);
                        // This runs on the OkHttp callback thread, so editAvatar is entered off
                        // the main thread.
                        onUploadSuccess(uploadPhotoBean.getFile(), file);
                    } else {
                        onUploadFailure();
                    }
                } catch (IOException | JSONException e) {
                    KLog.e("response", e.toString());
                    onUploadFailure();
                }
            }
        });
    }

    private void onUploadSuccess(String avatar, File file) {
        editAvatar(avatar, file);
    }

    /**
     * onEditAvatarSuccess and onEditAvatarFailure both close the dialog opened by uploadFile, so
     * an implementation that reaches neither leaves it on screen.
     */
    protected abstract void editAvatar(String avatar, File file);

    protected void onEditAvatarSuccess(final String avatar) {
        // Stores and persists the new avatar before posting AvatarEvent, so subscribers reacting
        // to the event can already read the new value.
        LoginManager.getInstance().getLoginInfo().setAvatar(avatar);
        LoginManager.getInstance().saveLoginInfo();
        hideRequestingDialog();
        EventBus.getDefault().post(new AvatarEvent());
    }

    protected void updateAvatar(File file) {
        // Uploads the local file as the avatar of the messaging account. Only response code 0 is
        // logged; other codes produce no output.
        JMessageClient.updateUserAvatar(file, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    KLog.e("更新头像头像成功");
                }
            }
        });
    }

    protected void onEditAvatarFailure(String msg) {
        hideRequestingDialog();
        MToast.showText("修改头像失败");
    }

    private void onUploadFailure() {
        // Switches to the main thread because every call comes from an OkHttp callback, and the
        // dialog and toast are UI work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideRequestingDialog();
                MToast.showText("上传头像失败");
            }
        });
    }
}
