/*
 * Shows a banner ad and manages an interstitial ad through the Google Mobile Ads SDK for a hosting
 * screen. The constructor initializes the SDK, starts loading the banner and, when asked, prepares
 * an interstitial. The host then drives showFullAd, resumeBanner, pauseBanner and destroyBanner
 * from its lifecycle. Interstitials are throttled by a timestamp in a Prefs store, which
 * shouldShowFullAd reads and showFullAd writes, so at least 20 seconds pass between two shown
 * interstitials.
 */
package com.quametor;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdController {
    private InterstitialAd fullAd = null;
    private AdView bannerView = null;
    private Context context;
    private int fullAdRequests = 0;
    /**
     * Assigned only inside shouldShowFullAd, so any use of it must come after a call to that
     * method.
     */
    private Prefs adStore;
    public boolean logEnabled = false;
    public String logTag = "AdShow";
    AdController(Context context, LinearLayout container,
                 final boolean adaptive)
    {
        this.context = context;
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        showBanner(container);
        if (adaptive) {
            requestFullAd();
        }
    }

    // Full-screen ads are shown at most once every 20 seconds
    private boolean shouldShowFullAd()
    {
        // Example: last shown at 1,000,000 ms and now 1,015,000 ms gives 15,000, which is not
        // above 20,000, so the result is false; with nothing stored, the default 0 makes the
        // result true.
        this.adStore = new Prefs("AdShow", this.context);
        long lastShown = this.adStore.getLong("fulltime", 0L);
        return System.currentTimeMillis() - lastShown > 20000L;
    }
    private void showBanner(final LinearLayout container)
    {
		if (logEnabled)
			Log.i(logTag, "showBanner");
        if (logEnabled)
            Log.i(logTag, "showBanner Google");
        // The banner is not attached to any layout here; only onAdLoaded puts it into the
        // container.
        bannerView = new AdView(context);
        bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        //加载后不能动态修改AdSize
        bannerView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (logEnabled)
                    Log.i(logTag, "showBanner onAdLoaded Google");
                if (container != null) {
                    // Clearing first means a later onAdLoaded on the same banner can re-add the
                    // view rather than adding it while it already sits in this container.
                    container.removeAllViews();
                    container.addView(bannerView);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (logEnabled)
                    Log.i(logTag, "showBanner onAdFailedToLoad Google");
                if (logEnabled)
                    Log.i(logTag, "showBanner Facebook");
                if (container != null) {
                    onBannerFailed(container);
                }

            }

        });

    }
    private void onBannerFailed(LinearLayout container)
    {
    }
    private void requestFullAd()
    {

        // Inside the 20-second window fullAd stays null, so the next showFullAd call tries again.
        if (shouldShowFullAd())
        {
            if (logEnabled)
                Log.i(logTag, "requestAdsFull Google");
            fullAd = new InterstitialAd(context);
            fullAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            fullAd.loadAd(adRequest);

        }
    }
    public void showFullAd()
    {
        if (logEnabled)
            Log.i(logTag, "showFullAd");
        // shouldShowFullAd must run first, since it assigns the adStore written below; a loaded ad
        // inside the window, or one still loading, is left for a later call.
        if ((shouldShowFullAd()) && (fullAd != null) && (fullAd.isLoaded()))
        {
            fullAd.show();
            adStore.putValue("fulltime", System.currentTimeMillis());
            // an interstitial shows once: load the next one
            fullAd.loadAd(new AdRequest.Builder().build());
        } else if (fullAd == null) {
            requestFullAd();
        }
    }
    public void resumeBanner()
    {
        if (bannerView != null){
            bannerView.resume();
        }
    }
    public void pauseBanner()
    {
        if (bannerView != null){
            bannerView.pause();
        }
    }
    public void destroyBanner()
    {
        if (bannerView != null)
        {
            // Dropping the listener first keeps a late onAdLoaded from putting the destroyed view
            // back into the container; nulling the field turns later resume, pause and destroy
            // calls into no-ops.
            bannerView.setAdListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }
}
