/*
 * Hosts the advanced preference screen, with the same ad and analytics handling as AppSetting.
 * onCreate inflates the preferences, enables or disables the ripple and light options through
 * updateDependentPrefs, and builds the AdController. The controller's banner and interstitial then
 * follow onResume, onPause and onDestroy. Each change reaches onSharedPreferenceChanged, which
 * first maps the key to a number and then logs one Firebase Analytics event for it through
 * logSelectEvent.
 */
package com.quametor;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.galaxyparallax.conste.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppSettingAdvanced extends com.base.BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences prefs = null;
    String packageName;
    int maxScreenDimension = 800;
    AdController adManager;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName=getPackageName();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Ensure defaultSize scales in proportion with screen resolution
        AppConfig.defaultSize = (int) (1.2f * metrics.densityDpi / 3.0f);
        if (metrics.heightPixels > metrics.widthPixels)
            maxScreenDimension = metrics.heightPixels;
        else
            maxScreenDimension = metrics.widthPixels;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        addPreferencesFromResource(R.xml.settings_advanced);

        PreferenceManager.setDefaultValues(this, R.xml.settings_advanced, false);
        setContentView(R.layout.adview_banners);
        analytics = FirebaseAnalytics.getInstance(this);
        // Must follow addPreferencesFromResource, since updateDependentPrefs looks the preferences
        // up by key; it runs only here, because onSharedPreferenceChanged never calls it.
        updateDependentPrefs(prefs);

        final LinearLayout adContainer = ((LinearLayout)findViewById(R.id.ad_top_settings));
        // The controller may be built later in onStarted, which is why adManager is checked for
        // null in every lifecycle method.
        if(AdMobActivity.instance==null) {
                Log.i("CHAT", "starting the AdMobActivity");
                AdMobActivity.start(this, new AdMobActivity.StartListener() {
                    @Override
                    public void onStarted() {
                        adManager = new AdController(AdMobActivity.instance, adContainer,true);
                    }
                });
        }else {
                adManager = new AdController(AdMobActivity.instance, adContainer, true);
        }

    }
    @Override
    protected void onResume(){
        super.onResume();
        if(adManager!=null)
        adManager.resumeBanner();
    }
    @Override
    protected void onPause(){
        if(adManager!=null) {
            adManager.showFullAd();
            adManager.pauseBanner();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if(adManager!=null){
             adManager.destroyBanner();
            adManager=null;
        }
        super.onDestroy();

    }
    //  统计
    private void logSelectEvent(String param, String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        this.analytics.logEvent("select_" + param, bundle);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Any exception, such as a ClassCastException when a key holds a different type than the
        // one read below, ends handling with no event.
        try {
            // -1 means no match: keys outside the list reach the second switch's default and log
            // nothing. Example: "settings_light_speed" maps to 6 and, with nothing stored, logs
            // select_settings with settings = light_speed_5.
            int i =-1;
            switch (key) {
                case "settings_ice_frame_key":
                    i=1;
                    break;
                case "settings_ripple_size_key":
                    i=2;
                    break;
                case "settings_color_select_key":
                    i=9;
                    break;
                case "settings_light_size":
                    i=5;
                    break;
                case "settings_light_quantity":
                    i=4;
                    break;
                case "settings_light_speed":
                    i=6;
                    break;
                case "settings_auto_color_key":
                    i=8;
                    break;
                case "settings_ripple_sound_select":
                    i=3;
                    break;
                case "settings_fg_key":
                    i = 0;
                    break;
                case "settings_invert_color_key":
                    i=7;
                    break;
                default:
                    break;
            }

            switch (i){
                // The codes only link the two switches and do not follow key order; a new key
                // needs a case in each switch with the same code.
                case 0:
                    this.logSelectEvent("settings", "fg_" + prefs.getBoolean("settings_fg_key", false));
                    break;
                case 1:
                    this.logSelectEvent("settings", "ice_frame_" + prefs.getBoolean("settings_ice_frame_key", false));
                    break;
                case 2:
                    this.logSelectEvent("settings", "ripple_size_" + prefs.getString("settings_ripple_size_key", "30"));
                    break;
                case 3:
                    this.logSelectEvent("settings", "ripple_sound_select_" + prefs.getString("settings_ripple_sound_select", "0"));
                    break;
                    case 4:
                        this.logSelectEvent("settings", "light_quantity_" + prefs.getString("settings_light_quantity", "50"));
                    break;
                case 5:
                    this.logSelectEvent("settings", "light_size_" + prefs.getString("settings_light_size", "1.0"));
                    break;
                case 6:
                    this.logSelectEvent("settings", "light_speed_" + prefs.getString("settings_light_speed", "5"));
                    break;
                case 7:
                    this.logSelectEvent("settings", "invert_color_" + prefs.getBoolean("settings_invert_color_key", false));
                    break;
                case 8:
                    this.logSelectEvent("settings", "auto_color_" + prefs.getBoolean("settings_auto_color_key", false));
                    break;
                case 9:
                    this.logSelectEvent("settings", "color_select_" + prefs.getString("settings_color_select_key", "0"));
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }

    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateDependentPrefs(SharedPreferences sharedPreferences) {
        // Each lookup is cast to ListPreference, so these five keys must exist as ListPreference
        // entries in the inflated screen.
        ListPreference rippleSize = (ListPreference) findPreference("settings_ripple_size_key");
        ListPreference rippleSound = (ListPreference) findPreference("settings_ripple_sound_select");
        ListPreference lightQuantity = (ListPreference) findPreference("settings_light_quantity");
        ListPreference lightSize = (ListPreference) findPreference("settings_light_size");
        ListPreference lightSpeed = (ListPreference) findPreference("settings_light_speed");
        // Ripple options follow settings_ripple_key with fallback true, and light options follow
        // settings_light_key with fallback false, the same fallbacks AppSetting logs with. An
        // unset ripple switch therefore leaves its two options enabled, and an unset light switch
        // disables its three.
        if (sharedPreferences.getBoolean("settings_ripple_key", true)) {
            rippleSize.setEnabled(true);
            rippleSound.setEnabled(true);
        } else {
            rippleSize.setEnabled(false);
            rippleSound.setEnabled(false);
        }
        if (sharedPreferences.getBoolean("settings_light_key", false)) {
            lightQuantity.setEnabled(true);
            lightSize.setEnabled(true);
            lightSpeed.setEnabled(true);
        } else {
            lightQuantity.setEnabled(false);
            lightSize.setEnabled(false);
            lightSpeed.setEnabled(false);
        }
    }

}
