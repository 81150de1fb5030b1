/*
 * Encodes a bitmap as PNG bytes, optionally recycling the source afterwards, and returns null if
 * compression throws.
 */
package com.fenvilin.strong.library.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the byte array has been captured, so recycling leaves the returned result
            // intact.
            if (needRecycle) {
                bmp.recycle();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
