package com.quametor;

import static org.junit.Assert.assertNotNull;

import android.preference.SwitchPreference;

import com.galaxyparallax.conste.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    @Test
    public void opensWithPreferencesAndAdContainer() {
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        assertNotNull((SwitchPreference) screen.findPreference("settings_ripple_key"));
        assertNotNull(screen.findViewById(R.id.ad_top_settings));
    }
}
