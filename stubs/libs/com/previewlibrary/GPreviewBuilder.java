// Stand-in for ZoomPreviewPicture (previewlibrary), written for this project: puts the images and
// the index into the Intent of the preview activity and starts it.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    /** How the position is shown under the pager: Dot is one dot a page. */
    public enum IndicatorType {
        Dot
    }

    private final Activity mActivity;
    private final Intent mIntent = new Intent();

    private GPreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static GPreviewBuilder from(@NonNull Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(@NonNull Class<? extends GPreviewActivity> className) {
        mIntent.setClass(mActivity, className);
        return this;
    }

    public <T extends ThumbViewInfo> GPreviewBuilder setData(@NonNull List<T> imgUrls) {
        mIntent.putExtra(GPreviewActivity.KEY_IMAGES, new ArrayList<ThumbViewInfo>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        mIntent.putExtra(GPreviewActivity.KEY_POSITION, currentIndex);
        return this;
    }

    /** true: a tap on the image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        mIntent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    public GPreviewBuilder setType(@NonNull IndicatorType type) {
        mIntent.putExtra(GPreviewActivity.KEY_TYPE, type);
        return this;
    }

    public void start() {
        if (mIntent.getComponent() == null) {
            mIntent.setClass(mActivity, GPreviewActivity.class);
        }
        mActivity.startActivity(mIntent);
    }
}
