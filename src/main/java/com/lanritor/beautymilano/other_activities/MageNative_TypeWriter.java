/*
 * A TextView that reveals its text one character at a time. animateText stores the text and posts
 * a runnable to a Handler on the creating thread. Each run shows one more leading character and
 * reschedules itself until the whole string is visible.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class MageNative_TypeWriter extends TextView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 500; //Default 500ms delay
    private Handler mHandler = new Handler();
    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Trace for "abc": the runs show "", "a", "ab" and "abc", and mIndex then reaches 4,
            // which is above the length 3, so posting stops. That is four ticks of mDelay after
            // the first delay.
            setText(mText.subSequence(0, mIndex++));
            if (mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public MageNative_TypeWriter(Context context) {
        super(context);
    }

    public MageNative_TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        // Removes any pending tick, so a new call restarts cleanly instead of interleaving with an
        // older animation.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }


    /**
     * The new delay applies to ticks posted after this call, including those of an animation
     * already running.
     */
    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }
}
