/*
 * Runs the screen where a driver confirms picked-up goods: it shows the order from the launching
 * intent, collects goods photos and a remark, and submits them as an order operation. Adding a
 * photo opens a choice dialog, then PictureSelector for the camera or gallery; the result comes
 * back through onActivityResult to afterGetPhoto, which uploads the file. Upload callbacks arrive
 * on an OkHttp thread and go back to the UI thread through onUploadSuccess or onUploadFailure,
 * which append the returned URL to the photo widget. submit later reads that widget's list back,
 * posts it through RetrofitManager and opens OrderOnWayActivity with the returned order.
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
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnWayActivity;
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
import com.fenvilin.strong.library.widgets.OrderHeader;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.addphoto.AddPhotoWidget;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：上门取货确认物品
 *
 */
public class PickGoodsActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized OrderBean; the same key forwards the order to
     * AddFeeActivity.
     */
    public static final String ARGS_BEAN = "args_bean";
    protected TextView tvSubmit;
    private Dialog photoDialog;
    private AddPhotoWidget addPhotoWidget;
    private EditText etRemark;
    /**
     * Request codes passed to PictureSelector.forResult; onActivityResult handles both codes the
     * same way.
     */
    private static final int TAKE_PHOTO = 200;
    private static final int GALLERY = 201;
    /**
     * Replaced by each picker result in afterGetPhoto; only its first item is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Set in afterGetPhoto from the compressed, cut or original path, in that order of preference.
     */
    private String path;  //当前选择的图片路径
    /**
     * Stays null when the intent has no ARGS_BEAN extra; submit and addFee read it.
     */
    private OrderBean orderBean;
    private TitleBar titleBar;
    private OrderHeader orderHeader;

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_pick_goods;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must have been put as a Serializable OrderBean, or the cast throws.
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_BEAN);
        }
        orderHeader = findViewById(R.id.order_header);
        titleBar = findViewById(R.id.titleBar);
        tvSubmit = findViewById(R.id.tv_submit);
        addPhotoWidget = findViewById(R.id.add_photo);
        etRemark = findViewById(R.id.et_remark);

        //添加订单信息
        orderHeader.setNoMarginTop().setOrder(orderBean);
        // The right-hand button opens addFee, which passes the same order on to AddFeeActivity.
        titleBar.setTitleText("上门取货")
                .setRightVisible(true).setRightText("货物不属实").setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFee();
            }
        })
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts MainActivity rather than finishing this screen, matching
                        // onBackPressed.
                        startActivity(new Intent(mContext, MainActivity.class));
                        overridePendingTransition(R.anim.origin, R.anim.right_out);
                    }
                });

        // throttleFirst lets only the first tap in each 500 ms window through; taps at 0, 200 and
        // 600 ms give two submits, at 0 and 600. The subscription is disposed on DESTROY.
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });
        // Tapping the widget's add entry opens the camera/gallery choice dialog.
        addPhotoWidget
                .setActivity(this)
                .setOnAddListener(new AddPhotoWidget.OnAddListener() {
                    @Override
                    public void onAdd() {
                        showChoosePhotoDialog();
                    }
                });
    }

    /**
     * 添加费用
     */
    private void addFee() {
        Intent intent = new Intent(mContext, AddFeeActivity.class);
        intent.putExtra(ARGS_BEAN, orderBean);
        pushActivity(intent);
    }

    /**
     * 提交确认取货
     */
    private void submit() {
        // The widget list ends with the add placeholder, so one entry means no real photo yet.
        List<String> list = addPhotoWidget.getList();
        //需要剔除加号，所以>1时才能提交
        if (list.size() <= 1) {
            MToast.showText("请上传货物图片");
            return;
        }
        //删除最后一个加号图片
        List<String> pickUpConfirmList = list.subList(0, list.size() - 1);
        showRequestingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        // The operation type string is sent exactly as written.
        map.put("type", "pickUpConform");
        // Sent as a JSON array string, for example ["url1","url2"].
        map.put("goods_confirm", JSON.toJSONString(pickUpConfirmList));
        String remark = etRemark.getText().toString();
        map.put("confirm_comment", TextUtils.isEmpty(remark) ? "" : remark);
        KLog.e("map->" + map.toString());
        // BaseSubscriber turns a reply whose code is not 200 into onFail, so onSuccess only sees
        // accepted operations.
        RetrofitManager.getSingleton().getApiService()
                .operateOrder(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<OrderBean>>() {
                    @Override
                    public void onSuccess(BaseModel<OrderBean> model) {
                        // The requesting dialog is hidden on both outcomes.
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, OrderOnWayActivity.class);
                        // OrderOnWayActivity receives the updated order from the reply under this
                        // key.
                        intent.putExtra("args_order", model.getData());
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        hideRequestingDialog();
                        MToast.showText(responseThrowable.message);
                    }
                });
    }

    /**
     * 选择图片的弹出框
     */
    private void showChoosePhotoDialog() {
        // Built once and reused, so the three click listeners are attached only once.
        if (photoDialog == null) {
            photoDialog = DialogUtils.getChoosePhotoDialog(this);
            photoDialog.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before the picker opens over this activity.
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
        // Avoids calling show again on a dialog that is already visible.
        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    /**
     * 打开相册
     */
    private void gallery() {
        // Picks exactly one image from the gallery, with the in-picker camera turned off and
        // compression on; the result returns to onActivityResult under GALLERY.
        PictureSelector.create(PickGoodsActivity.this)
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
     * 打开相机
     */
    private void takePhoto() {
        // 单独拍照
        PictureSelector.create(PickGoodsActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)
                .selectionMedia(null)
                .forResult(TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                case GALLERY:
                    // The index only reaches a log line in onUploadSuccess.
                    afterGetPhoto(data, 1);
                    break;
            }
        }
    }


    /**
     * 处理拍照完成或者相册返回的数据
     *
     * @param data
     */
    private void afterGetPhoto(Intent data, final int index) {
        try {
            // An empty result makes get(0) throw, which the catch below turns into an error toast.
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
            // Hides the upload dialog in case uploadFile showed it before the exception.
            hideRequestingDialog();
            MToast.showTextCenter("发生异常，选取图片失败");
        }
    }

    /**
     * 上传图片
     *
     * @param file
     * @param index
     */
    private void uploadFile(File file, final int index) {
        // Shown here and hidden in onUploadSuccess or onUploadFailure.
        showRequestingDialog("上传中");
        // enqueue runs the callback on an OkHttp worker thread, so neither callback touches views
        // directly.
        UploadUtils.post(UrlConstants.getBaseUploadUrl(), file).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e("response", e.toString());
                onUploadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    KLog.e("response", string);
                    JSONObject object = new JSONObject(string);
                    // Android's JSONObject.getString also converts a numeric code, so both 200 and
                    // "200" match.
                    if (object.getString("code").equals("200")) {
                        // The data field is parsed with fastjson; its file value is the URL added
                        // to the widget.
                        UploadPhotoBean bean = JSON.parseObject(object.getString("data"), UploadPhotoBean.class);
                        onUploadSuccess(bean.getFile(), index);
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

    /**
     * Moves to the UI thread before hiding the dialog and changing the widget.
     */
    private void onUploadSuccess(final String url, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e("index->" + index);
                hideRequestingDialog();
                // Appends the URL to the list that submit reads back through getList.
                addPhotoWidget.addData(url);
            }
        });
    }

    /**
     * Covers network failure, a non-200 code and unreadable JSON alike.
     */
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
     * Back goes to MainActivity with the slide-out animation instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }
}
