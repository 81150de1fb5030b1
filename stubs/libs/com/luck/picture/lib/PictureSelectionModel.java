// Stand-in for PictureSelector (2.x API), written for this project: the options of one pick.
// Android's own picker and camera have no grid, preview, sound or crop frame of their own, so the
// options for those are accepted and have no effect; crop (middle cut to withAspectRatio, scaled
// to cropWH, saved at cropCompressQuality) and compress (above minimumCompressSize KB) are done on
// the result by PictureSelector.obtainMultipleResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
    private Activity mActivity;
    private final Context mContext;
    private final boolean mCamera;
    private boolean mEnableCrop;
    private boolean mCompress;
    private int mMinimumCompressSize = 100;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private int mCropWidth;
    private int mCropHeight;
    private int mCropCompressQuality = 90;

    PictureSelectionModel(Activity activity, boolean camera) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mCamera = camera;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        mEnableCrop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        mCompress = enable;
        return this;
    }

    /** Images of at most this many KB are left as they are. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        mMinimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        mAspectRatioX = x;
        mAspectRatioY = y;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        mCropCompressQuality = quality;
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    /**
     * Starts the device's image picker (or camera) for a result with this request code. The camera
     * gets no output file, so its result carries the picture as the "data" bitmap.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (mCamera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        Activity activity = mActivity;
        // the options are kept for obtainMultipleResult, the activity is not
        mActivity = null;
        PictureSelector.setLastModel(this);
        activity.startActivityForResult(intent, requestCode);
    }

    Context getContext() {
        return mContext;
    }

    boolean isEnableCrop() {
        return mEnableCrop;
    }

    boolean isCompress() {
        return mCompress;
    }

    int getMinimumCompressSize() {
        return mMinimumCompressSize;
    }

    int getAspectRatioX() {
        return mAspectRatioX;
    }

    int getAspectRatioY() {
        return mAspectRatioY;
    }

    int getCropWidth() {
        return mCropWidth;
    }

    int getCropHeight() {
        return mCropHeight;
    }

    int getCropCompressQuality() {
        return mCropCompressQuality;
    }
}
