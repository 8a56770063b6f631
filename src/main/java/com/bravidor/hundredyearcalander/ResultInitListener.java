/*
 * Completion callback for Mobile Ads initialization on the result screen; it ignores the status,
 * and one shared INSTANCE is used.
 */
package com.bravidor.hundredyearcalander;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class ResultInitListener implements OnInitializationCompleteListener {
  public static final ResultInitListener INSTANCE = new ResultInitListener();

  @Override
  public final void onInitializationComplete(InitializationStatus status) {
  }
}
