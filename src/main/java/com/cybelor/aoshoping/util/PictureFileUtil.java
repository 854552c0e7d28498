/*
 * Opens the PictureSelector gallery limited to images. It is started from a fragment, so the
 * selection comes back to that fragment under the given request code.
 */
package com.cybelor.aoshoping.util;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureFileUtil {

    /** 打开相册选择图片，结果回到fragment的onActivityResult */
    public static void openGalleryPic(Fragment fragment, int requestCode) {
        PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()).forResult(requestCode);
    }
}
