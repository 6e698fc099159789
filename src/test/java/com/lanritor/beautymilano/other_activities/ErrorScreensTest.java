/*
 * Checks that the unauthorized-request screen shows its layout with some text, and that its
 * continue button starts the app's main activity.
 */
package com.lanritor.beautymilano.other_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanritor.beautymilano.AppRun;
import com.lanritor.beautymilano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorScreensTest {
    @Test
    public void unauthorizedScreenShowsItsLayoutAndRestartsTheApp() {
        Activity screen = Robolectric.buildActivity(MageNative_UnAuthourizedRequestError.class).setup().get();
        assertTrue(screen.findViewById(R.id.conti).isShown());
        assertTrue(AppRun.texts(screen).length() > 0);

        screen.findViewById(R.id.conti).performClick();
        // Reads the Intent the button started, which Robolectric records instead of launching.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MageNative_MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
