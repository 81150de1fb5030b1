package com.fenvilin.strong.library.utils.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * The image loading framework behind ImageUtils.
 */
public interface IImageLoader {

    void displayImage(ImageView imageView, @DrawableRes int resId);
}
