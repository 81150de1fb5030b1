/*
 * Adapts Glide to the preview library's IZoomMediaLoader interface so the preview screens can load
 * pictures. displayImage fetches the URL as a bitmap with the shared center-crop, high-priority
 * options, then passes Glide's start, ready and failure callbacks on to the library's
 * MySimpleTarget. onStop pauses the Glide requests tied to the given fragment, and clearMemory
 * empties Glide's in-memory cache.
 */
package com.fenvilin.strong.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * <pre>
 *      desc   : 图片加载器
 * </pre>
 */

public class ImageLoader implements IZoomMediaLoader {
    /**
     * One options object is shared by every displayImage call, so changing it changes every
     * preview load.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .priority(Priority.HIGH);

    @Override
    public void displayImage(Fragment context, String url, MySimpleTarget<Bitmap> simpleTarget) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only the decoded bitmap is passed on; Glide's transition argument is
                        // dropped.
                        simpleTarget.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // super runs first so SimpleTarget's own placeholder handling still
                        // happens before the preview target is told.
                        super.onLoadStarted(placeholder);
                        simpleTarget.onLoadStarted();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        simpleTarget.onLoadFailed(errorDrawable);
                    }
                });
    }


    @Override
    public void onStop(Fragment context) {
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }

}
