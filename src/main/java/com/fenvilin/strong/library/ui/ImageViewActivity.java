/*
 * Shows a swipeable set of pictures passed in through an Intent. initView reads the list of image
 * paths, builds one ImageView per path and starts each load through GlideImage. It then hands the
 * finished list of views to a ViewsAdapter on the ViewPager.
 */
package com.fenvilin.strong.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.base.ViewsAdapter;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity {
    /**
     * Intent extra key for an ArrayList of image paths relative to the base file URL.
     */
    public static final String ARGS = "args";

    private List<View> list = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            images = intent.getStringArrayListExtra(ARGS);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Every page is created and its load started up front, so a list of n paths starts n image
        // loads at once, before any page is swiped to.
        for (int i = 0; i < images.size(); i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GlideImage.getInstance().displayImage(img, UrlConstants.getBaseFileUrl() + images.get(i));
            list.add(img);
        }

        ViewsAdapter viewsAdapter = new ViewsAdapter(this, list);
        viewPager.setAdapter(viewsAdapter);
    }

}
