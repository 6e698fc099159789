package com.lanritor.beautymilano.homepage;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class CounterClass extends CountDownTimer {
    private final TextView textView;

    public CounterClass(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        textView.setText("00:00:00");
    }
}
