/*
 * Shows short toasts from any thread. Calls made off the main thread are posted to a handler bound
 * to the main looper.
 */
package com.cybelor.aoshoping.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** 可在任意线程调用，子线程时转到主线程显示 */
    public static void showToastMsg(final Context context, final String msg) {
        // A thread without a looper gets null from myLooper, which also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
