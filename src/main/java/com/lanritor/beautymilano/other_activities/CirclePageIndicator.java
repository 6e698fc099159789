/*
 * Dot indicator for a ViewPager: one circle per adapter page, with the selected page in the app
 * theme colour and the rest light grey. setViewPager must be called before the view is drawn,
 * since onDraw reads the pager's adapter. After that, the indicator listens for page changes and
 * redraws on each selection.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanritor.beautymilano.R;

public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4dp in pixels; for example, density 2 gives 8px.
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(getResources().getColor(R.color.AppTheme));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the padding plus the diameter rounded up, so radius 8 gives 16px plus padding.
        // Width takes whatever the parent allows.
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager.getAdapter().getCount();
        float distance = 3 * radius;
        // Centres the row of dots. Example: 5 pages with radius 8 give spacing 24 and 96 between
        // the first and last centres. At width 200, x is (200-96)/2 = 52, so the centres fall at
        // 52, 76, 100, 124 and 148.
        float x = (getWidth() - distance * (count - 1)) / 2;
        // The vertical middle of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * distance, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the highlight. Mid-drag scrolling does not redraw,
        // because onPageScrolled is empty.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
