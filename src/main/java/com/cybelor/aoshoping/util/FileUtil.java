/*
 * Saves a bitmap into the system image gallery through MediaStore and reports whether an entry was
 * created.
 */
package com.cybelor.aoshoping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class FileUtil {

    /** 图片存入系统相册（MediaStore），成功返回true */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // The current milliseconds become the image title; insertImage returns null when the
        // insert fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                String.valueOf(System.currentTimeMillis()), null) != null;
    }
}
