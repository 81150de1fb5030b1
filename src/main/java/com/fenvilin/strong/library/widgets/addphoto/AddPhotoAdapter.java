/*
 * Binds each string in the list to the item's ImageView. An empty string shows the add-photo
 * drawable. Any other string is loaded from the base file URL plus that string.
 */
package com.fenvilin.strong.library.widgets.addphoto;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.List;

public class AddPhotoAdapter extends BaseQuickAdapter<String, CommonViewHolder> {


    public AddPhotoAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        KLog.e("item->" + item);
        ImageView imageView = helper.getView(R.id.iv);
        // TextUtils.isEmpty treats null the same as "", so a null entry also shows the add icon.
        if (TextUtils.isEmpty(item)) {
            GlideImage.getInstance().displayImage(imageView, R.drawable.lib_ic_add_photo);
        } else {
            GlideImage.getInstance().displayImage(imageView, UrlConstants.getBaseFileUrl() + item);
        }
    }
}
