package com.base;

import android.preference.PreferenceActivity;

/**
 * The PreferenceActivity that the app's settings screens extend.
 */
public class BasePreferenceActivity extends PreferenceActivity {
}
