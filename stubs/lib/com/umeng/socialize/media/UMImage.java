// Stand-in for the share library's image media: plain stand-in, rebuilds no service;
// nothing is sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
