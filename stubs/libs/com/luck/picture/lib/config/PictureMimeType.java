// Stand-in for PictureSelector (2.x API), written for this project: the kinds of media; images
// are the only kind this stand-in picks.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
