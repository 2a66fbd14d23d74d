/*
 * Sets up the libGDX live wallpaper with accelerometer and wallpaper touch input on and the
 * compass off, then picks the listener from the package name.
 */
package com.ixvaro.alpha;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaper extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = true;
        config.getTouchEventsForLiveWallpaper = true;
        // The package name from index 19 on picks the listener: only "conste" gets
        // WallpaperRenderer, any other an empty adapter.
        String gameVersion = getPackageName().substring(19);
        if (gameVersion.equals("conste")) {
            initialize(new WallpaperRenderer(this), config);
        } else {
            initialize(new ApplicationAdapter() {
            }, config);
        }
    }
}
