// Stand-in for the picture-selector library's PictureSelectionModel: opens the platform's image
// picker for a result to the fragment.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PictureSelectionModel {
    private final Fragment fragment;

    PictureSelectionModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, requestCode);
    }
}
