/*
 * A title bar with a centered title, a left area, a right area holding an image and text, and a
 * divider. Title text, right text and the visibility of the left and right areas come from XML
 * attributes in the constructor. Chained setters change the same views at runtime, and each one
 * returns this. Click listeners are attached to the left and right containers, not to the icons
 * themselves.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.UIUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.utils.image.ImageUtils;

public class TitleBar extends RelativeLayout {

    private TextView tvTitle;

    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;

    private ImageView ivLeft;
    private ImageView ivRight;

    private TextView tvRight;
    private View divider;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must provide every id looked up below, because none of them is null-checked
     * before use.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_title_bar, this, true);
        tvTitle = findViewById(R.id.tv_title);
        rlLeft = findViewById(R.id.rl_left);
        tvRight = findViewById(R.id.tv_right);
        rlRight = findViewById(R.id.rl_right);

        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        divider = findViewById(R.id.divider);


        // Attributes are read from the TitleBar styleable, and recycle is called once they have
        // been applied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        if (typedArray != null) {
            String titleText = typedArray.getString(R.styleable.TitleBar_title_text);
            String rightText = typedArray.getString(R.styleable.TitleBar_right_text);
            // If the attributes are absent, the right area starts hidden and the left area starts
            // shown.
            boolean rightVisible = typedArray.getBoolean(R.styleable.TitleBar_right_visible, false);
            boolean leftVisible = typedArray.getBoolean(R.styleable.TitleBar_left_visible, true);

            UIUtils.setVisible(rlLeft, leftVisible);
            UIUtils.setVisible(rlRight, rightVisible);
            // getString returns null when an attribute is not set, and TextView shows null as
            // empty text.
            tvRight.setText(rightText);
            tvTitle.setText(titleText);
            typedArray.recycle();
        }
    }

    public TitleBar setDividerVisible(boolean visible) {
        UIUtils.setVisible(divider, visible);
        return this;
    }

    /**
     * 0xFFFFFFFF is ARGB with a full alpha byte, which is opaque white.
     */
    public TitleBar setTitleTextColorWhite() {
        return setTitleTextColor(0xFFFFFFFF);
    }

    public TitleBar setTitleTextColor(@ColorInt int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    /**
     * The left icon is loaded through ImageUtils, while setRightImage uses GlideImage.
     */
    public TitleBar setLeftImage(@DrawableRes int id) {
        ImageUtils.getInstance().displayImage(ivLeft, id);
        return this;
    }

    public TitleBar setLeftVisible(boolean leftVisible) {
        UIUtils.setVisible(rlLeft, leftVisible);
        return this;
    }

    public TitleBar setRightVisible(boolean rightVisible) {
        UIUtils.setVisible(rlRight, rightVisible);
        return this;
    }

    /**
     * A null listener is ignored, so any listener set earlier stays attached.
     */
    public TitleBar setOnLeftClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            rlLeft.setOnClickListener(onClickListener);
        }
        return this;
    }

    public TitleBar setRightImage(@DrawableRes int resId) {
        GlideImage.getInstance().displayImage(ivRight, resId);
        return this;
    }

    public TitleBar setRightImageVisible(boolean rightImageVisible) {
        UIUtils.setVisible(ivRight, rightImageVisible);
        return this;
    }

    public TitleBar setRightTextVisible(boolean rightTextVisible) {
        UIUtils.setVisible(tvRight, rightTextVisible);
        return this;
    }

    /**
     * The listener is wrapped, and the null check runs at click time. Passing null still installs
     * a handler, which makes rlRight clickable but does nothing when it is tapped.
     */
    public TitleBar setOnRightClickListener(final OnClickListener onClickListener) {
        rlRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Exposes the right-hand TextView so callers can style it beyond what the setters here offer.
     */
    public TextView getTvRight() {
        return tvRight;
    }

    public TitleBar setTitleText(String titleText) {
        tvTitle.setText(titleText);
        return this;
    }

    public TitleBar setRightText(String rightText) {
        tvRight.setText(rightText);
        return this;
    }
}
