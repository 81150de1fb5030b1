/*
 * Collects a written feedback message and an optional single photo, then hands them to the
 * subclass. The photo button opens a dialog for choosing gallery or camera. Both use
 * PictureSelector and return through onActivityResult to afterGetPhoto, which picks a file path
 * and uploads it with OkHttp. A successful upload stores the server's relative file path in mUrl
 * and shows the image. checkSubmit later reads mUrl into the "url" parameter it passes to submit.
 * Uploading runs on an OkHttp thread, so its result handlers switch back to the UI thread before
 * they touch views or mUrl.
 */
package com.fenvilin.strong.library.ui.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.UploadPhotoBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.manager.LoginManager;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.UploadUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.TitleBar;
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
 * description：意见反馈
 */

public abstract class AFeedbackActivity extends BaseActivity {

    private TitleBar titleBar;
    private RelativeLayout rlPhoto;
    private ImageView iv;
    private EditText et;
    private TextView tvPhoto;
    private TextView tvSubmit;

    /**
     * Created on first use and kept, so the click listeners are attached only once.
     */
    private Dialog photoDialog;

    /**
     * Request codes sent to PictureSelector and matched again in onActivityResult.
     */
    private static final int TAKE_PHOTO = 200;
    private static final int GALLERY = 201;
    private String path;//拍照或者相册的照片部分路径
    /**
     * Replaced by each new pick result; only its first item is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Relative path of the last uploaded photo. It is null until an upload succeeds, and each
     * later upload overwrites it, so only the latest photo is submitted.
     */
    private String mUrl;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_mine_feedback;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        rlPhoto = findViewById(R.id.rl_photo);
        iv = findViewById(R.id.iv);
        et = findViewById(R.id.et);
        tvPhoto = findViewById(R.id.tv_photo);
        tvSubmit = findViewById(R.id.tv_submit);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("意见反馈")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });

        RxView.clicks(tvPhoto)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        showChoosePhotoDialog();
                    }
                });
        RxView.clicks(iv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                    }
                });
        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))

                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        checkSubmit();
                    }
                });

    }

    /**
     * Rejects only empty text. When no photo was uploaded, "url" is put into the map as "".
     */
    private void checkSubmit() {
        String content = et.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MToast.showText("请输入问题描述");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The phone number comes from the current login info, not from this screen.
        params.put("phone", LoginManager.getInstance().getLoginInfo().getPhone());
        params.put("content", content);
        params.put("url", mUrl == null ? "" : mUrl);
        submit(params);
    }

    /**
     * Builds the dialog only when photoDialog is null. Gallery, camera and cancel each dismiss it
     * before acting.
     */
    private void showChoosePhotoDialog() {
        if (photoDialog == null) {
            photoDialog = DialogUtils.getChoosePhotoDialog(this);
            photoDialog.findViewById(R.id.rl_gallery)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoDialog.dismiss();
                            gallery();
                        }
                    });
            photoDialog.findViewById(R.id.rl_photo)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoDialog.dismiss();
                            takePhoto();
                        }
                    });
            photoDialog.findViewById(R.id.rl_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoDialog.dismiss();
                        }
                    });
        }
        // Skips show() when the dialog is already visible, for example after a second throttled
        // click.
        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    //打开相册
    private void gallery() {
        // Single-image gallery pick with compression. The result comes back to onActivityResult
        // with the GALLERY code.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .glideOverride(200, 200)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .cropWH(300, 300)// 裁剪宽高 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(GALLERY);//结果回调onActivityResult code
    }

    //拍照
    private void takePhoto() {
        // Opens the camera for one image. Files under 1024 KB are left uncompressed, and the
        // result returns with the TAKE_PHOTO code.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(1024)// 小于1024kb的图片不压缩
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .forResult(TAKE_PHOTO);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. Both request codes are handled the same way,
        // because each returns a PictureSelector result list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                case GALLERY:
                    // Index 1 is only logged later, in onUploadSuccess.
                    afterGetPhoto(data, 1);
                    break;
                default:
                    break;
            }
        }
    }

    private void afterGetPhoto(Intent data, int index) {
        try {
            selectList = PictureSelector.obtainMultipleResult(data);
            // An empty result list makes get(0) throw. The catch below turns that into a toast.
            LocalMedia media = selectList.get(0);
            // Prefers the compressed file, then the cropped file, then the original path.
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
            // Hides the progress dialog in case uploadFile had already shown it before the
            // failure.
            hideRequestingDialog();
            MToast.showTextCenter("发生异常，选取图片失败");
        }
    }

    private void uploadFile(File file, final int index) {
        // The success and failure handlers both hide this dialog.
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
                            // The response body can be read only once, so it is kept in a string
                            // for logging and parsing.
                            String body = response.body().string();
                            KLog.e("response", body);
                            JSONObject jsonObject = new JSONObject(body);
                            // Only a "code" field equal to "200" counts as success. Any other
                            // value, or a body that does not parse, goes to onUploadFailure.
                            if (jsonObject.getString("code").equals("200")) {
                                // The "data" field is parsed as UploadPhotoBean. getFile supplies
                                // the relative path that is stored in mUrl.
                                UploadPhotoBean bean = JSON.parseObject(jsonObject.getString("data"), UploadPhotoBean.class);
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

    //上传图片成功
    private void onUploadSuccess(final String url, final int index) {
        // Runs on the UI thread, so mUrl is written on the same thread that checkSubmit reads it
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLog.e("index->" + index);
                mUrl = url;
                // As with other server files, the relative path is prefixed with the base file URL
                // for display. mUrl itself stays relative.
                GlideImage.getInstance().displayImage(iv, UrlConstants.getBaseFileUrl() + mUrl);
                iv.setVisibility(View.VISIBLE);
                // Hides the dialog only after the image view is updated.
                hideRequestingDialog();
            }
        });
    }

    //上传失败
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
     * params always contains "phone", "content" (non-empty) and "url" (empty without a photo).
     */
    protected abstract void submit(HashMap<String, Object> params);

    /**
     * Same 1294 height adaptation as AAboutUsActivity.
     */
    @Override
    public Resources getResources() {
        return AdaptScreenUtils.adaptHeight(super.getResources(), 1294);
    }

}
