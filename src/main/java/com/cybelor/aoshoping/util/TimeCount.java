/*
 * A countdown timer for a TextView: each tick disables the view and shows the whole seconds left,
 * and finishing restores the original text and enables it again. setView must be called before
 * start, because both callbacks use the view directly.
 */
package com.cybelor.aoshoping.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码按钮倒计时 */
public class TimeCount extends CountDownTimer {
    private TextView view;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setView(TextView view) {
        this.view = view;
        // Saves the label shown before the countdown so onFinish can put it back.
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Integer division truncates, so 59500 ms left shows "59s".
        view.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
