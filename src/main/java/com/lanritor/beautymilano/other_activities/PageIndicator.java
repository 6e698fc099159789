/*
 * Lets a page indicator follow a ViewPager's page changes once it is attached.
 */
package com.lanritor.beautymilano.other_activities;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
}
