// Stand-in for the Google Mobile Ads SDK's InterstitialAd (no ad service exists here).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
  private InterstitialAd() {
  }

  /** Hands the callback a loaded ad on the main thread, as the SDK does. */
  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback callback) {
    // Always succeeds and ignores the unit id; the SDK may call onAdFailedToLoad instead.
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
  }

  /** Shows nothing: there is no ad to show. */
  public void show(Activity activity) {
  }
}
