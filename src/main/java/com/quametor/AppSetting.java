/*
 * Hosts the main preference screen: it applies the chosen language, inflates the settings, places
 * an AdController banner and forwards lifecycle events to it. Each preference change reaches
 * onSharedPreferenceChanged, which recreates the screen on a language change and sends a Firebase
 * Analytics event through logSelectEvent for the tracked keys. Taps on action entries go to
 * onPreferenceTreeClick. That method opens the advanced screen, a share chooser or a product page,
 * builds an app popup, or shows a dialog that writes the chosen figure back into the preferences.
 */
package com.quametor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.galaxyparallax.conste.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppSetting extends com.base.BasePreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences prefs = null;
    String packageName;
    /**
     * Kept at 800 until onCreate replaces it with the larger screen side, for example 1920 on a
     * 1080 by 1920 display.
     */
    int maxScreenDimension = 800;
    /**
     * May still be null after onCreate returns, when AdMobActivity must be started first and the
     * controller is built in onStarted; each lifecycle method checks for null for that reason.
     */
    AdController adManager;
    private FirebaseAnalytics analytics;
    // the constellation figures ParticleScene draws, "0".."12"
    private static final int[] FIGURE_NAMES = {R.string.figure_0, R.string.figure_1, R.string.figure_2, R.string.figure_3,
            R.string.figure_4, R.string.figure_5, R.string.figure_6, R.string.figure_7, R.string.figure_8,
            R.string.figure_9, R.string.figure_10, R.string.figure_11, R.string.figure_12};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //语言代码
        com.lang.LanguageHelper.applyLanguage(this,"setting_lang_key");
        // The language is applied before super.onCreate and before any layout or preference
        // resource below is inflated.
        super.onCreate(savedInstanceState);
        packageName=getPackageName();
        // Get maximum screen dimensions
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
        addPreferencesFromResource(R.xml.settings);

        // With readAgain false, the XML defaults are written only if this has not been done
        // before, and existing values are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        setContentView(R.layout.adview_banners);
        analytics = FirebaseAnalytics.getInstance(this);
        final LinearLayout adContainer = ((LinearLayout) findViewById(R.id.ad_top_settings));
        // The controller receives AdMobActivity.instance as its context rather than this screen.
        if (AdMobActivity.instance == null) {
            Log.i("CHAT", "starting the AdMobActivity");
            AdMobActivity.start(this, new AdMobActivity.StartListener() {
                @Override
                public void onStarted() {
                    adManager = new AdController(AdMobActivity.instance, adContainer, true);
                }
            });
        } else {
            adManager = new AdController(AdMobActivity.instance, adContainer, true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null)
            adManager.resumeBanner();

    }

    @Override
    protected void onPause() {
        if (adManager != null) {
            // The interstitial is offered as the screen leaves, before the banner is paused, and
            // shouldShowFullAd still limits it to once per 20 seconds.
            adManager.showFullAd();
            adManager.pauseBanner();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (adManager != null) {
            adManager.destroyBanner();
            adManager = null;
        }
        super.onDestroy();

    }
    //  统计
    private void logSelectEvent(String param, String value) {
        // Sends one event named "select_" plus param with a single entry from param to value; for
        // example ("settings", "particle_true") sends select_settings with settings =
        // particle_true.
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        this.analytics.logEvent("select_" + param, bundle);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("setting_lang_key")) {
            //语言
            com.lang.LanguageHelper.applyLanguage(this,"setting_lang_key");
            // recreate rebuilds the activity, whose onCreate applies the language again; the
            // switch below still runs and has no case for this key.
            recreate();
        }
        // Any exception inside, such as a NumberFormatException from a non-numeric part or a
        // ClassCastException when a key holds another type, ends the handling without an event.
        try {
            switch (key) {
                case "settings_particle_key":
                    this.logSelectEvent("settings", "particle_" + prefs.getBoolean("settings_particle_key", true));
                    break;
                case "settings_scroll_key":
                    this.logSelectEvent("settings", "scroll_" + prefs.getBoolean("settings_scroll_key", true));
                    break;
                case "settings_parallax_key":
                    this.logSelectEvent("settings", "parallax_" + prefs.getBoolean("settings_parallax_key", true));
                    break;
                case "settings_ripple_key":
                    this.logSelectEvent("settings", "ripple_" + prefs.getBoolean("settings_ripple_key", true));
                    break;
                case "settings_light_key":
                    this.logSelectEvent("settings", "light_" + prefs.getBoolean("settings_light_key", false));
                    break;
                case "settings_slideshow_key":
                    this.logSelectEvent("settings", "slideshow_" + prefs.getBoolean("settings_slideshow_key", false));
                    break;
                case "settings_bg_iconselect_key":
                    // The stored value is split on commas and reduced to a log value: empty gives
                    // bg_0; a single entry such as "3" gives bg_3; two or more entries whose last
                    // after sorting is at least 1, such as "2,5", collapse to bg_0; otherwise the
                    // sorted parts are joined with no separator, so "0,0" gives bg_00.
                    String selection = prefs.getString("settings_bg_iconselect_key", "");
                    String[] selected;
                    if (selection.equals("")) {
                        selected = new String[1];
                        for (int i = 0; i < selected.length; i++) {
                            selected[i] = Integer.toString(i);
                        }
                    } else {
                        String[] parts = selection.split(",");
                        // Sorting compares strings, so "9,10" orders as "10", "9" and the last
                        // part checked is "9".
                        Arrays.sort(parts);
                        if ((parts.length > 1) && (Integer.parseInt(parts[parts.length - 1]) >= 1)) {
                            selected = new String[1];
                            for (int i = 0; i < selected.length; i++) {
                                selected[i] = Integer.toString(i);
                            }
                        } else {
                            selected = new String[parts.length];
                            for (int i = 0; i < selected.length; i++) {
                                selected[i] = parts[i];
                            }
                        }
                    }
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < selected.length; i++) {
                        buffer.append(selected[i]);
                    }
                    this.logSelectEvent("bg_multiselect", "bg_" + buffer.toString());
                    break;
                default:
                    break;
            }
        }catch (Exception e){
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        // Returns true only when one of the five handled keys completes its action; a null key,
        // any other key, or an exception such as no app able to open the product link returns
        // false.
        if (preference.getKey() != null) {
            try {
                if (preference.getKey().equals("settings_advanced")) {
                    startActivity(new Intent(this, AppSettingAdvanced.class));
                    return true;
                } else if (preference.getKey().equals("share_this_app")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String subject = getResources().getString(R.string.app_name);
                    String body = AppConfig.getAppUrl(packageName);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    startActivity(Intent.createChooser(intent, getText(R.string.app_name)));
                    // The event is logged only after startActivity returns, so a failed launch
                    // sends nothing.
                    logSelectEvent("Button", "share");
                    return true;
                } else if (preference.getKey().equals("comment_this_app")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(AppConfig.getProductUrl(packageName))));
                    logSelectEvent("Button", "comment");
                    return true;
                } else if (preference.getKey().equals("more_apps")) {
                    // Constructing AppPopup is the whole action here; its listener reports the
                    // shown or error outcome as analytics events.
                    new AppPopup(this, new PopupListener() {
                        @Override
                        public void onShown() {
                            logSelectEvent("Button", "more_apps_shown");
                        }

                        @Override
                        public void onError() {
                            logSelectEvent("Button", "more_apps_error");
                        }
                    });
                    return true;
                } else if (preference.getKey().equals("settings_bg_select_key")) {
                    // Adds one ImageItem per FIGURE_NAMES entry, 13 in all, each sharing the
                    // figure_blank drawable and differing only in its name string.
                    List<ImageItem> figures = new ArrayList<ImageItem>();
                    for (int name : FIGURE_NAMES) {
                        figures.add(new ImageItem(R.drawable.figure_blank, name));
                    }
                    final ImageAdapter adapter = new ImageAdapter(this, figures);
                    RecyclerView figureList = new RecyclerView(this);
                    figureList.setLayoutManager(new LinearLayoutManager(this));
                    figureList.setAdapter(adapter);
                    new AlertDialog.Builder(this).setTitle(preference.getTitle()).setView(figureList)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A negative value from getSelected stores nothing; commit
                                    // writes immediately and notifies onSharedPreferenceChanged,
                                    // which has no case for this key.
                                    if (adapter.getSelected() >= 0) {
                                        prefs.edit().putString("settings_bg_select_key", Integer.toString(adapter.getSelected())).commit();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

        }

        return false;
    }
}
