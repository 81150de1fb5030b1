/*
 * Adapter for a photo grid whose items are relative paths. On each bind, convert joins
 * UrlConstants.getBaseFileUrl() with the item and has GlideImage load the resulting URL into the
 * iv view.
 */
package com.fenvilin.strong.library.widgets.showphoto;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.CommonViewHolder;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.image.GlideImage;

import java.util.List;

public class ShowPhotoAdapter extends BaseQuickAdapter<String, CommonViewHolder> {

    public ShowPhotoAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        // Every bind logs the path at error level.
        KLog.e("item->" + item);
        ImageView iv = helper.getView(R.id.iv);
        GlideImage.getInstance().displayImage(iv, UrlConstants.getBaseFileUrl() + item);
    }
}
