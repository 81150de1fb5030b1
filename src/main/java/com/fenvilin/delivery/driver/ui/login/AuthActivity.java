/*
 * Drives a driver's identity and vehicle verification screen. Nine photo slots each open
 * IDCardActivity with a numeric type string, and results come back as AuthEvent posts, where the
 * matching URL field is stored and the thumbnail is loaded. The type "1" event also carries parsed
 * ID card data (name and number), and the type "4" event carries a car length; both later feed the
 * submit request. submit requires all nine URLs, posts them with the login phone, and on success
 * marks the cached login as auth "2", broadcasts AuthPassEvent and closes. If the login already
 * has auth, loadData fetches the stored record and updateUI fills every slot and disables
 * submitting.
 */
package com.fenvilin.delivery.driver.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.bean.AuthBean;
import com.fenvilin.delivery.driver.ui.login.auth.IDCardActivity;
import com.fenvilin.delivery.driver.ui.mine.cityprice.CityPriceActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.AuthEvent;
import com.fenvilin.strong.library.bean.auth.IdCardFaceBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.event.AuthPassEvent;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.EditTextUtil;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthActivity extends BaseActivity {
    /**
     * Intent extra key read in initView; when true, a successful submit may go on to
     * CityPriceActivity.
     */
    public static final String ARGS_ADD_PRICE = "args_add_price";

    private boolean needAddPrice = false;
    private PageManager pm;
    private RelativeLayout rlIdCard, rlName, rlCarLength;
    private EditText etIdCard, etName, etCarLength;
    private TitleBar titleBar;
    /**
     * Car length as the raw digit string from the type "4" event. It is sent unchanged as
     * overall_long and shown in metres via mmToMeter. It stays empty until that event arrives.
     */
    private String length = "";

    /**
     * 证件及车辆照片条目
     */
    private RelativeLayout rlFirst, rlSecond, rlThird, rlForth, rlFifth, rlSixth, rlSeventh, rlEighth, rlNinth;
    private ImageView ivFirst, ivSecond, ivThird, ivForth, ivFifth, ivSixth, ivSeventh, ivEighth, ivNinth;
    private TextView tvSubmit;

    /**
     * Set only by the type "1" event. Until it is non-null, submit refuses to run and the selfie
     * slot refuses to open, because both need its name and number.
     */
    private IdCardFaceBean mIdCardBean;
    /**
     * Relative paths of the nine uploaded images; UrlConstants.getBaseFileUrl() is prefixed only
     * for display. An empty value means the slot is still open for capture, and it blocks submit.
     */
    private String mFirstUrl, mSecondUrl, mThirdUrl, mForthUrl, mFifthUrl, mSixthUrl, mSeventhUrl, mEighthUrl, mNinthUrl;

    /**
     * Server record from loadData, read only by updateUI.
     */
    private AuthBean authBean;

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_auth;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays false when the extra is absent or there is no intent.
            needAddPrice = intent.getBooleanExtra(ARGS_ADD_PRICE, false);
        }

        rlName = findViewById(R.id.rl_name);
        rlIdCard = findViewById(R.id.rl_id_card);
        pm = findViewById(R.id.pm);

        titleBar = findViewById(R.id.titleBar);
        etName = findViewById(R.id.et_name);
        etIdCard = findViewById(R.id.et_id_card);
        etCarLength = findViewById(R.id.et_car_length);
        rlCarLength = findViewById(R.id.rl_car_length);

        rlFirst = findViewById(R.id.rl_first);
        ivFirst = findViewById(R.id.iv_first);

        rlSecond = findViewById(R.id.rl_second);
        ivSecond = findViewById(R.id.iv_second);

        rlThird = findViewById(R.id.rl_third);
        ivThird = findViewById(R.id.iv_third);

        rlForth = findViewById(R.id.rl_forth);
        ivForth = findViewById(R.id.iv_forth);

        rlFifth = findViewById(R.id.rl_fifth);
        ivFifth = findViewById(R.id.iv_fifth);

        rlSixth = findViewById(R.id.rl_sixth);
        ivSixth = findViewById(R.id.iv_sixth);

        rlSeventh = findViewById(R.id.rl_seventh);
        ivSeventh = findViewById(R.id.iv_seventh);

        rlEighth = findViewById(R.id.rl_eighth);
        ivEighth = findViewById(R.id.iv_eighth);

        rlNinth = findViewById(R.id.rl_ninth);
        ivNinth = findViewById(R.id.iv_ninth);

        tvSubmit = findViewById(R.id.tv_submit);

        EditTextUtil.setUnable(etIdCard);
        EditTextUtil.setUnable(etName);
        EditTextUtil.setUnable(etCarLength);

        titleBar.setTitleText("实名认证")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        // Every slot follows the same pattern. Only the first click in each 500 ms window is kept,
        // and the subscription is bound to DESTROY so it ends with the activity. Clicks are
        // ignored once the slot has a URL, so a filled image cannot be replaced from here. The
        // args_type value is the key that onEventMainThread switches on.
        RxView.clicks(rlFirst)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mFirstUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "1");
                            intent.putExtra("args_title", "身份证正面");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlSecond)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mSecondUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "2");
                            intent.putExtra("args_title", "身份证反面");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlThird)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mThirdUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "3");
                            intent.putExtra("args_title", "行驶证正面");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlForth)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mForthUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "4");
                            intent.putExtra("args_title", "行驶证副页");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlFifth)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mFifthUrl)) {
                            // The selfie step passes the ID number and name taken from the type
                            // "1" result, so without that result a toast asks for the ID card
                            // front first.
                            if (mIdCardBean == null) {
                                MToast.showText("请先上传身份证正面图片");
                                return;
                            }
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "5");
                            intent.putExtra("args_title", "自拍照");
                            intent.putExtra("args_no", mIdCardBean.getNum());
                            intent.putExtra("args_name", mIdCardBean.getName());
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlSixth)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mSixthUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "6");
                            intent.putExtra("args_title", "驾驶证");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlSeventh)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mSeventhUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "7");
                            intent.putExtra("args_title", "车辆照片");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlEighth)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mEighthUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "8");
                            intent.putExtra("args_title", "从业资格正面");
                            pushActivity(intent);
                        }
                    }
                });

        RxView.clicks(rlNinth)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (TextUtils.isEmpty(mNinthUrl)) {
                            Intent intent = new Intent(mContext, IDCardActivity.class);
                            intent.putExtra("args_type", "9");
                            intent.putExtra("args_title", "从业资格内容页");
                            pushActivity(intent);
                        }
                    }
                });
        // The same throttle here means a double tap within 500 ms does not send two auth requests.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)//防止重复点击
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        submit();
                    }
                });
        if (LoginManager.getInstance().hasAuth()) {
            loadData();
        }
    }

    /**
     * Shows the loading state and requests the certified record for the login phone with type
     * "driver". On success it stores the record and calls updateUI. On failure it toasts the
     * message and shows an error page whose retry calls loadData again, repeating the whole
     * request.
     */
    private void loadData() {
        pm.showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("type", "driver");
        RetrofitManager.getSingleton()
                .getApiService()
                .certified(map)
                .compose(BaseSchedulers.<BaseModel<AuthBean>>flowableCompose())
                .compose(this.<BaseModel<AuthBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<AuthBean>>() {
                    @Override
                    public void onSuccess(BaseModel<AuthBean> baseModel) {
                        authBean = baseModel.getData();

                        updateUI();

                        pm.showContent();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        MToast.showText(responseThrowable.message);

                        pm.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
                });
    }

    /**
     * Formats a millimetre digit string as metres with three decimals. It inserts a point three
     * places from the right, or left-pads with zeros: "12345" becomes "12.345", "4200" becomes
     * "4.200", "420" becomes "0.420", "42" becomes "0.042", "5" becomes "0.005" and "" becomes
     * "0.000". There is no numeric parsing, so other characters pass through untouched. A null
     * argument throws NullPointerException from the StringBuilder constructor.
     */
    private String mmToMeter(String mm) {
        StringBuilder content = new StringBuilder(mm);
        int length = content.length();
        if (length >= 4) {
            content.insert(length - 3, ".");
            return content.toString();
        } else if (length == 0) {
            // Returns at once because an empty string has no digits to place after the point.
            return "0.000";
        } else if (length == 1) {
            content.insert(0, "0.00");
        } else if (length == 2) {
            content.insert(0, "0.0");
        } else if (length == 3) {
            content.insert(0, "0.");
        }
        return content.toString();
    }

    /**
     * Puts the screen into a read-only verified state. Submit is relabelled and disabled, and the
     * length, name and ID rows are revealed and filled. Each URL field is copied from authBean, so
     * the click handlers see non-empty values and no longer open capture. It must run only after
     * authBean is set.
     */
    private void updateUI() {
        tvSubmit.setText("已认证");
        tvSubmit.setEnabled(false);

        rlCarLength.setVisibility(View.VISIBLE);
        etCarLength.setText(mmToMeter(authBean.getOverall_long()) + "米");

        rlName.setVisibility(View.VISIBLE);
        rlIdCard.setVisibility(View.VISIBLE);
        etName.setText(authBean.getDriver_name());
        etIdCard.setText(authBean.getPerson_id());

        mFirstUrl = authBean.getPerson_positive();
        GlideImage.getInstance().displayImageFitCenter(ivFirst, UrlConstants.getBaseFileUrl() + mFirstUrl);
        mSecondUrl = authBean.getPerson_side();
        GlideImage.getInstance().displayImageFitCenter(ivSecond, UrlConstants.getBaseFileUrl() + mSecondUrl);
        mThirdUrl = authBean.getPerson_travel();
        GlideImage.getInstance().displayImageFitCenter(ivThird, UrlConstants.getBaseFileUrl() + mThirdUrl);
        mForthUrl = authBean.getPerson_travel_side();
        GlideImage.getInstance().displayImageFitCenter(ivForth, UrlConstants.getBaseFileUrl() + mForthUrl);
        mFifthUrl = authBean.getPerson_hold();
        GlideImage.getInstance().displayImageFitCenter(ivFifth, UrlConstants.getBaseFileUrl() + mFifthUrl);
        mSixthUrl = authBean.getPerson_driver();
        GlideImage.getInstance().displayImageFitCenter(ivSixth, UrlConstants.getBaseFileUrl() + mSixthUrl);
        mSeventhUrl = authBean.getCar_photo();
        GlideImage.getInstance().displayImageFitCenter(ivSeventh, UrlConstants.getBaseFileUrl() + mSeventhUrl);
        mEighthUrl = authBean.getPerson_practitioners();
        GlideImage.getInstance().displayImageFitCenter(ivEighth, UrlConstants.getBaseFileUrl() + mEighthUrl);
        mNinthUrl = authBean.getPerson_practitioners_inside();
        GlideImage.getInstance().displayImageFitCenter(ivNinth, UrlConstants.getBaseFileUrl() + mNinthUrl);

        pm.showContent();
    }

    /**
     * Checks run in a fixed order: the ID card data first, then slots one to nine. The first
     * missing item stops the method with its own toast. mIdCardBean is set only by a type "1"
     * event, so a record loaded through loadData alone cannot pass the first check.
     */
    private void submit() {
        if (mIdCardBean == null) {
            MToast.showText("请上传身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(mFirstUrl)) {
            MToast.showText("请上传身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(mSecondUrl)) {
            MToast.showText("请上传身份证背面照片");
            return;
        }
        if (TextUtils.isEmpty(mThirdUrl)) {
            MToast.showText("请上传行驶证正面照片");
            return;
        }
        if (TextUtils.isEmpty(mForthUrl)) {
            MToast.showText("请上传行驶证副业照片");
            return;
        }
        if (TextUtils.isEmpty(mFifthUrl)) {
            MToast.showText("请上传自拍照片");
            return;
        }
        if (TextUtils.isEmpty(mSixthUrl)) {
            MToast.showText("请上传驾驶证照片");
            return;
        }
        if (TextUtils.isEmpty(mSeventhUrl)) {
            MToast.showText("请上传车辆照片");
            return;
        }
        if (TextUtils.isEmpty(mEighthUrl)) {
            MToast.showText("请上传从业资格正面照片");
            return;
        }
        if (TextUtils.isEmpty(mNinthUrl)) {
            MToast.showText("请上传从业资格内容页照片");
            return;
        }
        // The request dialog is shown only after every check passes, and both callbacks hide it.
        showRequestingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("driver_name", mIdCardBean.getName());
        map.put("person_id", mIdCardBean.getNum());
        map.put("person_positive", mFirstUrl);
        map.put("person_side", mSecondUrl);
        map.put("person_travel", mThirdUrl);
        map.put("person_travel_side", mForthUrl);
        map.put("person_hold", mFifthUrl);
        map.put("person_driver", mSixthUrl);
        map.put("car_photo", mSeventhUrl);
        map.put("person_practitioners", mEighthUrl);
        map.put("person_practitioners_inside", mNinthUrl);
        // Whatever type "4" delivered, in the same millimetre string form that mmToMeter displays.
        map.put("overall_long", length);

        RetrofitManager.getSingleton()
                .getApiService()
                .auth(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                               @Override
                               public void onSuccess(BaseModel<Object> baseModel) {
                                   // The cached login is updated and saved before AuthPassEvent is
                                   // posted, so subscribers reading LoginManager already see the
                                   // new auth state and name.
                                   LoginManager.getInstance().getLoginInfo().setAuth("2");
                                   LoginManager.getInstance().getLoginInfo().setName(mIdCardBean.getName());
                                   LoginManager.getInstance().saveLoginInfo();
                                   EventBus.getDefault().post(new AuthPassEvent());
                                   hideRequestingDialog();
                                   MToast.showText("恭喜您，认证通过");
                                   KLog.e("needAddPrice->" + needAddPrice);
                                   KLog.e("isLongWay->" + !LoginManager.getInstance().isLongWay());
                                   // Continues to city pricing only when the caller asked for it,
                                   // the login is short-way and it has no routes yet. The new
                                   // screen is pushed before finish so it takes over when this one
                                   // closes.
                                   if (needAddPrice && LoginManager.getInstance().isShortWay() && !LoginManager.getInstance().hasRoutes()) {
                                       Intent intent = new Intent(mContext, CityPriceActivity.class);
                                       pushActivity(intent);
                                   }
                                   finish();
                               }

                               @Override
                               public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                                   hideRequestingDialog();
                                   MToast.showText(responseThrowable.message);
                               }
                           }
                );
    }

    /**
     * Runs on the main thread so views can be updated directly. Types "1" to "9" match the
     * args_type values that the slot clicks pass to IDCardActivity, and any other type is ignored.
     * A second event of the same type overwrites the earlier URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthEvent event) {
        switch (event.getType()) {
            case "1":
                mFirstUrl = event.getUrl();
                // Type "1" is the only event that also supplies parsed ID data, which fills and
                // reveals the name and ID rows.
                mIdCardBean = event.getBean();
                etName.setText(mIdCardBean.getName());
                etIdCard.setText(mIdCardBean.getNum());
                rlIdCard.setVisibility(View.VISIBLE);
                rlName.setVisibility(View.VISIBLE);
                GlideImage.getInstance().displayImageFitCenter(ivFirst, UrlConstants.getBaseFileUrl() + mFirstUrl);
                break;
            case "2":
                mSecondUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivSecond, UrlConstants.getBaseFileUrl() + mSecondUrl);
                break;
            case "3":
                KLog.e("mThirdUrl->" + mThirdUrl);
                mThirdUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivThird, UrlConstants.getBaseFileUrl() + mThirdUrl);
                break;
            case "4":
                // Type "4" also carries the car length, which is stored for submit and shown in
                // metres.
                length = event.getCarLength();
                rlCarLength.setVisibility(View.VISIBLE);
                etCarLength.setText(mmToMeter(length) + "米");
                mForthUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivForth, UrlConstants.getBaseFileUrl() + mForthUrl);
                break;
            case "5":
                mFifthUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivFifth, UrlConstants.getBaseFileUrl() + mFifthUrl);
                break;
            case "6":
                mSixthUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivSixth, UrlConstants.getBaseFileUrl() + mSixthUrl);
                break;
            case "7":
                mSeventhUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivSeventh, UrlConstants.getBaseFileUrl() + mSeventhUrl);
                break;
            case "8":
                mEighthUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivEighth, UrlConstants.getBaseFileUrl() + mEighthUrl);
                break;
            case "9":
                mNinthUrl = event.getUrl();
                GlideImage.getInstance().displayImageFitCenter(ivNinth, UrlConstants.getBaseFileUrl() + mNinthUrl);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bracket the span in which AuthEvent
        // results reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding and calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
