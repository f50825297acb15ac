/*
 * Decodes an image file at a power-of-two reduced size so the bitmap stays close to, but not
 * below, the requested width and height.
 */
package com.obbetro.fangyicai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * 按目标宽高缩小采样读取图片，避免大图占用过多内存
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size into options and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 file for 1000x750 has halves 2000x1500; the factor goes 1 to 2
            // to 4, stops at 4 because 375 is under 750, and yields a 1000x750 bitmap.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
