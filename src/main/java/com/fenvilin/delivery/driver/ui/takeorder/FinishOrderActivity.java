/*
 * Completes a delivery order: the driver attaches photos to two photo widgets, gives two star
 * ratings, optionally adds a remark, and submit sends it all through orderEnd. Adding a photo runs
 * showChoosePhotoDialog, then gallery or takePhoto, then onActivityResult, afterGetPhoto and
 * uploadFile, and the uploaded URL is appended to whichever widget isTakingFirstPhoto points to.
 * That flag is shared state: each widget's add listener sets it before the picker opens, and it is
 * read only when the upload returns. On success submit opens FinishedOrderActivity with the first
 * order the server returns.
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
import com.fenvilin.strong.library.utils.OrderUtils;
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

/**
 * 订单完成
 */

public class FinishOrderActivity extends BaseActivity {

    public static final String ARGS_ORDER = "args_order";

    private OrderHeader orderHeader;
    private TitleBar titleBar;
    private AddPhotoWidget addPhoto;
    private AddPhotoWidget addPhoto2;
    private StarView starFirst;
    private StarView starSecond;
    private TextView tvSubmit;
    /**
     * Read from the intent in initView; submit calls orderBean.getId() directly, so the launching
     * intent must carry ARGS_ORDER.
     */
    private OrderBean orderBean;
    private Dialog orderSuccessDialog;
    private EditText etRemark;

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
        starFirst = findViewById(R.id.starFirst);
        starSecond = findViewById(R.id.starSecond);
        tvSubmit = findViewById(R.id.tv_submit);
        addPhoto = findViewById(R.id.add_photo);
        addPhoto2 = findViewById(R.id.add_photo2);
        etRemark = findViewById(R.id.et_remark);

        orderHeader.setNoMarginTop().setOrder(orderBean);

        addPhoto
                .setText("线上核验单")
                .setActivity(this)
                .setIndicatorVisible(false)
                .setOnAddListener(new AddPhotoWidget.OnAddListener() {
                    @Override
                    public void onAdd() {
                        // Set before the dialog opens so the later upload result is added to
                        // addPhoto rather than addPhoto2.
                        isTakingFirstPhoto = true;
                        showChoosePhotoDialog();
                    }
                });
        addPhoto2
                .setText("线下核验单快递照片")
                .setActivity(this)
                .setIndicatorVisible(false)
                .setOnAddListener(new AddPhotoWidget.OnAddListener() {
                    @Override
                    public void onAdd() {
                        // Routes the next upload to addPhoto2.
                        isTakingFirstPhoto = false;
                        showChoosePhotoDialog();
                    }
                });

        titleBar
                .setTitleText("订单完成")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                }
        );

        tvSubmit
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });

    }

    private void submit() {
        // The widget list is treated as holding one trailing entry that is not an uploaded photo.
        // With [url, extra] the size is 2 and subList(0, 1) keeps [url]; a size of 0 or 1 means
        // nothing was uploaded, so submit stops with a prompt.
        List<String> list = addPhoto.getList();

        if (list.size() <= 1) {
            MToast.showText("请上传线上核验单照片");
            return;
        } else {
            list = list.subList(0, list.size() - 1);
        }

        // Same rule as above for the second widget; both must have at least one photo before
        // ratings are checked.
        List<String> list2 = addPhoto2.getList();

        if (list2.size() <= 1) {
            MToast.showText("请上传线下核验单快递照片");
            return;
        } else {
            list2 = list2.subList(0, list2.size() - 1);
        }

        // A score of zero or less counts as not rated, and stops submission with a prompt for that
        // rating.
        int starFirstScore = starFirst.getScore();
        if (starFirstScore <= 0) {
            MToast.showText("请对货主进行评价");
            return;
        }

        int starSecondScore = starSecond.getScore();
        if (starSecondScore <= 0) {
            MToast.showText("请对收货进行评价");
            return;
        }

        String remark = etRemark.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            remark="";
        }


        // Hidden again in both onSuccess and onFail.
        showRequestingDialog();

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderBean.getId());
        // Each list is sent as a JSON array string, for example ["u1"], not as repeated form
        // fields.
        map.put("finish_photo", JSON.toJSONString(list));
        map.put("finish_line_photo", JSON.toJSONString(list2));
        map.put("finish_content", remark);
        map.put("evaluate_send", starFirstScore);
        map.put("evaluate_accept", starSecondScore);
        KLog.e("map->" + map.toString());

        // Bound to DESTROY so the callbacks are dropped if the screen is destroyed while the
        // request is running.
        RetrofitManager.getSingleton().getApiService().orderEnd(map)
                .compose(BaseSchedulers.<BaseModel<List<OrderBean>>>flowableCompose())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<List<OrderBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<OrderBean>> bean) {
                        hideRequestingDialog();

                        Intent intent = new Intent(mContext, FinishedOrderActivity.class);
                        // Assumes the response data list is non-empty, since get(0) is called
                        // directly. The title extra is added only when both OrderUtils checks pass
                        // on that order; otherwise FinishedOrderActivity gets no title extra.
                        if (OrderUtils.isZero(bean.getData().get(0)) && OrderUtils.stationHasSend(bean.getData().get(0))) {
                            intent.putExtra("args_title", "订单已完成");
                        }

                        intent.putExtra("args_order", bean.getData().get(0));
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
     * Marks the local order copy with type "61" and opens FinishedOrderActivity with it, without
     * any server call.
     */
    private void afterSuccess() {
        orderBean.setOrder_type("61");

        Intent intent = new Intent(mContext, FinishedOrderActivity.class);
        intent.putExtra("args_order",orderBean);
        pushActivity(intent);

    }


    /**
     * onActivityResult handles both codes the same way.
     */
    private static final int TAKE_PHOTO = 200;
    /**
     * Request codes for the two pickers; both are matched in onActivityResult.
     */
    private static final int GALLERY = 201;

    /**
     * Builds the dialog once and wires its three rows once; later calls reuse it, and the
     * isShowing check prevents a second show.
     */
    private void showChoosePhotoDialog() {
        if (photoDialog == null) {
            photoDialog = DialogUtils.getChoosePhotoDialog(this);
            photoDialog.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the dialog is not left over the picker screen.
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
     * Gallery picker limited to exactly one image, with compression for images of 200 KB or more;
     * the result returns to onActivityResult under GALLERY.
     */
    private void gallery() {
        PictureSelector.create(FinishOrderActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .glideOverride(200, 200)// glide加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .cropWH(300, 300)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(GALLERY);//结果回调onActivityResult code
    }

    /**
     * Camera capture with compression for images of 1024 KB or more, returned under TAKE_PHOTO.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .minimumCompressSize(1024)// 小于1024kb的图片不压缩
                .selectionMedia(null)// 是否传入已选图片
                .forResult(TAKE_PHOTO);
    }

    /**
     * Overwritten on every picker result; only the first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String path;
    private Dialog photoDialog;
    /**
     * Defaults to false, which would route an upload to addPhoto2, but both add listeners set it
     * before any picker opens.
     */
    private boolean isTakingFirstPhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick is ignored, so no upload starts and the widgets stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                case GALLERY:
                    // The index is only passed through to the upload log. The target widget
                    // comes from isTakingFirstPhoto.
                    afterGetPhoto(data, 1);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Picks the file in order of preference: compressed path, then cropped path, then the original
     * path. Any exception, such as an empty result list making get(0) fail, is caught, logged and
     * reported with a toast instead of crashing.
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
     * OkHttp runs these callbacks on a background thread, so all UI work goes through
     * onUploadSuccess or onUploadFailure, which switch to the UI thread.
     */
    private void uploadFile(File file, final int index) {
        showRequestingDialog("上传中");
        UploadUtils.post(UrlConstants.getBaseUploadUrl(), file).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e("response", e.toString());
                onUploadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the body once; IOException and JSONException both end in
                    // onUploadFailure, so the requesting dialog is always dismissed.
                    String result = response.body().string();

                    KLog.e("response", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a code of "200" counts as success. The "data" string is parsed into
                    // UploadPhotoBean, and its file value becomes the URL added to a widget.
                    if (jsonObject.getString("code").equals("200")) {
                        UploadPhotoBean uploadPhotoBean = JSON.parseObject(jsonObject.getString("data"), UploadPhotoBean.class);
                        onUploadSuccess(uploadPhotoBean.getFile(), index);
                    } else {
                        onUploadFailure();
                    }

                } catch (IOException e) {
                    KLog.e("response", e.toString());
                    onUploadFailure();
                } catch (JSONException e) {
                    KLog.e("response", e.toString());
                    onUploadFailure();
                }
            }
        });
    }

    /**
     * index is only logged. The target widget comes from isTakingFirstPhoto as it stands when the
     * upload finishes.
     */
    private void onUploadSuccess(final String url, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e("index->" + index);
                hideRequestingDialog();

                if (isTakingFirstPhoto) {
                    addPhoto.addData(url);
                } else {
                    addPhoto2.addData(url);
                }

            }
        });
    }

    /**
     * Leaves both widgets unchanged, so the driver can simply add the photo again.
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
     * Created lazily once. Its dismiss listener starts MainActivity, so any dismissal, whether by
     * the button or otherwise, leads back to the main screen.
     */
    protected void showSuccessDialog() {
        if (orderSuccessDialog == null) {
            orderSuccessDialog = DialogUtils.getOrderSuccessDialog(this,
                    "订单已完成",
                    "等待货主收货",
                    new View.OnClickListener() {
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
        // Dismissing a still-showing dialog before the activity is destroyed avoids Android's
        // leaked-window error.
        if (orderSuccessDialog != null && orderSuccessDialog.isShowing()) {
            orderSuccessDialog.dismiss();
        }
        super.onDestroy();
    }
}
