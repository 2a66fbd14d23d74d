/*
 * Checks the ads in the settings screens. The screen asks for a helper activity, a banner AdView
 * is placed in the top container, and pausing the screen shows an interstitial no more than once
 * every 20 s. Interstitials are counted from log entries under their tag, and the time of the last
 * one is read from the "fulltime" value in the "AdShow" Prefs. @Before clears
 * AdMobActivity.instance so that each test starts with no helper.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.galaxyparallax.conste.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void noAdHelperYet() {
        AdMobActivity.instance = null;
    }

    private static int interstitialsShown() {
        // Each log entry under this tag counts as one interstitial shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private static long lastShown() {
        return new Prefs("AdShow", RuntimeEnvironment.getApplication()).getLong("fulltime", 0L);
    }

    // Android would launch the helper the screen asked for; Robolectric leaves that to the test
    private static ActivityController<AppSetting> openWithAdHelper() {
        ActivityController<AppSetting> controller = Robolectric.buildActivity(AppSetting.class).setup();
        // The helper is built from the intent the screen recorded, which is the launch that
        // Android would have made.
        AdMobActivity helper = Robolectric.buildActivity(AdMobActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // the helper closes once it has served the screen, which asked for it only once
        assertTrue(helper.isFinishing());
        // No second request means that the screen asked for the helper only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Idling runs the work the helper's start set off, which puts the banner in place.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void bannerStandsInTheScreenAndPausingShowsTheInterstitial() {
        ActivityController<AppSetting> controller = openWithAdHelper();
        LinearLayout container = controller.get().findViewById(R.id.ad_top_settings);
        assertTrue(container.getChildAt(0) instanceof AdView);

        controller.pause();
        assertEquals(1, interstitialsShown());
        // Showing an interstitial also stores the time it was shown.
        assertNotEquals(0L, lastShown());
    }

    // at most one interstitial every 20 seconds
    @Test
    public void interstitialWaitsTwentySeconds() {
        ActivityController<AppSetting> controller = openWithAdHelper();
        controller.pause();
        // The second pause comes well within 20 s of the first one, so no new interstitial is
        // shown.
        controller.resume().pause();
        assertEquals(1, interstitialsShown());

        // Moving the stored time 21 s into the past makes the next pause old enough to show
        // another interstitial.
        new Prefs("AdShow", RuntimeEnvironment.getApplication()).putValue("fulltime", System.currentTimeMillis() - 21000L);
        controller.resume().pause();
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void aStartedHelperServesTheNextScreenAtOnce() {
        openWithAdHelper();
        ActivityController<AppSettingAdvanced> advanced = Robolectric.buildActivity(AppSettingAdvanced.class).setup();
        // A helper from the earlier screen is still set, so this screen asks for no new one and
        // gets its banner as soon as the looper idles.
        assertNull(shadowOf(advanced.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = advanced.get().findViewById(R.id.ad_top_settings);
        assertTrue(container.getChildAt(0) instanceof AdView);

        // Taking the screen through pause, stop and destroy should leave its adManager null.
        advanced.pause().stop().destroy();
        assertNull(advanced.get().adManager);
    }
}
