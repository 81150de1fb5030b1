/*
 * Lets a driver report a pickup mismatch by entering an extra freight amount, attaching cargo
 * photos and an optional remark, then submitting them against the order passed in the intent.
 * Photos come from a chooser dialog that starts either the gallery or the camera through
 * PictureSelector. The result returns in onActivityResult, the chosen file is uploaded with
 * OkHttp, and the returned URL is appended to the photo widget. submit reads the widget's list
 * back, posts everything as a "pickUpUnConform" operation, and on success opens the second
 * wait-check screen with the same order.
 */
package com.fenvilin.delivery.driver.ui.takeorder.indoor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckSecondActivity;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.UploadPhotoBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.UploadUtils;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.addphoto.AddPhotoWidget;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提货不符-增加运费
 */
public class AddFeeActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the OrderBean; initView reads it once.
     */
    public static final String ARGS_BEAN = "args_bean";

    /**
     * Request codes for the two picker modes; onActivityResult sends both down the same path.
     */
    private static final int TAKE_PHOTO = 200;
    private static final int GALLERY = 201;


    private TitleBar titleBar;
    private EditText etPrice;
    protected TextView tvSubmit;
    private AddPhotoWidget addPhotoWidget;
    private EditText etRemark;

    /**
     * Replaced wholesale by each picker result, and only its first item is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private Dialog photoDialog;//选择照片方式dialog

    /**
     * The order being reported. submit sends its id and afterSuccess forwards the object itself.
     */
    private OrderBean orderBean;

    /*****************************************
     *
     * 照片相关字段
     */
    private String path;//选择图片路径


    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_BEAN);
        }

        titleBar = findViewById(R.id.titleBar);
        etPrice = findViewById(R.id.et_price);
        tvSubmit = findViewById(R.id.tv_submit);
        addPhotoWidget = findViewById(R.id.add_photo);
        etRemark = findViewById(R.id.et_remark);

        titleBar.setTitleText("增加运费")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        addPhotoWidget.setActivity(this)
                .setOnAddListener(new AddPhotoWidget.OnAddListener() {
                    @Override
                    public void onAdd() {
                        showChoosePhotoDialog();
                    }
                });

        // throttleFirst lets the first tap through and drops further taps for 500 ms, so a quick
        // double tap does not send two submissions. The subscription ends at destroy.
        RxView.clicks(tvSubmit)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });

    }

    /**
     * The dialog and its three click handlers are built only on first use and then reused. Each
     * option dismisses the dialog before launching, and the isShowing check stops a second tap
     * from showing it again while it is open.
     */
    private void showChoosePhotoDialog() {
        if (photoDialog == null) {
            photoDialog = DialogUtils.getChoosePhotoDialog(this);

            photoDialog.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                    gallery();
                }
            });

            photoDialog.findViewById(R.id.rl_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                    takePhoto();
                }
            });

            photoDialog.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                }
            });

        }

        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    /**
     * Opens the gallery for exactly one still image, with minimum and maximum both 1, GIFs and the
     * in-gallery camera off, and compression on. The pick comes back under GALLERY.
     */
    private void gallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(200)
                .glideOverride(200, 200)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .selectionMedia(null)
                .previewEggs(true)
                .cropCompressQuality(90)
                .cropWH(300, 300)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(GALLERY);
    }

    /**
     * Opens the camera for one still image with compression on, returning under TAKE_PHOTO.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)
                .selectionMedia(null)
                .forResult(TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the picker, is ignored and no
        // upload starts.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO:
            case GALLERY:
                // Camera and gallery results share one path. The index 1 is only carried through
                // to a log line in onUploadSuccess.
                afterGetPhoto(data, 1);
                break;

            default:
                break;

        }

    }

    /**
     * Takes the first selected item and prefers the compressed file, then the cropped one, then
     * the original. Any exception, such as get(0) on an empty result list, is caught, logged and
     * toasted, and no upload starts.
     */
    private void afterGetPhoto(Intent data, int index) {
        try {
            selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            if (media.isCompressed()) {
                path = media.getCompressPath();
            } else if (media.isCut()) {
                path = media.getCutPath();
            } else {
                path = media.getPath();
            }

            uploadFile(new File(path), index);
        } catch (Exception e) {
            KLog.e("take photo Exception->" + e.toString());
            hideRequestingDialog();
            MToast.showTextCenter("发生异常，选取图片失败");

        }
    }

    /**
     * Shows the uploading dialog, then posts the file asynchronously. The body is parsed as JSON,
     * and only a "code" equal to the string "200" counts as success. Its "data" object is then
     * read with fastjson into UploadPhotoBean, whose file value is the URL to add. A network
     * failure, any other code, or an unreadable body or JSON all end in onUploadFailure.
     */
    private void uploadFile(File file, final int index) {
        showRequestingDialog("上传中");
        UploadUtils
                .post(UrlConstants.getBaseUploadUrl(), file)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KLog.e("response", e.toString());
                        onUploadFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String json = response.body().string();
                            KLog.e("response", json);
                            JSONObject jsonObject = new JSONObject(json);

                            if (jsonObject.getString("code").equals("200")) {
                                UploadPhotoBean uploadPhotoBean = JSON.parseObject(jsonObject.getString("data"), UploadPhotoBean.class);
                                onUploadSuccess(uploadPhotoBean.getFile(), index);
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

    private void onUploadSuccess(final String url, final int index) {
        // OkHttp runs enqueue callbacks on its own worker thread, so the dialog and the widget are
        // touched only inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e("index->" + index);
                hideRequestingDialog();

                // Appends the uploaded URL to the widget, and submit later reads it back through
                // getList.
                addPhotoWidget.addData(url);
            }
        });
    }

    private void onUploadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideRequestingDialog();
                MToast.showText("上传图片失败");
            }
        });
    }

    /**
     * Validates the price and the photos, then sends the operation. The price goes as the raw
     * text, not parsed into a number.
     */
    private void submit() {
        String price = etPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            MToast.showText("请输入要增加的运费");
            return;
        }

        List<String> data = addPhotoWidget.getList();
        // The last entry of the widget's list is not treated as a photo: a size of 1 counts as
        // none, and subList drops that final entry. For example, a list of 3 entries sends its
        // first 2 as true_photo.
        if (data.size() <= 1) {
            MToast.showText("请上传货物图片");
            return;
        }
        data = data.subList(0, data.size() - 1);

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        map.put("type", "pickUpUnConform");
        map.put("add_price", price);
        // The photo URLs go as one JSON array string, for example ["u1","u2"], not as separate
        // fields.
        map.put("true_photo", JSON.toJSONString(data));

        String remark = etRemark.getText().toString();
        // The remark is optional and is sent as an empty string when blank.
        map.put("true_comment", TextUtils.isEmpty(remark) ? "" : remark);

        showRequestingDialog();
        KLog.e("map->" + JSON.toJSONString(map));

        RetrofitManager.getSingleton().getApiService().operateOrder(map)
                .compose(BaseSchedulers.<BaseModel<OrderBean>>flowableCompose())
                .compose(this.<BaseModel<OrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> data) {
                        // The returned order is not used, and the next screen gets the order this
                        // screen was given.
                        hideRequestingDialog();
                        //成功
                        afterSuccess();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable e) {
                        hideRequestingDialog();
                        MToast.showText(e.message);
                    }
                });
    }

    /**
     * Pushes the next screen with the order under "args_order", a different key from the ARGS_BEAN
     * this screen reads.
     */
    private void afterSuccess() {
        Intent intent = new Intent(mContext, OrderWaitCheckSecondActivity.class);
        intent.putExtra("args_order", orderBean);
        pushActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_pick_goods_add_fee;
    }
}
