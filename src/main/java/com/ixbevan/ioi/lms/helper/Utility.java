package com.ixbevan.ioi.lms.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding for the picked or captured photos.
 */
public class Utility {

    /**
     * Decodes the file scaled down by a power of two while both sides stay at least the requested
     * size. A width or height of 0 (a view not laid out yet) decodes at full size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the file at full size. */
    public static Bitmap decodeRawBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
