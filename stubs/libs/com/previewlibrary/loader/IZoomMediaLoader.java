// Stand-in for ZoomPreviewPicture (previewlibrary), written for this project: the image loader the
// app registers with ZoomMediaLoader.
package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public interface IZoomMediaLoader {
    /** Loads the image at path for the page fragment and hands it to the target. */
    void displayImage(@NonNull Fragment context, @NonNull String path, @NonNull MySimpleTarget<Bitmap> simpleTarget);

    /** The page fragment stops. */
    void onStop(@NonNull Fragment context);

    /** The preview closes. */
    void clearMemory(@NonNull Context c);
}
