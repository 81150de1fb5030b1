// Stand-in for Android-PickerView (4.x API), written for this project: collects the texts, sizes
// and colours of an options picker and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private String mTitleText = "";
    private String mSubmitText = "确定";
    private String mCancelText = "取消";
    private int mSubCalSize = 17;
    private int mTitleSize = 18;
    private int mTitleColor = 0xff000000;
    private int mSubmitColor = 0xff057dff;
    private int mCancelColor = 0xff057dff;
    private int mTitleBgColor = 0xfff5f5f5;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        mSubmitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    /** Text size of the confirm and cancel buttons, in sp. */
    public OptionsPickerBuilder setSubCalSize(int size) {
        mSubCalSize = size;
        return this;
    }

    /** Text size of the title, in sp. */
    public OptionsPickerBuilder setTitleSize(int size) {
        mTitleSize = size;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(@ColorInt int color) {
        mTitleColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(@ColorInt int color) {
        mSubmitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(@ColorInt int color) {
        mCancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(@ColorInt int color) {
        mTitleBgColor = color;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mListener, mTitleText, mSubmitText, mCancelText,
                mSubCalSize, mTitleSize, mTitleColor, mSubmitColor, mCancelColor, mTitleBgColor);
    }
}
