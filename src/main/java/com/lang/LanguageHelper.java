/*
 * Sets the language of a context's resources from a code kept in the default shared preferences,
 * and falls back to the system locale when the stored code is empty.
 */
package com.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public final class LanguageHelper {

    // Applies the language code stored under key ("" for the system's) to the context's resources
    public static void applyLanguage(Context context, String key) {
        // A key that was never stored also reads as "", so it gets the system locale too.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        Locale locale = language.equals("") ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // This changes the Resources object in place, so only resources looked up after this call
        // see the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
