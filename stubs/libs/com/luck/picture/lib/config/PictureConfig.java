// Stand-in for PictureSelector (2.x API), written for this project.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: one item at a time. */
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
