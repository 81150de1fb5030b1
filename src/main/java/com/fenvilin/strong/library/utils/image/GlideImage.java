/*
 * Wraps Glide behind IImageLoader as one shared instance. Each method starts a request from the
 * image view's context, may apply a circle-crop or fit-center transform, and loads a URL, drawable
 * resource or file into that view.
 */
package com.fenvilin.strong.library.utils.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading with Glide; each request follows the lifecycle of the view's screen.
 */
public class GlideImage implements IImageLoader {

    /**
     * Created eagerly with the class, so getInstance needs no locking and returns the same object
     * each time.
     */
    private static final GlideImage INSTANCE = new GlideImage();

    private GlideImage() {
    }

    public static GlideImage getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * This is the only method the interface requires. The URL, round and fit-center variants can
     * be reached only through a GlideImage reference, not through ImageUtils.
     */
    @Override
    public void displayImage(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /**
     * Cropped to a circle (avatars).
     */
    public void displayRound(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public void displayRound(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView.getContext()).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Scaled to fit inside the view, whole image shown.
     */
    public void displayImageFitCenter(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }

    public void displayFileFitCenter(ImageView imageView, File file) {
        Glide.with(imageView.getContext()).load(file).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }
}
