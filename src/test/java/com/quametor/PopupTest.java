/*
 * Runs the more-apps popup end to end: each test writes app.json through LocalApps, opens the
 * popup from the settings screen and waits until the logged analytics events show which app it
 * chose or that it failed. The icon server and the proxy properties are shared by every test in
 * the class, started once before them and stopped once after.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galaxyparallax.conste.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private AppSetting screen;

    @BeforeClass
    public static void serveIcons() throws Exception {
        LocalApps.serve();
    }

    @AfterClass
    public static void stopServing() {
        LocalApps.stop();
    }

    @Before
    public void noAdHelperYet() {
        // The field is static, so a value left by an earlier test in this JVM would carry over;
        // each test starts with it null.
        AdMobActivity.instance = null;
    }

    static void simCountry(String country) {
        // The popup's country filter is expected to use this SIM country ISO.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(country);
    }

    // opens the popup from the settings screen; returns the app it shows, or "error"
    private String openPopup() throws InterruptedException {
        // Clears events from an earlier call in the same test, as countryFilterAndItsFallback
        // opens the popup twice.
        ShadowLog.clear();
        screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("more_apps"));
        // Up to 100 rounds, each sleeping 100 ms of real time so work off the main thread can go
        // on and then running 100 ms of main-looper tasks; after about 10 s it gives up with
        // "nothing".
        for (int i = 0; i < 100; i++) {
            // The error event is checked first, so a failure is reported as error even if a show
            // event was also logged.
            if (SettingsTest.logged("select_Button Bundle[{Button=more_apps_error}]")) {
                return "error";
            }
            // This app's own last package part is listed too, so wrongly showing it returns conste
            // and fails the assert instead of waiting out the loop.
            for (String name : new String[]{"one", "two", "conste"}) {
                // A shown app needs both events: the AppShow with its name and the more_apps_shown
                // button event.
                if (SettingsTest.logged("select_AppShow Bundle[{Show=" + name + "}]")
                        && SettingsTest.logged("select_Button Bundle[{Button=more_apps_shown}]")) {
                    return name;
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return "nothing";
    }

    @Test
    public void showsAnotherAppWithItsIconAndInstallOpensItsPage() throws Exception {
        // This app's own entry comes first; it is expected to be skipped and its icon cached under
        // the file name one.
        LocalApps.cacheJson(LocalApps.app("com.galaxyparallax.conste", null), LocalApps.app("com.example.one", null));
        assertEquals("one", openPopup());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one").exists());

        // the popup shows on the main thread: no thread is left looping for it
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            String calls = Arrays.toString(stack);
            // Fails if any thread's stack holds both a Looper.loop frame and an AppPopup frame.
            assertFalse(calls.contains("android.os.Looper.loop") && calls.contains("com.quametor.AppPopup"));
        }

        popup.findViewById(R.id.btn_install).performClick();
        // The store link is app.json's market prefix followed by the package, as written by
        // LocalApps.cacheJson.
        assertEquals("market://details?id=com.example.one", SettingsTest.nextStarted(screen).getDataString());
        assertFalse(popup.isShowing());
    }

    // kept: no country list, "" in it, or the SIM's country; when none is kept, every other app is
    @Test
    public void countryFilterAndItsFallback() throws Exception {
        // With SIM country fr: one (de only) is dropped and two (fr, it) is kept, so two is shown.
        simCountry("fr");
        LocalApps.cacheJson(LocalApps.app("com.example.one", "\"de\""), LocalApps.app("com.example.two", "\"fr\",\"it\""));
        assertEquals("two", openPopup());

        // Here the only fr entry is this app's own, and one lists only de, so nothing is kept and
        // the fallback shows one.
        LocalApps.cacheJson(LocalApps.app("com.galaxyparallax.conste", "\"fr\""), LocalApps.app("com.example.one", "\"de\""));
        assertEquals("one", openPopup());
    }

    // a cache older than 12 hours is downloaded again; here the download fails
    @Test
    public void oldCacheIsNotUsedAndAFailedDownloadReportsAnError() throws Exception {
        File json = LocalApps.cacheJson(LocalApps.app("com.example.one", null));
        // Thirteen hours back is past the 12-hour limit, so the cache is ignored and the download
        // through the closed proxy port fails.
        json.setLastModified(System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        assertEquals("error", openPopup());
        // Runs the tasks left on the main looper, after which no dialog may be left showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
