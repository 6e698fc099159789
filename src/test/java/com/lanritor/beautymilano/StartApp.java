/*
 * Starts the store replacement and launches the splash activity, either with a launcher intent or,
 * when the "link" system property is non-empty, with a VIEW intent for that link. It then opens
 * the screen the splash starts and prints that screen's class name and visible texts.
 */
package com.lanritor.beautymilano;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanritor.beautymilano.other_activities.MageNative_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): the launcher under Robolectric, then the screen the splash opens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppRun.store();
        String link = System.getProperty("link");
        Intent intent = link == null || link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(MageNative_MainActivity.class, intent).setup().get();
        Activity screen = AppRun.open(AppRun.next(splash));
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(AppRun.texts(screen));
    }
}
