/*
 * Switches the app's language at run time: the given language code becomes the default locale and
 * is written, with its layout direction, into the context's resource configuration, so later
 * resource lookups use it.
 */
package com.lanritor.beautymilano.other_activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class MageNative_Load_Language {

    public void setLanguagetoLoad(String lang, Context context) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
