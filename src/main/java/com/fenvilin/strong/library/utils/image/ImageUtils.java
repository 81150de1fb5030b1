/*
 * Holds one shared image loader and forwards display calls to it. setImage must run before
 * displayImage, which calls straight into the loader field.
 */
package com.fenvilin.strong.library.utils.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Loads images through the framework set with setImage (App sets GlideImage).
 */
public class ImageUtils {

    private static final ImageUtils INSTANCE = new ImageUtils();

    /**
     * Each setImage call replaces it, so the last loader set wins.
     */
    private IImageLoader mImageLoader;

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        return INSTANCE;
    }

    public void setImage(IImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void displayImage(ImageView imageView, @DrawableRes int resId) {
        mImageLoader.displayImage(imageView, resId);
    }
}
