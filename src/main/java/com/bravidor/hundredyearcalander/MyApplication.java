/*
 * Starts the Flurry analytics agent, with logging enabled, when the application process is
 * created.
 */
package com.bravidor.hundredyearcalander;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_API_KEY");
  }

}
