// Stand-in for the QR-scanner library's CaptureActivity (the camera): plain stand-in, rebuilds no
// service; there is no camera to scan with, so it finishes at once without a result.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
