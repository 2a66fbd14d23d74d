// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not rebuilt here): it loads at once,
// and writes each show() to the log, so that the caller's show() can be seen; as the real one, a shown
// ad is no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
        loaded = false;
    }
}
