// Stand-in for PictureSelector (2.x API), written for this project: the gallery is Android's own
// ACTION_GET_CONTENT picker and the camera Android's own ACTION_IMAGE_CAPTURE; the result comes
// back to the activity's onActivityResult and obtainMultipleResult turns it into local files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The options of the last picker opened, read back by obtainMultipleResult. */
    private static PictureSelectionModel sLastModel;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Opens the device's image picker; mimeType is PictureMimeType.ofImage(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, false);
    }

    /** Opens the device's camera; mimeType is PictureMimeType.ofImage(). */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, true);
    }

    static void setLastModel(PictureSelectionModel model) {
        sLastModel = model;
    }

    /**
     * The picked image of a picker or camera result as local files: a file:// pick is used where
     * it is, a content:// pick is copied into the cache directory, a camera thumbnail ("data"
     * extra) is saved there; then it is cropped and compressed as the picker's options say.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel model = sLastModel;
        if (data == null || model == null) {
            return result;
        }
        Context context = model.getContext();
        try {
            File file = null;
            Uri uri = data.getData();
            if (uri != null) {
                file = toFile(context, uri);
            } else {
                Bundle extras = data.getExtras();
                Object bitmap = extras == null ? null : extras.get("data");
                if (bitmap instanceof Bitmap) {
                    file = newCacheFile(context, "camera");
                    save((Bitmap) bitmap, file, 100);
                }
            }
            if (file == null) {
                return result;
            }
            String cutPath = model.isEnableCrop() ? crop(context, file, model) : null;
            File source = cutPath != null ? new File(cutPath) : file;
            String compressPath = model.isCompress()
                    && source.length() > model.getMinimumCompressSize() * 1024L ? compress(context, source) : null;
            result.add(new LocalMedia(file.getAbsolutePath(), cutPath, compressPath));
        } catch (IOException e) {
            android.util.Log.e("PictureSelector", "reading the picked image failed", e);
        }
        return result;
    }

    private static File toFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        File file = newCacheFile(context, "pick");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /** Cuts the middle of the image to the aspect ratio, scaled to cropWH when set. */
    private static String crop(Context context, File file, PictureSelectionModel model) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (model.getAspectRatioX() > 0 && model.getAspectRatioY() > 0) {
            if (width * model.getAspectRatioY() > height * model.getAspectRatioX()) {
                width = height * model.getAspectRatioX() / model.getAspectRatioY();
            } else {
                height = width * model.getAspectRatioY() / model.getAspectRatioX();
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        if (model.getCropWidth() > 0 && model.getCropHeight() > 0) {
            cut = Bitmap.createScaledBitmap(cut, model.getCropWidth(), model.getCropHeight(), true);
        }
        File out = newCacheFile(context, "crop");
        save(cut, out, model.getCropCompressQuality());
        return out.getAbsolutePath();
    }

    /** Re-encodes the image as a JPEG no larger than 1280 pixels a side. */
    private static String compress(Context context, File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        File out = newCacheFile(context, "compress");
        save(bitmap, out, 80);
        return out.getAbsolutePath();
    }

    private static File newCacheFile(Context context, String prefix) {
        return new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
