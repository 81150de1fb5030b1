/*
 * Reuses the preview library's GPreviewActivity screen and changes only the layout it inflates.
 */
package com.fenvilin.strong.library.ui;

import com.previewlibrary.GPreviewActivity;
import com.fenvilin.strong.library.R;

public class ImageLookActivity extends GPreviewActivity {

    @Override
    public int setContentLayout() {
        return R.layout.lib_activity_image_look;
    }

}
