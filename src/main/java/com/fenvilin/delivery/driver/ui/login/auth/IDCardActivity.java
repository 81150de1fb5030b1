/*
 * Verifies one uploaded document image, chosen by the inherited type code "1" to "9", and reports
 * the result through EventBus. When an upload finishes, onUploadSuccess passes the file URL to one
 * handler per type. Types 1 to 6 send the URL and the logged-in phone number to a recognition
 * endpoint, and types 7 to 9 accept the upload without a request. On success a handler posts an
 * AuthEvent with the type and file URL and closes the screen with popActivity. On a failed request
 * it clears path and restores that type's placeholder image so the user can retry, and type 4 may
 * first require a vehicle length typed by hand.
 */
package com.fenvilin.delivery.driver.ui.login.auth;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.bean.DriveCardBean;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.bean.AuthEvent;
import com.fenvilin.strong.library.bean.auth.IdCardFaceBean;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.ui.login.AIDCardActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IDCardActivity extends AIDCardActivity {
    /**
     * Vehicle length for the type 4 event. It is set from the typed field before the request or
     * from the recognised overall dimension inside the success callback, and that callback reads
     * it, so it carries state across the asynchronous request.
     */
    private String length = "";

    @Override
    protected void onUploadSuccess(final String fileUrl) {
        // runOnUiThread runs the dispatch on the main thread, so the toasts, the image resets and
        // the handlers that post events and close the screen at once all happen there, whichever
        // thread reports the upload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A type outside "1" to "9" matches no case, so the upload is ignored and the
                // screen stays open.
                switch (type) {
                    case "1":
                        validFirst(fileUrl);
                        break;
                    case "2":
                        validSecond(fileUrl);
                        break;
                    case "3":
                        validThird(fileUrl);
                        break;
                    case "4":
                        validForth(fileUrl);
                        break;
                    case "5":
                        validFifth(fileUrl);
                        break;
                    case "6":
                        validSixth(fileUrl);
                        break;
                    case "7":
                        validSeventh(fileUrl);
                        break;
                    case "8":
                        validEighth(fileUrl);
                        break;
                    case "9":
                        validNinth(fileUrl);
                        break;

                }
            }
        });
    }

    @Override
    protected void showDefaultByType() {
        // Each type's placeholder drawable here is also restored by that type's failure callback,
        // so adding a type means updating both places.
        switch (type) {
            case "1":
                ivFirst.setImageResource(R.drawable.id_card1);
                break;
            case "2":
                ivFirst.setImageResource(R.drawable.id_card2);
                break;
            case "3":
                ivFirst.setImageResource(R.drawable.id_card3);
                break;
            case "4":
                ivFirst.setImageResource(R.drawable.id_card4);
                break;
            case "5":
                ivFirst.setImageResource(R.drawable.id_card5);
                break;
            case "6":
                ivFirst.setImageResource(R.drawable.id_card6);
                break;
            case "7":
                ivFirst.setImageResource(R.drawable.id_card7);
                break;
            case "8":
                ivFirst.setImageResource(R.drawable.id_card8);
                break;
            case "9":
                ivFirst.setImageResource(R.drawable.id_card9);
                break;
        }
    }

    /**
     * Type 1 is the face side of the identity card. It sends configure "face" and type "driver" to
     * ocrAuth, and it is the only handler that forwards the recognised data in its event.
     */
    private void validFirst(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        KLog.e("fileUrl->" + fileUrl);
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("configure", "face");
        map.put("type", "driver");
        // The first compose applies the shared scheduler setup, and the second ends the stream
        // when the activity reaches DESTROY, so neither callback runs against a destroyed screen.
        RetrofitManager.getSingleton().getApiService()
                .ocrAuth(map)
                .compose(BaseSchedulers.<BaseModel<IdCardFaceBean>>flowableCompose())
                .compose(this.<BaseModel<IdCardFaceBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<IdCardFaceBean>>() {
                    @Override
                    public void onSuccess(BaseModel<IdCardFaceBean> idCardFaceBeanBaseModel) {
                        hideRequestingDialog();
                        MToast.showText("身份证正面认证成功");
                        EventBus.getDefault().post(new AuthEvent(type, fileUrl, idCardFaceBeanBaseModel.getData()));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText("身份证正面认证失败");
                        // Clearing path and resetting ivFirst to this type's placeholder undo the
                        // shown upload before the user tries again.
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card1);
                    }
                });
    }

    /**
     * Type 2 uses the same ocrAuth request with configure "back". Its success event carries null
     * data, and failure shows a fixed message rather than the server's.
     */
    private void validSecond(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("configure", "back");
        map.put("type", "driver");
        RetrofitManager.getSingleton().getApiService()
                .ocrAuth(map)
                .compose(BaseSchedulers.<BaseModel<IdCardFaceBean>>flowableCompose())
                .compose(this.<BaseModel<IdCardFaceBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<IdCardFaceBean>>() {
                    @Override
                    public void onSuccess(BaseModel<IdCardFaceBean> idCardFaceBeanBaseModel) {
                        hideRequestingDialog();
                        MToast.showText("身份证反面认证成功");
                        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText("身份证反面认证失败");
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card2);
                    }
                });

    }

    /**
     * Type 3 calls a different endpoint and sends no "type" key. From here on, failures show
     * e.message from the error instead of a fixed text.
     */
    private void validThird(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("configure", "face");
        RetrofitManager.getSingleton().getApiService()
                .ocrDriverTravelLicenseAuth(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        hideRequestingDialog();
                        MToast.showText("行驶证正面认证成功");
                        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card3);
                    }
                });
    }

    /**
     * Type 4 needs a vehicle length. It comes from the recognised overall dimension or, once the
     * length panel is showing, from the typed field.
     */
    private void validForth(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("configure", "back");
        // The success callback below shows this panel when the dimension cannot be read. While it
        // is visible, a typed length is required and sent as overall_long.
        if (llCarInfo.getVisibility() == View.VISIBLE) {
            length = etLong.getText().toString();
            if (TextUtils.isEmpty(length)) {
                // An empty length returns here without a request, so no callback exists to hide
                // the dialog and it must be hidden now.
                hideRequestingDialog();
                MToast.showText("请输入车长");
                return;
            }
            map.put("overall_long", length);
        }
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .ocrDriverTravelLicenseAuth2(map)
                .compose(BaseSchedulers.<BaseModel<DriveCardBean>>flowableCompose())
                .compose(this.<BaseModel<DriveCardBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<DriveCardBean>>() {
                    @Override
                    public void onSuccess(BaseModel<DriveCardBean> baseModel) {
                        hideRequestingDialog();
                        String overall_dimension = baseModel.getData().getOverall_dimension();
                        // With the panel hidden, the length must come from the response. A
                        // dimension without at least two X separators cannot supply it.
                        if (llCarInfo.getVisibility() != View.VISIBLE) {
                            if (!hasCorrectDimension(overall_dimension)) {
                                MToast.showText("无法获取车辆信息，请手动填写");
                                // The screen stays open and no event is posted. The next type 4
                                // upload takes the visible branch above and sends the typed
                                // length.
                                llCarInfo.setVisibility(View.VISIBLE);
                                etLong.setText("");
                            } else {
                                // For example "4500X1800X1500" passes the check and gives length
                                // "4500".
                                length = getLength(overall_dimension);
                                MToast.showText("行驶证副页认证成功");
                                EventBus.getDefault().post(new AuthEvent(type, fileUrl, null, length));
                                popActivity();

                            }
                        } else {
                            // With the panel visible, length still holds the value typed before
                            // the request, and the returned dimension is not checked.
                            MToast.showText("行驶证副页认证成功");
                            EventBus.getDefault().post(new AuthEvent(type, fileUrl, null, length));
                            popActivity();
                        }
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card4);
                    }
                });

    }

    /**
     * split treats "X" as a pattern, and uppercase X matches only itself. "4500X1800X1500" splits
     * into three parts and part 0, "4500", is returned. A value that starts with X gives an empty
     * string. Callers call this only after hasCorrectDimension returned true.
     */
    private String getLength(String overall_dimension) {
        String[] split = overall_dimension.split("X");
        return split[0];
    }

    /**
     * This is true only when the text has at least two uppercase X characters, because only then
     * do the first and last positions differ. "4500X1800X1500" passes. "4500X1800" fails because
     * both positions are 4. "4500x1800x1500" fails because lowercase x is not matched. Null or
     * empty text fails.
     */
    private boolean hasCorrectDimension(String overall_dimension) {
        if (TextUtils.isEmpty(overall_dimension)) {
            return false;
        } else if (!overall_dimension.contains("X")) {
            return false;
        } else {
            int index1 = overall_dimension.lastIndexOf("X");
            int index2 = overall_dimension.indexOf("X");
            return index1 != index2;
        }
    }

    /**
     * Type 5 sends the inherited name and NO values with type "driver" to the hold-person
     * endpoint, together with the file and phone.
     */
    private void validFifth(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("name", name);
        map.put("idcard", NO);
        map.put("type", "driver");
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .ocrHoldPersonAuth(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        hideRequestingDialog();
                        MToast.showText("自拍照认证成功");
                        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card5);
                    }
                });

    }

    /**
     * Type 6 sends configure "face" with no "type" key to the driver licence endpoint. It follows
     * the same success and failure pattern as type 3.
     */
    private void validSixth(final String fileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", fileUrl);
        map.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        map.put("configure", "face");
        KLog.e("map->" + JSON.toJSONString(map));
        RetrofitManager.getSingleton().getApiService()
                .ocrDriverLicenseAuth(map)
                .compose(BaseSchedulers.<BaseModel<Object>>flowableCompose())
                .compose(this.<BaseModel<Object>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        hideRequestingDialog();
                        MToast.showText("驾驶证认证成功");
                        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
                        popActivity();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                        path = "";
                        ivFirst.setImageResource(R.drawable.id_card6);
                    }
                });
    }

    /**
     * Types 7, 8 and 9 post the event and close at once. No request is made, so there is no
     * failure branch, and path and the image are left unchanged.
     */
    private void validSeventh(final String fileUrl) {
        //这里不走接口认证
        MToast.showText("车辆照片上传成功");
        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
        popActivity();
    }

    private void validEighth(final String fileUrl) {
        //这里不走接口认证
        MToast.showText("从业资格证正面上传成功");
        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
        popActivity();
    }

    private void validNinth(final String fileUrl) {
        //这里不走接口认证
        MToast.showText("从业资格证副页上传成功");
        EventBus.getDefault().post(new AuthEvent(type, fileUrl, null));
        popActivity();
    }
}
