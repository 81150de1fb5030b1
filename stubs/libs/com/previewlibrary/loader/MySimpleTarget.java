// Stand-in for ZoomPreviewPicture (previewlibrary), written for this project: where a loader
// delivers one image.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface MySimpleTarget<T> {
    void onResourceReady(T resource);

    void onLoadStarted();

    void onLoadFailed(@Nullable Drawable errorDrawable);
}
