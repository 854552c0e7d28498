/*
 * Loads an image from a network address or a local path into an ImageView through Glide.
 */
package com.cybelor.aoshoping.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    /** url可为网络地址、本地文件路径或"" */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
