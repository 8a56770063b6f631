// Stand-in for the Flurry analytics SDK's FlurryAgent (no analytics service exists here).
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
  private FlurryAgent() {
  }

  public static final class Builder {
    /**
     * The flag is ignored, unlike in Flurry's builder.
     */
    public Builder withLogEnabled(boolean logEnabled) {
      return this;
    }

    /** Starts nothing: there is no analytics service. */
    public void build(Context context, String apiKey) {
    }
  }
}
