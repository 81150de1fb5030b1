// Stand-in for ZoomPreviewPicture (previewlibrary), written for this project: one image of a
// preview, by URL.
package com.previewlibrary.enitity;

import java.io.Serializable;

public class ThumbViewInfo implements Serializable {
    private final String url;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
