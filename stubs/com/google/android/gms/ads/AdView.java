// Stand-in for the Google Mobile Ads SDK's banner view (no ad service exists here): a plain View.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Takes the request and shows nothing, as there is no ad server to ask. */
  public void loadAd(AdRequest request) {
  }
}
