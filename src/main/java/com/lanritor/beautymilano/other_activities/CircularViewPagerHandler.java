package com.lanritor.beautymilano.other_activities;

import androidx.viewpager.widget.ViewPager;

// swiping past the last page goes to the first one, and past the first to the last
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private int currentPosition;
    private int scrollState;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // a drag that ends without settling was pushed against the first or last page
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            int lastPosition = viewPager.getAdapter().getCount() - 1;
            if (currentPosition == 0) {
                viewPager.setCurrentItem(lastPosition, false);
            } else if (currentPosition == lastPosition) {
                viewPager.setCurrentItem(0, false);
            }
        }
        scrollState = state;
    }
}
