package com.lanritor.beautymilano.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomAutoscrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 5000;
    // 0: the pages move left, i.e. on to the next one; otherwise back to the previous one
    private int direction = 0;
    private boolean autoScroll = false;
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public CustomAutoscrollViewPager(Context context) {
        super(context);
    }

    public CustomAutoscrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scroller);
        handler.postDelayed(scroller, interval);
    }

    private void scrollOnce() {
        int count = getAdapter().getCount();
        int next = direction == 0 ? getCurrentItem() + 1 : getCurrentItem() - 1;
        if (next >= count) {
            next = 0;
        } else if (next < 0) {
            next = count - 1;
        }
        setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
