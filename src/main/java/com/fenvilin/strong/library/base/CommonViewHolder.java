/*
 * Adds a chainable setSelected that sets the selected state of the child view with the given id.
 */
package com.fenvilin.strong.library.base;

import android.support.annotation.IdRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class CommonViewHolder extends BaseViewHolder {
    public CommonViewHolder(View view) {
        super(view);
    }

    public CommonViewHolder setSelected(@IdRes int viewId, boolean isSelected){
       getView(viewId).setSelected(isSelected);
        return this;
    }
}
