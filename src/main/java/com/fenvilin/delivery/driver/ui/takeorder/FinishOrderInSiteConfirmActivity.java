/*
 * Lets the driver finish an order at the site by attaching two sets of uploaded photos, two star
 * ratings and an optional remark. Tapping either photo widget's add button records which widget
 * asked in isTakingFirstPhoto and opens a shared camera or gallery dialog. The picker result
 * arrives in onActivityResult, afterGetPhoto picks a local file, and uploadFile posts it with
 * OkHttp. onUploadSuccess then appends the returned URL to the widget the flag names. submit
 * validates everything, sends it to orderEnd and opens FinishedOrderActivity with the returned
 * order.
 */
package com.fenvilin.delivery.driver.ui.takeorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.api.RetrofitManager;
import com.fenvilin.delivery.driver.ui.main.MainActivity;
import com.fenvilin.delivery.driver.ui.orderlist.FinishedOrderActivity;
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
import com.fenvilin.strong.library.widgets.StarView;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.fenvilin.strong.library.widgets.addphoto.AddPhotoWidget;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishOrderInSiteConfirmActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the OrderBean shown here; initView reads it
     * once.
     */
    public static final String ARGS_ORDER = "args_order";
    /**
     * Request codes passed to PictureSelector.forResult and matched again in onActivityResult.
     */
    private static final int TAKE_PHOTO = 200;
    private static final int GALLERY = 201;

    private OrderHeader orderHeader;
    private TitleBar titleBar;
    private AddPhotoWidget addPhoto;
    private AddPhotoWidget addPhoto2;
    private StarView starFirst;
    private StarView starSecond;
    private EditText etRemark;
    private TextView tvSubmit;

    private OrderBean orderBean;
    private Dialog photoDialog;
    private Dialog orderSuccessDialog;
    /**
     * Local file path of the most recently picked image, chosen in afterGetPhoto.
     */
    private String path;
    /**
     * Set when a widget's add button is tapped and read only when an upload finishes, so it
     * decides which widget gets the uploaded URL; it must stay unchanged from the tap until that
     * upload returns.
     */
    private boolean isTakingFirstPhoto;

    /**
     * Holds the result of the last picker call; only its first item is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.driver_activity_finish_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (OrderBean) intent.getSerializableExtra(ARGS_ORDER);
        }

        orderHeader = findViewById(R.id.order_header);
        titleBar = findViewById(R.id.titleBar);
        addPhoto = findViewById(R.id.add_photo);
        addPhoto2 = findViewById(R.id.add_photo2);
        starFirst = findViewById(R.id.starFirst);
        starSecond = findViewById(R.id.starSecond);
        etRemark = findViewById(R.id.et_remark);
        tvSubmit = findViewById(R.id.tv_submit);

        orderHeader.setNoMarginTop().setOrder(orderBean);
        // Both widgets share one dialog, one pair of request codes and one upload path, so each
        // add callback first records which widget asked.
        addPhoto.setText("线上核验单").setActivity(this).setIndicatorVisible(false).setOnAddListener(new AddPhotoWidget.OnAddListener() {
            @Override
            public void onAdd() {
                isTakingFirstPhoto = true;
                showChoosePhotoDialog();
            }
        });
        addPhoto2.setText("线下核验单快递照片").setActivity(this).setIndicatorVisible(false).setOnAddListener(new AddPhotoWidget.OnAddListener() {
            @Override
            public void onAdd() {
                isTakingFirstPhoto = false;
                showChoosePhotoDialog();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The left button and the back key both start MainActivity with the right-out animation
        // instead of finishing this screen.
        titleBar.setTitleText("货站已确认收货")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        overridePendingTransition(R.anim.origin, R.anim.right_out);
                    }
                });

    }

    /**
     * Checks the first photos, then the second photos, then the two ratings, and stops at the
     * first failure with a toast. A request is sent only when both widgets hold at least one
     * uploaded URL and both scores are positive.
     */
    private void submit() {
        List<String> pictures = addPhoto.getList();
        List<String> finishPhotos;
        List<String> finishLinePhotos;

        // the last entry of each photo widget is the "add" placeholder
        if (pictures.size() <= 1) {
            MToast.showText("请上传线上核验单照片");
            return;
        }

        // Example: for [url1, url2, placeholder] the size is 3, so subList(0, 2) keeps url1 and
        // url2; a size of 1 holds only the placeholder and is rejected above.
        finishPhotos = pictures.subList(0, pictures.size() - 1);

        pictures = addPhoto2.getList();
        if (pictures.size() <= 1) {
            MToast.showText("请上传线下核验单快递照片");
            return;
        }
        finishLinePhotos = pictures.subList(0, pictures.size() - 1);

        // A score of zero or less counts as not rated.
        int scoreFirst = starFirst.getScore();
        if (scoreFirst <= 0) {
            MToast.showText("请对货主进行评价");
            return;
        }
        int scoreSecond = starSecond.getScore();
        if (scoreSecond <= 0) {
            MToast.showText("请对收货进行评价");
            return;
        }

        String finishContent;
        String remark = etRemark.getText().toString();
        // An empty remark is sent as an empty string.
        finishContent = TextUtils.isEmpty(remark) ? "" : remark;

        // The requesting dialog stays up until onSuccess or onFail hides it.
        showRequestingDialog();

        HashMap map = new HashMap<>();
        map.put("id", orderBean.getId());
        // Each photo list is sent as one JSON array string, for example ["u1","u2"], not as
        // repeated fields.
        map.put("finish_photo", JSON.toJSONString(finishPhotos));
        map.put("finish_line_photo", JSON.toJSONString(finishLinePhotos));
        map.put("finish_content", finishContent);
        map.put("evaluate_send", scoreFirst);
        map.put("evaluate_accept", scoreSecond);
        KLog.e("map->" + map.toString());

        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so the
        // callbacks below do not run against a destroyed screen.
        RetrofitManager.getSingleton().getApiService()
                .orderEnd(map)
                .compose(BaseSchedulers.flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> response) {
                        hideRequestingDialog();
                        Intent intent = new Intent(mContext, FinishedOrderActivity.class);
                        // The first order in the returned list is passed to FinishedOrderActivity
                        // under the same key this screen reads.
                        intent.putExtra("args_order", response.getData().get(0));
                        pushActivity(intent);
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable ex) {
                        hideRequestingDialog();
                        MToast.showText(ex.message);
                    }
                });
    }

    /**
     * Sets the local order's type to "61" and opens FinishedOrderActivity with it, without using
     * any server response.
     */
    private void afterSuccess() {
        orderBean.setOrder_type("61");
        Intent intent = new Intent(mContext, FinishedOrderActivity.class);
        intent.putExtra("args_order", orderBean);
        pushActivity(intent);
    }

    /**
     * Builds the dialog on first use and reuses it, so its three click listeners are attached only
     * once. The isShowing check keeps a repeated tap from showing it twice. Each choice dismisses
     * the dialog before it starts a picker.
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
     * Single-image gallery pick (min and max 1) with compression. The result comes back under
     * GALLERY. Crop settings below only take effect if enableCrop is on.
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
     * Camera capture with compression. The result comes back under TAKE_PHOTO; onActivityResult
     * treats both codes the same.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)
                .selectionMedia(null)
                .forResult(TAKE_PHOTO);
    }

    /**
     * A cancelled picker changes nothing: no upload starts and the widgets stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    afterGetPhoto(data, 1);
                    break;
                case GALLERY:
                    afterGetPhoto(data, 1);
                    break;
            }
        }
    }

    /**
     * index is passed on as the upload index, which is only logged.
     */
    private void afterGetPhoto(Intent data, int index) {
        // Any exception while reading the result or starting the upload, such as an empty list at
        // get(0), ends in a log entry and a toast.
        try {
            selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);
            // Both pickers ask for compression, so the compressed path is checked first; the
            // cropped path and then the original path are fallbacks.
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
     * OkHttp runs these callbacks on a background thread, so both outcomes go through
     * runOnUiThread helpers before they touch dialogs or widgets. An upload succeeds only when the
     * JSON body's code is "200". Its data object is then parsed into UploadPhotoBean, and the file
     * value becomes the new widget entry.
     */
    private void uploadFile(File file, final int index) {
        showRequestingDialog("上传中");
        UploadUtils.post(UrlConstants.getBaseUploadUrl(), file)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KLog.e("response", e.toString());
                        onUploadFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String res = response.body().string();
                            KLog.e("response", res);
                            JSONObject result = new JSONObject(res);
                            if (result.getString("code").equals("200")) {
                                final UploadPhotoBean bean = JSON.parseObject(result.getString("data"), UploadPhotoBean.class);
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

    private void onUploadSuccess(final String url, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e("index->" + index);
                hideRequestingDialog();

                // The flag set when the add button was tapped sends the URL to the first or the
                // second widget.
                if (isTakingFirstPhoto) {
                    addPhoto.addData(url);
                } else {
                    addPhoto2.addData(url);
                }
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
     * Creates the success dialog once. Dismissing it, by its button or in any other way, starts
     * MainActivity.
     */
    protected void showSuccessDialog() {
        if (orderSuccessDialog == null) {
            orderSuccessDialog = DialogUtils.getOrderSuccessDialog(this, "订单已完成",
                    "等待货主收货", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderSuccessDialog.dismiss();
                        }
                    });
            orderSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
            });
        }
        if (!orderSuccessDialog.isShowing()) {
            orderSuccessDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so the back key never just finishes this activity; it opens
     * MainActivity with the same animation as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.origin, R.anim.right_out);
    }
}
