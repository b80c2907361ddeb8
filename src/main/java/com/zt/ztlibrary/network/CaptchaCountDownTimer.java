package com.zt.ztlibrary.network;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Disables the "get code" button and shows the seconds left; at the end restores its text and
 * enables it again.
 */
public class CaptchaCountDownTimer extends CountDownTimer {
    private final TextView button;
    private final CharSequence text;

    public CaptchaCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
