/*
 * Base screen for taking or choosing one photo, previewing it and uploading it. The title, type,
 * name, number and crop flag come from Intent extras. Subclasses decide the first display in
 * showDefaultByType and receive the uploaded file value in onUploadSuccess. The submit button
 * opens a dialog offering gallery or camera, both run through PictureSelector, and
 * onActivityResult stores the chosen file's path and shows it. The confirm button requires that
 * path and posts the file with UploadUtils, then parses the JSON reply.
 */
package com.fenvilin.strong.library.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.base.ZBaseActivity;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher3;
import com.fenvilin.strong.library.utils.DialogUtils;
import com.fenvilin.strong.library.utils.UploadUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class AIDCardActivity extends BaseActivity {
    protected LinearLayout llCarInfo;
    protected EditText etLong;
    protected PageManager pm;
    protected TitleBar titleBar;
    protected RelativeLayout rlFirst;
    protected ImageView ivFirst;
    protected TextView tvSubmit;
    protected TextView tvConfirm;

    /**
     * Local path of the picked picture, set only in onActivityResult; confirm refuses to upload
     * while it is empty.
     */
    protected String path;

    private Dialog avatarDialog;
    /**
     * Request codes that tell onActivityResult whether a result came from the camera or the
     * gallery; both are handled the same way.
     */
    public static final int TAKE_PHOTO = 201;
    public static final int GALLERY = 202;
    public static final String[] cameraPerm = {Manifest.permission.CAMERA};

    // params
    protected String title;
    protected String type;
    protected String name;
    protected String NO;
    /**
     * When true, the picker's crop step runs with an 11:7 frame; the ARGS_CROP extra can turn it
     * off and it defaults to true when absent.
     */
    private boolean crop = true;

    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_TYPE = "args_type";
    public static final String ARGS_NAME = "args_name";
    public static final String ARGS_NO = "args_no";
    public static final String ARGS_CROP = "args_crop";

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_id_card;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(ARGS_TITLE);
            type = intent.getStringExtra(ARGS_TYPE);
            name = intent.getStringExtra(ARGS_NAME);
            NO = intent.getStringExtra(ARGS_NO);
            crop = intent.getBooleanExtra(ARGS_CROP, true);
        }

        llCarInfo = (LinearLayout) findViewById(R.id.ll_car_info);
        etLong = (EditText) findViewById(R.id.et_long);
        pm = (PageManager) findViewById(R.id.pm);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        rlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        ivFirst = (ImageView) findViewById(R.id.iv_first);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        titleBar.setTitleText(title).setRightVisible(false).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });

        showDefaultByType();

        RxView.clicks(tvSubmit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showChooseAvatarDialog();
                    }
                });

        RxView.clicks(tvConfirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // path stays null until a RESULT_OK pick arrives, so tapping confirm first
                        // only shows the toast.
                        if (TextUtils.isEmpty(path)) {
                            MToast.showText("请选进行拍摄");
                            return;
                        }
                        uploadFile(new File(path));
                    }
                });

        etLong.addTextChangedListener(new NumberDecimalTextWatcher3(etLong));
    }

    protected abstract void showDefaultByType();

    private void showChooseAvatarDialog() {
        // The dialog and its three click handlers are built once on first use and reused, so
        // listeners are not attached again on later taps.
        if (avatarDialog == null) {
            avatarDialog = DialogUtils.getChoosePhotoDialog(this);

            avatarDialog.findViewById(R.id.rl_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    avatarDialog.dismiss();
                    AIDCardActivity.this.gallery();
                }
            });

            avatarDialog.findViewById(R.id.rl_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    avatarDialog.dismiss();
                    AIDCardActivity.this.takePhoto();
                }
            });

            avatarDialog.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    avatarDialog.dismiss();
                }
            });
        }
        // Avoids calling show on a dialog that is already on screen.
        if (!avatarDialog.isShowing())
            avatarDialog.show();
    }

    /**
     * Holds the picker's last result; only its first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private void gallery() {
        // Gallery mode picks exactly one image, with no camera tile and no GIFs. It crops to 11:7
        // when crop is set and compresses the result, and selectionMedia(null) starts with nothing
        // preselected.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(crop)
                .compress(true)
                .minimumCompressSize(200)
                .glideOverride(200, 200)
                .withAspectRatio(11, 7)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(true)
                .cropCompressQuality(90)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(GALLERY);

    }

    private void takePhoto() {
        // The camera opens only from the permission listener's onOk, so it never launches before
        // CAMERA has been granted through the base activity's request.
        requestPermission(cameraPerm, new ZBaseActivity.OnPermissionListener() {
            @Override
            public void onOk() {
                // Uses the same crop ratio, compression and quality settings as the gallery path,
                // so both sources produce comparable files.
                PictureSelector.create(AIDCardActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(crop)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .scaleEnabled(true)
                        .freeStyleCropEnabled(false)
                        .hideBottomControls(true)
                        .withAspectRatio(11, 7)
                        .minimumCompressSize(200)
                        .cropCompressQuality(90)
                        .selectionMedia(null)
                        .forResult(TAKE_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and unknown request codes are ignored, leaving any earlier path in
        // place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                case GALLERY:
                    try {
                        // An empty result makes get(0) throw, and the catch turns that into the
                        // failure toast.
                        selectList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia media = selectList.get(0);
                        // The compressed file is preferred, then the cropped one, then the
                        // original, so the most processed version available is used.
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else if (media.isCut()) {
                            path = media.getCutPath();
                        } else {
                            path = media.getPath();
                        }
                        ivFirst.setVisibility(View.VISIBLE);
                        GlideImage.getInstance().displayFileFitCenter(ivFirst, new File(path));
                        // Once a picture is shown, the info section is hidden so the photo takes
                        // its place.
                        if (llCarInfo.getVisibility() == View.VISIBLE)
                            llCarInfo.setVisibility(View.GONE);
                    } catch (Exception e) {
                        KLog.e("take photo Exception->" + e.toString());
                        hideRequestingDialog();
                        MToast.showText("发生异常，拍照失败");
                    }
                    break;
            }
        }
    }

    //上传图片
    private void uploadFile(File file) {
        showRequestingDialog("上传中");
        // enqueue runs the request on OkHttp's background threads, so both callbacks below run off
        // the main thread.
        UploadUtils.post(UrlConstants.getBaseUploadUrl(), file).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e("response", e.toString());
                onUploadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any failure to read or parse the body, or a missing key, lands in the catch
                    // and is reported as an upload failure.
                    String ret = response.body().string();
                    KLog.e("response", ret);
                    JSONObject object = new JSONObject(ret);
                    // The reply is read as {"code":"200","data":{"file":...}}. getString turns
                    // values into text, so a numeric 200 also matches, and data can be a nested
                    // object or a JSON string; its file field is passed on.
                    if (object.getString("code").equals("200")) {
                        String data = object.getString("data");
                        String file = new JSONObject(data).getString("file");
                        // onUploadSuccess is called directly on the OkHttp thread, while failures
                        // are posted to the UI thread by onUploadFailure; the requesting dialog is
                        // not hidden on this path.
                        onUploadSuccess(file);
                    } else {
                        onUploadFailure();
                    }
                } catch (Exception e) {
                    KLog.e("response", e.toString());
                    onUploadFailure();
                }
            }
        });
    }

    private void onUploadFailure() {
        // runOnUiThread is needed because this is reached from the OkHttp callbacks, and the
        // dialog and toast must be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideRequestingDialog();
                MToast.showText("图片上传失败");
            }
        });
    }

    /**
     * Receives the server's file value from the upload reply, on OkHttp's background thread.
     */
    protected abstract void onUploadSuccess(String url);
}
