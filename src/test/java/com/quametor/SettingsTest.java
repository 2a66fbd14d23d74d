/*
 * Drives the two settings activities under Robolectric and checks their effects through what they
 * leave behind: analytics events logged by the FirebaseAnalytics stub, activities queued on the
 * activity shadow, and strings resolved after a language change. The static helpers logged,
 * timesLogged and nextStarted are shared with PopupTest. Preferences are changed by committing to
 * the default SharedPreferences, and each test expects the open screen to react to that write.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galaxyparallax.conste.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.galaxyparallax.conste";
    /**
     * The default SharedPreferences the screens use; tests write it with commit so the write is
     * finished before the next line runs.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void noAdHelperYet() {
        // The field is static and would otherwise keep a value from an earlier test in the same
        // JVM.
        AdMobActivity.instance = null;
    }

    static boolean logged(String event) {
        return timesLogged(event) > 0;
    }

    /**
     * Counts exact matches only: the message must equal the event name, a space and the Bundle
     * text, e.g. select_settings Bundle[{settings=particle_false}], as the FirebaseAnalytics stub
     * writes it with tag FirebaseAnalytics.
     */
    static int timesLogged(String event) {
        int times = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.equals(event)) {
                times++;
            }
        }
        return times;
    }

    // the next activity the screen started, past the ad helper it starts first
    static Intent nextStarted(android.app.Activity screen) {
        // Each getNextStartedActivity call takes one intent off the shadow's queue, so intents are
        // consumed and a later call sees the next one.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Implicit intents such as the chooser or the store VIEW have no component and are
        // returned as they are; only explicit AdMobActivity starts are dropped.
        while (intent != null && AdMobActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void appSettingOpensLogsChangesAndOpensAdvanced() {
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        assertNotNull(screen.findPreference("settings_ripple_key"));
        assertNotNull(screen.findViewById(R.id.ad_top_settings));

        prefs.edit().putBoolean("settings_particle_key", false).commit();
        // One commit must give exactly one event: false on settings_particle_key becomes
        // particle_false.
        assertEquals(1, timesLogged("select_settings Bundle[{settings=particle_false}]"));

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_advanced"));
        // Because nextStarted drops the AdMobActivity start, this is the first other activity the
        // click opened.
        assertEquals(AppSettingAdvanced.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void languageIsAppliedAndTheSystemOneRestored() {
        ActivityController<AppSetting> controller = Robolectric.buildActivity(AppSetting.class).setup();
        // The new language must apply at once, without the controller recreating the activity.
        prefs.edit().putString("setting_lang_key", "zh").commit();
        assertEquals("银河视差", controller.get().getString(R.string.app_name));
        // An empty value means no chosen language, so the default-locale app name is expected
        // back.
        prefs.edit().putString("setting_lang_key", "").commit();
        assertEquals("Galaxy Parallax", controller.get().getString(R.string.app_name));
    }

    @Test
    public void shareAndRateUseTheStorePage() {
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("share_this_app"));
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Galaxy Parallax", share.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("comment_this_app"));
        Intent rate = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());
    }

    @Test
    public void appSettingAdvancedOpensAndLogsChanges() {
        AppSettingAdvanced screen = Robolectric.buildActivity(AppSettingAdvanced.class).setup().get();
        assertNotNull(screen.findPreference("settings_color_select_key"));
        // The string value is logged as written, so 2.0 gives light_size_2.0.
        prefs.edit().putString("settings_light_size", "2.0").commit();
        assertTrue(logged("select_settings Bundle[{settings=light_size_2.0}]"));
    }

    // ripple options follow settings_ripple_key, light options settings_light_key
    @Test
    public void dependentOptionsFollowTheirSwitch() {
        prefs.edit().putBoolean("settings_ripple_key", true).putBoolean("settings_light_key", false).commit();
        AppSettingAdvanced screen = Robolectric.buildActivity(AppSettingAdvanced.class).setup().get();
        // Read right after setup: ripple on enables its options, light off disables its options.
        assertTrue(screen.findPreference("settings_ripple_sound_select").isEnabled());
        assertFalse(screen.findPreference("settings_light_speed").isEnabled());

        prefs.edit().putBoolean("settings_ripple_key", false).putBoolean("settings_light_key", true).commit();
        // Called directly, so this part checks the method's own rule and not whether a preference
        // listener calls it.
        screen.updateDependentPrefs(prefs);
        assertFalse(screen.findPreference("settings_ripple_size_key").isEnabled());
        assertTrue(screen.findPreference("settings_light_quantity").isEnabled());
    }
}
