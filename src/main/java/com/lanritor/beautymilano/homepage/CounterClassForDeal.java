package com.lanritor.beautymilano.homepage;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class CounterClassForDeal extends CountDownTimer {
    private final TextView textView;

    // dealTimer: the seconds left until the deal ends
    public CounterClassForDeal(long dealTimer, TextView textView) {
        super(dealTimer * 1000, 1000);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        textView.setText(String.format(Locale.US, "%02d أيام :%02d ساعات", seconds / 86400, seconds / 3600 % 24));
    }

    @Override
    public void onFinish() {
        textView.setText("00 أيام :00 ساعات");
    }
}
