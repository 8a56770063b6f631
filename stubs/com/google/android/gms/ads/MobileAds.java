// Stand-in for the Google Mobile Ads SDK's MobileAds (no ad service exists here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
  private MobileAds() {
  }

  /** Hands the listener a status at once: there is nothing to set up. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    // Calls back synchronously, whereas the SDK calls back after initializing.
    listener.onInitializationComplete(new InitializationStatus());
  }
}
